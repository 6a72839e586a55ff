/*
 * Holds one entry of a layer-list result as a plain mutable bean. Each private field has a getter
 * and setter that read or write it directly, with no validation, defaults or derived values. The
 * fields cover permission flags, confirmation flags, names, colours, service addresses, tile zoom
 * limits and identifiers. The class implements Serializable, so instances can go through Java
 * object streams, and its Gson annotation shows it is also mapped to and from JSON by field.
 */
package com.garmeria.map.contract;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.UUID;

public class MapService_GetLayerListResult implements Serializable {

    /**
     * The primitive flags default to false, so a response that omits an Allow key deserializes as
     * that permission being off rather than unknown.
     */
    private boolean AllowCSW;
    private boolean AllowDelete;
    private boolean AllowEdit;
    private boolean AllowEditCartography;
    private boolean AllowSearch;
    private boolean AllowSelect;
    private boolean AllowTransform;
    private boolean AllowView;
    private boolean AllowWFS;
    private boolean AllowWMS;
    private boolean AllowWPS;
    private String Color;
    private boolean Confirm1;
    private boolean Confirm2;
    private boolean Confirm3;
    private boolean Confirm4;
    /**
     * Nothing ties this count to the four Confirm flags, since each setter changes only its own
     * field, so callers that need them consistent must set both.
     */
    private int ConfirmCount;
    private String Coverage;
    private String EnglishName;
    private String FarsiName;
    /**
     * Kept as a raw int code with no mapping to kinds done here; a missing value reads as 0.
     */
    private int GeomType;
    /**
     * A missing ID reads as 0, which cannot be told apart from a stored 0.
     */
    private int ID;
    private String ImageUrl;
    private boolean IsVectorable;
    /**
     * Gson builds a UUID from its standard string form. A malformed string makes the parse throw,
     * while a missing key leaves the field null.
     */
    private UUID LayerGuid;
    private UUID LayerSettingGUID;
    private String LineColor;
    private int MainLayerId;
    private String MapName;
    /**
     * The address fields are plain strings, and nothing checks their form or resolves one against
     * another.
     */
    private String MapServiceUrl;
    private String MapShareName;
    /**
     * As bytes, the zoom limits range over -128..127. Callers passing an int must cast, and a cast
     * such as (byte) 200 wraps to -56. No rule keeps MinTileZoom at or below MaxTileZoom.
     */
    private byte MaxTileZoom;
    private byte MinTileZoom;
    /**
     * A long, so it can hold values past Integer.MAX_VALUE (2147483647), and it reads as 0 when
     * absent.
     */
    private long NidPerimission;
    /**
     * Reads as 0.0 when the key is missing, and the setter enforces no range.
     */
    private double Opacity;
    private String ServerUrl;
    private boolean ShowLayer;
    /**
     * Stored as given; any ordering by it happens in callers, and duplicate values are not
     * prevented.
     */
    private int SortId;
    /**
     * The annotation names the same key as the field, so this key stays layerType even if the Gson
     * instance applies a naming policy that would rename the other fields.
     */
    @SerializedName("layerType")
    private String layerType;

    public boolean isAllowCSW() {
        return AllowCSW;
    }

    public void setAllowCSW(boolean allowCSW) {
        AllowCSW = allowCSW;
    }

    public boolean isAllowDelete() {
        return AllowDelete;
    }

    public void setAllowDelete(boolean allowDelete) {
        AllowDelete = allowDelete;
    }

    public boolean isAllowEdit() {
        return AllowEdit;
    }

    public void setAllowEdit(boolean allowEdit) {
        AllowEdit = allowEdit;
    }

    public boolean isAllowEditCartography() {
        return AllowEditCartography;
    }

    public void setAllowEditCartography(boolean allowEditCartography) {
        AllowEditCartography = allowEditCartography;
    }

    public boolean isAllowSearch() {
        return AllowSearch;
    }

    public void setAllowSearch(boolean allowSearch) {
        AllowSearch = allowSearch;
    }

    public boolean isAllowSelect() {
        return AllowSelect;
    }

    public void setAllowSelect(boolean allowSelect) {
        AllowSelect = allowSelect;
    }

    public boolean isAllowTransform() {
        return AllowTransform;
    }

    public void setAllowTransform(boolean allowTransform) {
        AllowTransform = allowTransform;
    }

    public boolean isAllowView() {
        return AllowView;
    }

    public void setAllowView(boolean allowView) {
        AllowView = allowView;
    }

    public boolean isAllowWFS() {
        return AllowWFS;
    }

    public void setAllowWFS(boolean allowWFS) {
        AllowWFS = allowWFS;
    }

    public boolean isAllowWMS() {
        return AllowWMS;
    }

    public void setAllowWMS(boolean allowWMS) {
        AllowWMS = allowWMS;
    }

    public boolean isAllowWPS() {
        return AllowWPS;
    }

    public void setAllowWPS(boolean allowWPS) {
        AllowWPS = allowWPS;
    }

    public String getColor() {
        return Color;
    }

    public void setColor(String color) {
        Color = color;
    }

    public boolean isConfirm1() {
        return Confirm1;
    }

    public void setConfirm1(boolean confirm1) {
        Confirm1 = confirm1;
    }

    public boolean isConfirm2() {
        return Confirm2;
    }

    public void setConfirm2(boolean confirm2) {
        Confirm2 = confirm2;
    }

    public boolean isConfirm3() {
        return Confirm3;
    }

    public void setConfirm3(boolean confirm3) {
        Confirm3 = confirm3;
    }

    public boolean isConfirm4() {
        return Confirm4;
    }

    public void setConfirm4(boolean confirm4) {
        Confirm4 = confirm4;
    }

    public int getConfirmCount() {
        return ConfirmCount;
    }

    public void setConfirmCount(int confirmCount) {
        ConfirmCount = confirmCount;
    }

    public String getCoverage() {
        return Coverage;
    }

    public void setCoverage(String coverage) {
        Coverage = coverage;
    }

    public String getEnglishName() {
        return EnglishName;
    }

    public void setEnglishName(String englishName) {
        EnglishName = englishName;
    }

    public String getFarsiName() {
        return FarsiName;
    }

    public void setFarsiName(String farsiName) {
        FarsiName = farsiName;
    }

    public int getGeomType() {
        return GeomType;
    }

    public void setGeomType(int geomType) {
        GeomType = geomType;
    }

    public int getID() {
        return ID;
    }

    public void setID(int ID) {
        this.ID = ID;
    }

    public String getImageUrl() {
        return ImageUrl;
    }

    public void setImageUrl(String imageUrl) {
        ImageUrl = imageUrl;
    }

    /**
     * The accessors drop the Is prefix of the field, but because Gson binds the field, the JSON
     * key stays IsVectorable whatever these methods are called.
     */
    public boolean isVectorable() {
        return IsVectorable;
    }

    public void setVectorable(boolean vectorable) {
        IsVectorable = vectorable;
    }

    public UUID getLayerGuid() {
        return LayerGuid;
    }

    public void setLayerGuid(UUID layerGuid) {
        LayerGuid = layerGuid;
    }

    public UUID getLayerSettingGUID() {
        return LayerSettingGUID;
    }

    public void setLayerSettingGUID(UUID layerSettingGUID) {
        LayerSettingGUID = layerSettingGUID;
    }

    public String getLineColor() {
        return LineColor;
    }

    public void setLineColor(String lineColor) {
        LineColor = lineColor;
    }

    public int getMainLayerId() {
        return MainLayerId;
    }

    public void setMainLayerId(int mainLayerId) {
        MainLayerId = mainLayerId;
    }

    public String getMapName() {
        return MapName;
    }

    public void setMapName(String mapName) {
        MapName = mapName;
    }

    public String getMapServiceUrl() {
        return MapServiceUrl;
    }

    public void setMapServiceUrl(String mapServiceUrl) {
        MapServiceUrl = mapServiceUrl;
    }

    public String getMapShareName() {
        return MapShareName;
    }

    public void setMapShareName(String mapShareName) {
        MapShareName = mapShareName;
    }

    public byte getMaxTileZoom() {
        return MaxTileZoom;
    }

    public void setMaxTileZoom(byte maxTileZoom) {
        MaxTileZoom = maxTileZoom;
    }

    public byte getMinTileZoom() {
        return MinTileZoom;
    }

    public void setMinTileZoom(byte minTileZoom) {
        MinTileZoom = minTileZoom;
    }

    public long getNidPerimission() {
        return NidPerimission;
    }

    public void setNidPerimission(long nidPerimission) {
        NidPerimission = nidPerimission;
    }

    public double getOpacity() {
        return Opacity;
    }

    public void setOpacity(double opacity) {
        Opacity = opacity;
    }

    public String getServerUrl() {
        return ServerUrl;
    }

    public void setServerUrl(String serverUrl) {
        ServerUrl = serverUrl;
    }

    public boolean isShowLayer() {
        return ShowLayer;
    }

    public void setShowLayer(boolean showLayer) {
        ShowLayer = showLayer;
    }

    public int getSortId() {
        return SortId;
    }

    public void setSortId(int sortId) {
        SortId = sortId;
    }

    public String getlayerType() {
        return layerType;
    }

    public void setlayerType(String layerType) {
        this.layerType = layerType;
    }
}
