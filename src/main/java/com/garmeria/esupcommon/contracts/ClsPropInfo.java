/*
 * Describes one property as four strings: name, display title, type and value. PropType is plain
 * text, not a Java type, and PropValue is never converted here, so any parsing of the value by its
 * type is left to the code that reads it.
 */
package com.garmeria.esupcommon.contracts;

public class ClsPropInfo {
    private String PropName;
    private String PropTitle;
    private String PropType;
    private String PropValue;

    public String getPropName() {
        return PropName;
    }

    public void setPropName(String propName) {
        PropName = propName;
    }

    public String getPropTitle() {
        return PropTitle;
    }

    public void setPropTitle(String propTitle) {
        PropTitle = propTitle;
    }

    public String getPropType() {
        return PropType;
    }

    public void setPropType(String propType) {
        PropType = propType;
    }

    public String getPropValue() {
        return PropValue;
    }

    public void setPropValue(String propValue) {
        PropValue = propValue;
    }
}
