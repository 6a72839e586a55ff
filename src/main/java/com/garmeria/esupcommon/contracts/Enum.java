/*
 * Holds an integer id, a title and one further string, with plain accessors.
 */
package com.garmeria.esupcommon.contracts;

/**
 * Inside this package the simple name Enum means this class, not java.lang.Enum, so code here
 * needing the language type must write java.lang.Enum in full.
 */
public class Enum {
    private int Id;
    private String Title;
    private String OtherField;


    public int getId() {
        return Id;
    }

    public void setId(int id) {
        Id = id;
    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(String title) {
        Title = title;
    }

    public String getOtherField() {
        return OtherField;
    }

    public void setOtherField(String otherField) {
        OtherField = otherField;
    }
}
