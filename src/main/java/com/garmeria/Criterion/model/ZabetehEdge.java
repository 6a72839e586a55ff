/*
 * Holds one edge record as five private text values behind plain getters and setters: two edge
 * lengths, a path name and width, and a side code, none of them parsed or checked.
 */
package com.garmeria.Criterion.model;

public class ZabetehEdge {

    private String EdgeLenCurrent;
    /**
     * Two lengths are kept side by side, the current one and one with a _Map suffix, and nothing
     * here compares or reconciles them.
     */
    private String EdgeLenCurrent_Map;
    private String PathName;
    private String PathWidth;
    private String SideCode;

    public String getEdgeLenCurrent() {
        return EdgeLenCurrent;
    }

    public void setEdgeLenCurrent(String edgeLenCurrent) {
        EdgeLenCurrent = edgeLenCurrent;
    }

    public String getEdgeLenCurrent_Map() {
        return EdgeLenCurrent_Map;
    }

    public void setEdgeLenCurrent_Map(String edgeLenCurrent_Map) {
        EdgeLenCurrent_Map = edgeLenCurrent_Map;
    }

    public String getPathName() {
        return PathName;
    }

    public void setPathName(String pathName) {
        PathName = pathName;
    }

    public String getPathWidth() {
        return PathWidth;
    }

    public void setPathWidth(String pathWidth) {
        PathWidth = pathWidth;
    }

    public String getSideCode() {
        return SideCode;
    }

    public void setSideCode(String sideCode) {
        SideCode = sideCode;
    }
}
