/*
 * Wraps a single text value, UsingTitle_DueUsing, with a getter and setter and no other logic; it
 * differs from listavarez3 only in the field name.
 */
package com.garmeria.Criterion.model;

public class listavarez2
{
        private String UsingTitle_DueUsing;

        public String getUsingTitle_DueUsing()
        {
            return UsingTitle_DueUsing;
        }
        public void setUsingTitle_DueUsing(String usingTitle_DueUsing)
        {
        UsingTitle_DueUsing = usingTitle_DueUsing;
    }

}
