/*
 * Holds a user's map display preferences as a mutable bean. These are a background colour, a
 * centre point, four show/hide toggles, a mini map provider, the user's UUID, a scale and a
 * layer-on value. Accessors read and write the fields directly, and the two annotated fields pin
 * their JSON keys.
 */
package com.garmeria.map.contract;

import com.google.gson.annotations.SerializedName;

import java.util.UUID;

public class MapUserProfile {
    private String BackgroundColor;
    /**
     * The centre and scale are primitives, so a profile with nothing stored reads as centre 0,0
     * and scale 0.
     */
    private double CenterX;
    private double CenterY;
    /**
     * The toggle accessors drop the Is prefix, but Gson binds the fields, so the JSON keys stay
     * IsShowCompas, IsShowCoordinate, IsShowMiniMap and IsShowScale.
     */
    private boolean IsShowCompas;
    private boolean IsShowCoordinate;
    private boolean IsShowMiniMap;
    private boolean IsShowScale;
    private String MiniMapProvider;
    private UUID NidUser;
    /**
     * The annotation repeats the field name, so the key stays mapScale even if a Gson naming
     * policy would otherwise rename fields.
     */
    @SerializedName("mapScale")
    private int mapScale;
    /**
     * The key stays setLayerOn under any naming policy. Adding the bean prefix to this name gives
     * the accessors getSetLayerOn and setSetLayerOn.
     */
    @SerializedName("setLayerOn")
    private String setLayerOn;

    public String getBackgroundColor() {
        return BackgroundColor;
    }

    public void setBackgroundColor(String backgroundColor) {
        BackgroundColor = backgroundColor;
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

    public boolean isShowCompas() {
        return IsShowCompas;
    }

    public void setShowCompas(boolean showCompas) {
        IsShowCompas = showCompas;
    }

    public boolean isShowCoordinate() {
        return IsShowCoordinate;
    }

    public void setShowCoordinate(boolean showCoordinate) {
        IsShowCoordinate = showCoordinate;
    }

    public boolean isShowMiniMap() {
        return IsShowMiniMap;
    }

    public void setShowMiniMap(boolean showMiniMap) {
        IsShowMiniMap = showMiniMap;
    }

    public boolean isShowScale() {
        return IsShowScale;
    }

    public void setShowScale(boolean showScale) {
        IsShowScale = showScale;
    }

    public String getMiniMapProvider() {
        return MiniMapProvider;
    }

    public void setMiniMapProvider(String miniMapProvider) {
        MiniMapProvider = miniMapProvider;
    }

    public UUID getNidUser() {
        return NidUser;
    }

    public void setNidUser(UUID nidUser) {
        NidUser = nidUser;
    }

    public int getMapScale() {
        return mapScale;
    }

    public void setMapScale(int mapScale) {
        this.mapScale = mapScale;
    }

    public String getSetLayerOn() {
        return setLayerOn;
    }

    public void setSetLayerOn(String setLayerOn) {
        this.setLayerOn = setLayerOn;
    }
}
