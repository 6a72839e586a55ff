/*
 * Text record of four Zabeteh values: a type, a value, comments on that value and detail comments,
 * each private and reached through a getter and setter that neither parse nor check it.
 */
package com.garmeria.Criterion.model;

public class zavaber {

    /**
     * karbari carries fields with these same names, but the two classes are unrelated types, so
     * values move between them only field by field.
     */
    private String ZabetehType;
    private String ValueZabetehComments;
    private String ValueZabeteh;
    private String DetailsComments;

    public String getDetailsComments() {
        return DetailsComments;
    }

    public void setDetailsComments(String detailsComments) {
        DetailsComments = detailsComments;
    }

    public String getValueZabeteh() {
        return ValueZabeteh;
    }

    public void setValueZabeteh(String valueZabeteh) {
        ValueZabeteh = valueZabeteh;
    }

    public String getValueZabetehComments() {
        return ValueZabetehComments;
    }

    public void setValueZabetehComments(String valueZabetehComments) {
        ValueZabetehComments = valueZabetehComments;
    }

    public String getZabetehType() {
        return ZabetehType;
    }

    public void setZabetehType(String zabetehType) {
        ZabetehType = zabetehType;
    }
}
