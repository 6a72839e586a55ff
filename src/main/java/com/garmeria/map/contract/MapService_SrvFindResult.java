/*
 * Holds one search hit as a mutable bean: a layer id, names and code, a UUID, an area, a centre
 * point and the WKT text. Each value is stored and returned unchanged.
 */
package com.garmeria.map.contract;

import java.util.UUID;

public class MapService_SrvFindResult {
    /**
     * Area and the centre coordinates are primitive doubles, so a missing value reads as 0.0, and
     * a centre at 0,0 cannot be told apart from an absent one.
     */
    private double Area;
    private double CenterX;
    private double CenterY;
    private String Code;
    private String FarsiName;
    private UUID Guid;
    private int LayerID;
    private String Name;
    /**
     * Kept as raw text; nothing here parses it or checks it against the centre or area.
     */
    private String WKT;

    public double getArea() {
        return Area;
    }

    public void setArea(double area) {
        Area = area;
    }

    public double getCenterX() {
        return CenterX;
    }

    public void setCenterX(double centerX) {
        CenterX = centerX;
    }

    public double getCenterY() {
        return CenterY;
    }

    public void setCenterY(double centerY) {
        CenterY = centerY;
    }

    public String getCode() {
        return Code;
    }

    public void setCode(String code) {
        Code = code;
    }

    public String getFarsiName() {
        return FarsiName;
    }

    public void setFarsiName(String farsiName) {
        FarsiName = farsiName;
    }

    public UUID getGuid() {
        return Guid;
    }

    public void setGuid(UUID guid) {
        Guid = guid;
    }

    public int getLayerID() {
        return LayerID;
    }

    public void setLayerID(int layerID) {
        LayerID = layerID;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public String getWKT() {
        return WKT;
    }

    public void setWKT(String WKT) {
        this.WKT = WKT;
    }
}
