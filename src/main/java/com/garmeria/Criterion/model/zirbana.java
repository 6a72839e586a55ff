/*
 * Text record of one row with a building, a floor, a using group and type, an area and a unit
 * count, each behind a plain getter and setter.
 */
package com.garmeria.Criterion.model;

public class zirbana {

    /**
     * This field is spelled BuildingN, not BuildingNo as in FrontDataModel, and its accessors are
     * getBuildingN and setBuildingN.
     */
    private String BuildingN;
    private String FloorNo;
    private String UsingGroup;
    private String UsingType;
    /**
     * UsingArea and UnitCount are text, so totaling them across rows needs parsing, and a null or
     * empty value makes the parse throw.
     */
    private String UsingArea;
    private String UnitCount;

    public String getBuildingN() {
        return BuildingN;
    }

    public void setBuildingN(String buildingN) {
        BuildingN = buildingN;
    }

    public String getFloorNo() {
        return FloorNo;
    }

    public void setFloorNo(String floorNo) {
        FloorNo = floorNo;
    }

    public String getUsingGroup() {
        return UsingGroup;
    }

    public void setUsingGroup(String usingGroup) {
        UsingGroup = usingGroup;
    }

    public String getUsingType() {
        return UsingType;
    }

    public void setUsingType(String usingType) {
        UsingType = usingType;
    }

    public String getUsingArea() {
        return UsingArea;
    }

    public void setUsingArea(String usingArea) {
        UsingArea = usingArea;
    }

    public String getUnitCount() {
        return UnitCount;
    }

    public void setUnitCount(String unitCount) {
        UnitCount = unitCount;
    }
}
