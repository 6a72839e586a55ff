/*
 * Flat record of one front with every value held as a String. It uses the same names as Front's
 * nested front record plus a building kind and two titles, so numbers, years and UUIDs arrive as
 * text that whoever uses them must parse. Fields are public and also have getters and setters that
 * only read or write the field, so both paths see the same state. Nothing checks format or nulls,
 * and an unset field reads back as null.
 */
package com.garmeria.Criterion.model;

public class FrontDataModel {


    /**
     * BuildingNo, FloorNo and UnitNo are text, so sorting them compares characters and "10" sorts
     * before "9".
     */
    public String BuildingNo;
    /**
     * The CI_ fields hold codes as text; compare them with equals, not ==, since two distinct
     * String objects with the same digits are not the same reference.
     */
    public String CI_FrontIs;
    public String CI_BuildingKind;
    public String CI_BuildingStep;
    public String CI_FrontPlace;
    public String CI_FrontRoofStatus;
    public String CI_FrontType;
    public String CI_SideCode;
    public String CI_UsingGroup;
    public String CI_UsingType;
    /**
     * The year bounds are text as well, so a range check must parse both, and Integer.parseInt
     * throws NumberFormatException on empty or non-numeric input.
     */
    public String CreateYearFrom;
    public String CreateYearTo;
    public String DWGObjectID;
    public String DWGObjectName;
    public String FloorNo;
    /**
     * The five size values and HeightKaf are text. Double.parseDouble on "12.5" gives 12.5, while
     * null throws NullPointerException and "" throws NumberFormatException.
     */
    public String FrontArea;
    public String FrontDepth;
    public String FrontHeight;
    public String FrontLength;
    public String FrontWidth;
    public String GenerateDate;
    public String HeightKaf;
    /**
     * Identifiers kept as text; UUID.fromString turns them back into UUIDs and throws
     * IllegalArgumentException on a malformed value.
     */
    public String NidBase;
    public String NidFront;
    public String UnitNo;
    /**
     * Display titles sit beside the codes CI_UsingGroup and CI_UsingType, and nothing here keeps a
     * title matched to its code.
     */
    public String UsingGroupTitle;
    public String UsingTypeTitle;

    /**
     * Getters return the stored reference as is, so a null set earlier, or a field never set,
     * comes back as null.
     */
    public String getBuildingNo()
    {
        return BuildingNo;
    }

    public String getUsingGroupTitle()
    {
        return UsingGroupTitle;
    }

    public String getUsingTypeTitle()
    {
        return UsingTypeTitle;
    }

    public String getCI_BuildingKind() {
        return CI_BuildingKind;
    }

    public String getCI_BuildingStep() {
        return CI_BuildingStep;
    }

    public String getCI_FrontIs() {
        return CI_FrontIs;
    }

    public String getCI_FrontPlace() {
        return CI_FrontPlace;
    }

    public String getCI_FrontRoofStatus() {
        return CI_FrontRoofStatus;
    }

    public String getCI_FrontType() {
        return CI_FrontType;
    }

    public String getCI_SideCode() {
        return CI_SideCode;
    }

    public String getCI_UsingGroup() {
        return CI_UsingGroup;
    }

    public String getCI_UsingType() {
        return CI_UsingType;
    }

    public String getCreateYearFrom() {
        return CreateYearFrom;
    }

    public String getCreateYearTo() {
        return CreateYearTo;
    }

    public String getDWGObjectID() {
        return DWGObjectID;
    }

    public String getDWGObjectName() {
        return DWGObjectName;
    }

    public String getFloorNo() {
        return FloorNo;
    }

    public String getFrontArea() {
        return FrontArea;
    }

    public String getFrontDepth() {
        return FrontDepth;
    }

    public String getFrontHeight() {
        return FrontHeight;
    }

    public String getFrontLength() {
        return FrontLength;
    }

    public String getFrontWidth() {
        return FrontWidth;
    }

    public String getGenerateDate() {
        return GenerateDate;
    }

    public String getHeightKaf() {
        return HeightKaf;
    }

    public String getNidBase() {
        return NidBase;
    }

    public String getNidFront() {
        return NidFront;
    }

    public String getUnitNo() {
        return UnitNo;
    }





    /**
     * Setters assign without any check, so null and empty strings are stored, and setting a field
     * twice keeps only the last value.
     */
    public void setUsingGroupTitle(String usingGroupTitle)
    {
        UsingGroupTitle = usingGroupTitle;
    }

    public void setUsingTypeTitle(String usingTypeTitle)
    {
        UsingTypeTitle = usingTypeTitle;
    }

    public void setCI_BuildingKind(String cI_BuildingKind) {
        CI_BuildingKind = cI_BuildingKind;
    }

    public void setCI_BuildingStep(String cI_BuildingStep) {
        CI_BuildingStep = cI_BuildingStep;
    }

    public void setCI_FrontIs(String cI_FrontIs) {
        CI_FrontIs = cI_FrontIs;
    }

    public void setCI_FrontPlace(String cI_FrontPlace) {
        CI_FrontPlace = cI_FrontPlace;
    }

    public void setCI_FrontRoofStatus(String cI_FrontRoofStatus) {
        CI_FrontRoofStatus = cI_FrontRoofStatus;
    }

    public void setCI_FrontType(String cI_FrontType) {
        CI_FrontType = cI_FrontType;
    }

    public void setCI_SideCode(String cI_SideCode) {
        CI_SideCode = cI_SideCode;
    }

    public void setCI_UsingGroup(String cI_UsingGroup) {
        CI_UsingGroup = cI_UsingGroup;
    }

    public void setCI_UsingType(String cI_UsingType) {
        CI_UsingType = cI_UsingType;
    }

    public void setCreateYearFrom(String createYearFrom) {
        CreateYearFrom = createYearFrom;
    }

    public void setCreateYearTo(String createYearTo) {
        CreateYearTo = createYearTo;
    }

    public void setDWGObjectID(String dWGObjectID) {
        DWGObjectID = dWGObjectID;
    }

    public void setDWGObjectName(String dWGObjectName) {
        DWGObjectName = dWGObjectName;
    }

    public void setFloorNo(String floorNo) {
        FloorNo = floorNo;
    }

    public void setFrontArea(String frontArea) {
        FrontArea = frontArea;
    }

    public void setFrontDepth(String frontDepth) {
        FrontDepth = frontDepth;
    }

    public void setFrontHeight(String frontHeight) {
        FrontHeight = frontHeight;
    }

    public void setFrontLength(String frontLength) {
        FrontLength = frontLength;
    }

    public void setFrontWidth(String frontWidth) {
        FrontWidth = frontWidth;
    }

    public void setGenerateDate(String generateDate) {
        GenerateDate = generateDate;
    }

    public void setHeightKaf(String heightKaf) {
        HeightKaf = heightKaf;
    }

    public void setNidBase(String nidBase) {
        NidBase = nidBase;
    }

    public void setNidFront(String nidFront) {
        NidFront = nidFront;
    }

    public void setUnitNo(String unitNo) {
        UnitNo = unitNo;
    }

    /**
     * This setter sits apart from its getter at the end but behaves like the others.
     */
    public void setBuildingNo(String buildingNo) {
        BuildingNo = buildingNo;
    }
}
