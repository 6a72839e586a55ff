/*
 * Holds one text value, UsingTitle_NotDueUsing, behind a getter and setter that store and return
 * it unchanged; it mirrors listavarez2 with the other field name.
 */
package com.garmeria.Criterion.model;

public class listavarez3 {

    private String UsingTitle_NotDueUsing;

    public String getUsingTitle_NotDueUsing()
    {
        return UsingTitle_NotDueUsing;
    }
    public void setUsingTitle_NotDueUsing(String usingTitle_NotDueUsing)
    {
        UsingTitle_NotDueUsing = usingTitle_NotDueUsing;
    }
}
