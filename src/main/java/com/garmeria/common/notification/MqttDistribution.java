/*
 * Carries one delivery rule of a notification: its type, start and expiry times, recurrence and
 * schedules, plus the key/value entries to deliver. NotificationComponent reads every getter when
 * it serializes a notification. The two JSONArray fields are embedded as they are. The int fields
 * always appear in the output, and are 0 when never set.
 */
package com.garmeria.common.notification;

import java.util.List;

import org.json.JSONArray;

public class MqttDistribution {

    private String Id;
    private int DeliveryType;
    private String StartDateTime;
    private String ExpirationDateTime;
    private int RecurrenceType;
    private JSONArray RecurrenceParams;
    private JSONArray Schedules;
    /**
     * Must be non-null, and each entry's Value must be non-null, because NotificationComponent
     * calls size() on the list and toString() on every Value.
     */
    private List<MqttDistributionData> DistributionData;
    public String getId() {
        return Id;
    }

    public void setId(String id) {
        this.Id = id;
    }

    public int getDeliveryType() {
        return DeliveryType;
    }

    public void setDeliveryType(int deliveryType) {
        this.DeliveryType = deliveryType;
    }

    public String getStartDateTime() {
        return StartDateTime;
    }

    public void setStartDateTime(String startDateTime) {
        this.StartDateTime = startDateTime;
    }

    public String getExpirationDateTime() {
        return ExpirationDateTime;
    }

    public void setExpirationDateTime(String expirationDateTime) {
        this.ExpirationDateTime = expirationDateTime;
    }

    public int getRecurrenceType() {
        return RecurrenceType;
    }

    public void setRecurrenceType(int recurrenceType) {
        this.RecurrenceType = recurrenceType;
    }

    public JSONArray getRecurrenceParams() {
        return RecurrenceParams;
    }

    public void setRecurrenceParams(JSONArray recurrenceParams) {
        this.RecurrenceParams = recurrenceParams;
    }

    public JSONArray getSchedules() {
        return Schedules;
    }

    public void setSchedules(JSONArray schedules) {
        this.Schedules = schedules;
    }

    public List<MqttDistributionData> getDistributionData() {
        return DistributionData;
    }

    public void setDistributionData(List<MqttDistributionData> distributionData) {
        this.DistributionData = distributionData;
    }
}
