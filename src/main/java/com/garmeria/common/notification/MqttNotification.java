/*
 * Holds the header of a notification plus its lists of distributions and event data.
 * NotificationComponent reads every getter to build the JSON request, so all fields must be set
 * before saveNotification or getStringJsonNotificationObject is called. String fields left null
 * are dropped from the output by JSONObject.put. WorkItemId is an int, so it is always written and
 * defaults to 0.
 */
package com.garmeria.common.notification;

import java.util.ArrayList;
import java.util.List;

public class MqttNotification {

    private String BusinessCode;
    private String CreationDateTime;
    private String DeviceId;
    /**
     * Must be non-null before serializing. An empty list gives "Distributions":[], while null
     * throws a NullPointerException that the serializer does not catch.
     */
    private List<MqttDistribution> Distributions;
    /**
     * Same rule as Distributions: the list must be non-null but may be empty, and an empty list is
     * written as "EventData":[].
     */
    private List<MqttEventData> EventData;
    private String EventId;
    private String ExtensionDate;
    private String Id;
    /**
     * Starts with a fixed non-null default, so ProcessId is written even when setProcessId is
     * never called. Setting it to null removes it from the JSON.
     */
    private String ProcessId = "00000000-0000-0000-0000-000000000000";
    private String SystemId;
    private String SystemTitle;
    private String UserFullName;
    private String UserId;
    private String WKT;
    private int WorkItemId;
    private String EventTitle;
    public String getBusinessCode() {
        return BusinessCode;
    }

    public void setBusinessCode(String businessCode) {
        this.BusinessCode = businessCode;
    }

    public String getCreationDateTime() {
        return CreationDateTime;
    }

    public void setCreationDateTime(String creationDateTime) {
        this.CreationDateTime = creationDateTime;
    }

    public String getDeviceId() {
        return DeviceId;
    }

    public void setDeviceId(String deviceId) {
        this.DeviceId = deviceId;
    }

    public List<MqttDistribution> getDistributions() {
        return Distributions;
    }

    /**
     * Accepts only an ArrayList, although the field and the getter use List, so a caller holding
     * another List type must copy it first.
     */
    public void setDistributions(ArrayList<MqttDistribution> distributions) {
        this.Distributions = distributions;
    }

    public List<MqttEventData> getEventData() {
        return EventData;
    }

    public void setEventData(List<MqttEventData> eventData) {
        this.EventData = eventData;
    }

    public String getEventId() {
        return EventId;
    }

    public void setEventId(String eventId) {
        this.EventId = eventId;
    }

    public String getExtensionDate() {
        return ExtensionDate;
    }

    public void setExtensionDate(String extensionDate) {
        this.ExtensionDate = extensionDate;
    }

    public String getId() {
        return Id;
    }

    public void setId(String id) {
        this.Id = id;
    }

    public String getProcessId() {
        return ProcessId;
    }

    public void setProcessId(String processId) {
        this.ProcessId = processId;
    }

    public String getSystemId() {
        return SystemId;
    }

    public void setSystemId(String systemId) {
        this.SystemId = systemId;
    }

    public String getSystemTitle() {return SystemTitle;}

    public void setSystemTitle(String systemTitle) {this.SystemTitle = systemTitle;}

    public String getUserFullName() {
        return UserFullName;
    }

    public void setUserFullName(String userFullName) {
        this.UserFullName = userFullName;
    }

    public String getUserId() {
        return UserId;
    }

    public void setUserId(String userId) {
        this.UserId = userId;
    }

    public String getWKT() {
        return WKT;
    }

    public void setWKT(String WKT) {
        this.WKT = WKT;
    }

    public int getWorkItemId() {
        return WorkItemId;
    }

    public void setWorkItemId(int workItemId) {
        this.WorkItemId = workItemId;
    }

    public String getEventTitle() {
        return EventTitle;
    }

    public void setEventTitle(String eventTitle) {
        this.EventTitle = eventTitle;
    }
}
