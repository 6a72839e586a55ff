/*
 * One panorama feature as read from the service response: position (CenterX, CenterY), angle,
 * altitude, distance, code, ids, a dash value, a timestamp and a cd string. Instances are filled
 * by Gson, which matches response keys to field names, so the capitalized names must stay as they
 * are. Number fields read 0 when their key is absent.
 */
package com.garmeria.pano;

import com.google.gson.annotations.SerializedName;

import java.util.Date;
import java.util.UUID;

public class PanoFeature {
    private double Altitude;
    private double Angle;
    private double CenterX;
    private double CenterY;
    private long Code;
    private double Distance;
    /**
     * The response value must be a UUID string the Gson instance can parse, or mapping the whole
     * response fails.
     */
    private UUID GUID;
    private long ID;
    private double StrokeDashValue;
    /**
     * The timestamp is read as a Date, so its text must match a date format the Gson instance
     * accepts.
     */
    private Date TStamp;
    /**
     * The explicit name keeps this field bound to the "cd" key even if the Gson instance uses a
     * naming policy.
     */
    @SerializedName("cd")
    private String cd;

    public double getAltitude() {
        return Altitude;
    }

    public void setAltitude(double altitude) {
        Altitude = altitude;
    }

    public double getAngle() {
        return Angle;
    }

    public void setAngle(double angle) {
        Angle = angle;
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

    public long getCode() {
        return Code;
    }

    public void setCode(long code) {
        Code = code;
    }

    public double getDistance() {
        return Distance;
    }

    public void setDistance(double distance) {
        Distance = distance;
    }

    public UUID getGUID() {
        return GUID;
    }

    public void setGUID(UUID GUID) {
        this.GUID = GUID;
    }

    public long getID() {
        return ID;
    }

    public void setID(long ID) {
        this.ID = ID;
    }

    public double getStrokeDashValue() {
        return StrokeDashValue;
    }

    public void setStrokeDashValue(double strokeDashValue) {
        StrokeDashValue = strokeDashValue;
    }

    public Date getTStamp() {
        return TStamp;
    }

    public void setTStamp(Date TStamp) {
        this.TStamp = TStamp;
    }

    public String getCd() {
        return cd;
    }

    public void setCd(String cd) {
        this.cd = cd;
    }
}
