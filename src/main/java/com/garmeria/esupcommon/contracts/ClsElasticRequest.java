/*
 * Carries search text and two int fields, From and Size, with no bounds checks; both default to 0.
 * The same type comes back inside ClsElastic as its Request.
 */
package com.garmeria.esupcommon.contracts;

public class ClsElasticRequest {
    private int From;
    private String SearchText;
    private int Size;

    public int getFrom() {
        return From;
    }

    public void setFrom(int from) {
        From = from;
    }

    public String getSearchText() {
        return SearchText;
    }

    public void setSearchText(String searchText) {
        SearchText = searchText;
    }

    public int getSize() {
        return Size;
    }

    public void setSize(int size) {
        Size = size;
    }
}
