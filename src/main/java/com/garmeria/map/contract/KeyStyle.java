/*
 * Carries the style settings of one layer as a flat set of optional properties: zoom limits,
 * colours, fonts, label and icon settings, opacity, URLs and several Direct* and Extended*
 * options. Every property has a wrapper or String type, so a setting never supplied stays null
 * instead of taking 0 or false, letting a reader tell an absent value from a real one. Accessors
 * only read and write fields, which are declared partly above and partly below the accessor block;
 * none of them applies defaults, ranges or cross-field checks.
 */
package com.garmeria.map.contract;

/**
 * Represents style keys.
 */
public class KeyStyle
{
    /**
     * Null until set; unboxing a null Integer into an int throws NullPointerException, so check it
     * before comparing with a zoom level.
     */
    private Integer ActiveIconZoomLevel;

    /**
     * Holds three states: true, false and null for not supplied; Boolean.TRUE.equals(value) reads
     * null as false without unboxing.
     */
    private Boolean AllowDirectArcPulginToExtendTable;

    private Boolean AllowLoadWithOutExtended;

    /**
     * Optional Integer; null and 0 are different states here, since no default is assigned.
     */
    private Integer CatchId;

    /**
     * Key to show brush color
     */
    private String Color;

    private Integer ConfirmCount;

    /**
     * Key to enable direct cache
     */
    private Boolean DirectCach;

    /**
     * Stored as given with no check against the companion DirectUtmZon value; both may be null
     * independently.
     */
    private Integer DirectSRID;

    private String DirectSpatialIndex;

    /**
     * Like the other Boolean flags, null marks an unset flag, distinct from false.
     */
    private Boolean DirectTileGen;

    private Integer DirectUtmZon;

    /**
     * The Extended* strings are kept exactly as received, with no trimming, quoting or validation
     * in this type.
     */
    private String ExtendedDbName;

    private String ExtendedMainField;

    private String ExtendedRelationField;

    private String ExtendedTableName;

    private String ExtendedWhere;

    /**
     * Colour text is kept as a raw string; no format is parsed or checked here, which holds for
     * every colour property in this type.
     */
    private String FontColor;

    /**
     * <code>LabelField</code>'s font name
     */
    private String FontName;

    /**
     * <code>LabelField</code>'s font size
     */
    private String FontSize;

    private String GeomColName;

    public Integer getActiveIconZoomLevel() {
        return ActiveIconZoomLevel;
    }

    public void setActiveIconZoomLevel(Integer activeIconZoomLevel) {
        ActiveIconZoomLevel = activeIconZoomLevel;
    }

    public Boolean getAllowDirectArcPulginToExtendTable() {
        return AllowDirectArcPulginToExtendTable;
    }

    public void setAllowDirectArcPulginToExtendTable(Boolean allowDirectArcPulginToExtendTable) {
        AllowDirectArcPulginToExtendTable = allowDirectArcPulginToExtendTable;
    }

    public Boolean getAllowLoadWithOutExtended() {
        return AllowLoadWithOutExtended;
    }

    public void setAllowLoadWithOutExtended(Boolean allowLoadWithOutExtended) {
        AllowLoadWithOutExtended = allowLoadWithOutExtended;
    }

    public Integer getCatchId() {
        return CatchId;
    }

    public void setCatchId(Integer catchId) {
        CatchId = catchId;
    }

    public String getColor() {
        return Color;
    }

    public void setColor(String color) {
        Color = color;
    }

    public Integer getConfirmCount() {
        return ConfirmCount;
    }

    public void setConfirmCount(Integer confirmCount) {
        ConfirmCount = confirmCount;
    }

    public Boolean getDirectCach() {
        return DirectCach;
    }

    public void setDirectCach(Boolean directCach) {
        DirectCach = directCach;
    }

    public Integer getDirectSRID() {
        return DirectSRID;
    }

    public void setDirectSRID(Integer directSRID) {
        DirectSRID = directSRID;
    }

    public String getDirectSpatialIndex() {
        return DirectSpatialIndex;
    }

    public void setDirectSpatialIndex(String directSpatialIndex) {
        DirectSpatialIndex = directSpatialIndex;
    }

    public Boolean getDirectTileGen() {
        return DirectTileGen;
    }

    public void setDirectTileGen(Boolean directTileGen) {
        DirectTileGen = directTileGen;
    }

    public Integer getDirectUtmZon() {
        return DirectUtmZon;
    }

    public void setDirectUtmZon(Integer directUtmZon) {
        DirectUtmZon = directUtmZon;
    }

    public String getExtendedDbName() {
        return ExtendedDbName;
    }

    public void setExtendedDbName(String extendedDbName) {
        ExtendedDbName = extendedDbName;
    }

    public String getExtendedMainField() {
        return ExtendedMainField;
    }

    public void setExtendedMainField(String extendedMainField) {
        ExtendedMainField = extendedMainField;
    }

    public String getExtendedRelationField() {
        return ExtendedRelationField;
    }

    public void setExtendedRelationField(String extendedRelationField) {
        ExtendedRelationField = extendedRelationField;
    }

    public String getExtendedTableName() {
        return ExtendedTableName;
    }

    public void setExtendedTableName(String extendedTableName) {
        ExtendedTableName = extendedTableName;
    }

    public String getExtendedWhere() {
        return ExtendedWhere;
    }

    public void setExtendedWhere(String extendedWhere) {
        ExtendedWhere = extendedWhere;
    }

    public String getFontColor() {
        return FontColor;
    }

    public void setFontColor(String fontColor) {
        FontColor = fontColor;
    }

    public String getFontName() {
        return FontName;
    }

    public void setFontName(String fontName) {
        FontName = fontName;
    }

    /**
     * Returns a String, not a number, so a caller that needs a size must parse it and handle null
     * or non-numeric text.
     */
    public String getFontSize() {
        return FontSize;
    }

    public void setFontSize(String fontSize) {
        FontSize = fontSize;
    }

    public String getGeomColName() {
        return GeomColName;
    }

    public void setGeomColName(String geomColName) {
        GeomColName = geomColName;
    }

    public Integer getIconSize() {
        return IconSize;
    }

    public void setIconSize(Integer iconSize) {
        IconSize = iconSize;
    }

    /**
     * URL text is returned as stored; no parsing or encoding is applied, likewise for OrginalUrl.
     */
    public String getImageUrl() {
        return ImageUrl;
    }

    public void setImageUrl(String imageUrl) {
        ImageUrl = imageUrl;
    }

    public Integer getLabelAngel() {
        return LabelAngel;
    }

    public void setLabelAngel(Integer labelAngel) {
        LabelAngel = labelAngel;
    }

    public String getLabelField() {
        return LabelField;
    }

    public void setLabelField(String labelField) {
        LabelField = labelField;
    }

    public String getLabelFormat() {
        return LabelFormat;
    }

    public void setLabelFormat(String labelFormat) {
        LabelFormat = labelFormat;
    }

    public String getLineColor() {
        return LineColor;
    }

    public void setLineColor(String lineColor) {
        LineColor = lineColor;
    }

    /**
     * Not related to MinZoom or MaxZoom by any check; the three zoom values are independent
     * fields.
     */
    public Integer getLiveZoomStart() {
        return LiveZoomStart;
    }

    public void setLiveZoomStart(Integer liveZoomStart) {
        LiveZoomStart = liveZoomStart;
    }

    public String getLoadLayer() {
        return LoadLayer;
    }

    public void setLoadLayer(String loadLayer) {
        LoadLayer = loadLayer;
    }

    /**
     * No ordering between MinZoom and MaxZoom is enforced; each is stored exactly as set, and
     * either may be null.
     */
    public Integer getMaxZoom() {
        return MaxZoom;
    }

    public void setMaxZoom(Integer maxZoom) {
        MaxZoom = maxZoom;
    }

    public Integer getMinZoom() {
        return MinZoom;
    }

    public void setMinZoom(Integer minZoom) {
        MinZoom = minZoom;
    }

    public String getNidStyle() {
        return NidStyle;
    }

    public void setNidStyle(String nidStyle) {
        NidStyle = nidStyle;
    }

    /**
     * Double with no range applied here; a null result means no opacity was supplied, and the type
     * does not substitute a default.
     */
    public Double getOpacity() {
        return Opacity;
    }

    public void setOpacity(Double opacity) {
        Opacity = opacity;
    }

    public String getOrginalUrl() {
        return OrginalUrl;
    }

    public void setOrginalUrl(String orginalUrl) {
        OrginalUrl = orginalUrl;
    }

    public Integer getShowLableInZoomLevel() {
        return ShowLableInZoomLevel;
    }

    public void setShowLableInZoomLevel(Integer showLableInZoomLevel) {
        ShowLableInZoomLevel = showLableInZoomLevel;
    }

    public String getShowType() {
        return ShowType;
    }

    public void setShowType(String showType) {
        ShowType = showType;
    }

    public String getStrokeColor() {
        return StrokeColor;
    }

    public void setStrokeColor(String strokeColor) {
        StrokeColor = strokeColor;
    }

    public Integer getThickness() {
        return Thickness;
    }

    public void setThickness(Integer thickness) {
        Thickness = thickness;
    }

    /**
     * The remaining fields are declared after the accessors but start out null like those above.
     */
    private Integer IconSize;

    private String ImageUrl;

    /**
     * Integer angle value, null when absent; it is not normalised, so values outside one full turn
     * are kept as given.
     */
    private Integer LabelAngel;

    private String LabelField;

    /**
     * Format text kept verbatim; no placeholder is parsed or checked in this type.
     */
    private String LabelFormat;

    /**
     * Key to show line color
     */
    private String LineColor;

    /**
     * Key to specify in which level live property will start
     */
    private Integer LiveZoomStart;

    private String LoadLayer;

    /**
     * Key to specify max zoom of layer
     */
    private Integer MaxZoom;

    /**
     * Key to specify min zoom of layer
     */
    private Integer MinZoom;

    /**
     * Kept as a String, unlike the UUID-typed Nid fields elsewhere in this package, so no UUID
     * parsing happens.
     */
    private String NidStyle;

    private Double Opacity;

    private String OrginalUrl;

    /**
     * Key to specify in which level labels will start to show on the map
     */
    private Integer ShowLableInZoomLevel;

    /**
     * key to contain shape type of layer
     */
    private String ShowType;

    /**
     * key to show border color
     */
    private String StrokeColor;

    /**
     * key to specify width of border
     */
    private Integer Thickness;

}
