/*
 * Plain holder for one reported position, with its user, device, topic and creation time, which
 * LocationComponent serializes. Coordinates and times are Strings, so they appear in the JSON as
 * quoted text rather than numbers.
 */
package com.garmeria.common.notification;

public class MqttLocation {

    private String Lat;
    private String Lng;
    private String UserId;
    private String CreationDateTime;
    private String UserName;
    private String Topic;
    private String DeviceId;
    /**
     * Must be set before LocationComponent serializes the object. A null value throws inside
     * getStandardJsonString, and the payload falls back to "{}".
     */
    private LocationData Data;

    public String getLat() {
        return Lat;
    }

    public void setLat(String lat) {
        Lat = lat;
    }

    public String getLng() {
        return Lng;
    }

    public void setLng(String lng) {
        Lng = lng;
    }

    public String getUserId() {
        return UserId;
    }

    public void setUserId(String userId) {
        UserId = userId;
    }

    public String getCreationDateTime() {
        return CreationDateTime;
    }

    public void setCreationDateTime(String creationDateTime) {
        CreationDateTime = creationDateTime;
    }

    public String getUserName() {
        return UserName;
    }

    public void setUserName(String userName) {
        UserName = userName;
    }

    public String getTopic() {
        return Topic;
    }

    public void setTopic(String topic) {
        Topic = topic;
    }

    public String getDeviceId() {
        return DeviceId;
    }

    public void setDeviceId(String deviceId) {
        DeviceId = deviceId;
    }

    public LocationData getData() {
        return Data;
    }

    public void setData(LocationData data) {
        Data = data;
    }
}
