/*
 * Describes one grid column: name picks the item getter and the cell tag, header is the caption
 * shown above it, and width is in dp, with -1 meaning the default width.
 */
package com.garmeria.esupcommon.views;

public class DataGridColumn {
    private String  name;
    private String  header;
    private int     width;

    public String getName() {
        return this.name;
    }

    public String getHeader() {
        return this.header;
    }

    public int getWidth() {
        return this.width;
    }

    public DataGridColumn(String name, String header, int width) {
        this.name = name;
        this.header = header;
        this.width = width;
    }
}
