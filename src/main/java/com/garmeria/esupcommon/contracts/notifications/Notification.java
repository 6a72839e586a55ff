/*
 * Carries one notification event: the user, process, event and system it came from, a business
 * code, a work item, a device, a WKT string, its Distributions and free-form EventData. Identity
 * rests on Id alone: equals and hashCode look only at that UUID, so two objects with the same Id
 * count as one in sets and maps whatever their other fields hold. getScheduledMessage and
 * setScheduledMessage keep a Message as JSON text inside EventData under the key
 * "ScheduledMessage", carrying it in the generic key–value list. Both build their Gson through
 * GsonUtil, so one configuration both writes and reads that text.
 */
package com.garmeria.esupcommon.contracts.notifications;

import com.google.gson.Gson;
import com.garmeria.esupcommon.GsonUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;

public class Notification {

    private UUID Id;
    private UUID UserId;
    private UUID ProcessId;
    private String EventId;
    private String EventTitle;
    private String BusinessCode;
    /**
     * A primitive, so it reads false when never set, never null.
     */
    private boolean SchedulingCompleted;
    /**
     * A primitive long, so it defaults to 0 rather than null.
     */
    private long WorkItemId;
    private Date CreationDateTime;
    private String DeviceId;
    private String WKT;
    private List<Distribution> Distributions;
    private List<HierarchicalData> EventData;
    private String SystemId;
    private String SystemTitle;
    private String UserFullName;

    @Override
    public int hashCode() {
        // A null Id hashes to 0, which agrees with equals, where two null Ids are equal.
        return (Id == null) ? 0 : Id.hashCode();
    }

    @Override
    public boolean equals(Object other) {
        if (other == null)
            return false;
        // isAssignableFrom accepts Notification and any subclass, so a subclass instance with the
        // same Id also compares equal.
        if (!Notification.class.isAssignableFrom(other.getClass()))
            return false;
        Notification that = (Notification) other;
        boolean result = false;
        if (this.Id == null)
            result = that.Id == null;
        else
            result = this.Id.equals(that.Id);
        return result;
    }

    /**
     * Returns the first EventData entry keyed "ScheduledMessage" parsed as a Message, or null when
     * EventData is null or has no such entry. Every entry checked before a match must have a
     * non-null key, since equals is called on it.
     */
    public Message getScheduledMessage() {
        if (EventData != null)
            for (HierarchicalData hierarchicalData : EventData) {
                if (hierarchicalData.getKey().equals("ScheduledMessage")) {
                    String json = hierarchicalData.getValue();
                    Gson gson = GsonUtil.createGson();
                    // An entry whose value is null makes Gson return null here as well.
                    return gson.fromJson(json, Message.class);
                }
            }
        return null;
    }

    /**
     * Replaces any stored scheduled message: it creates EventData if absent, removes every
     * existing "ScheduledMessage" entry, then appends exactly one new entry holding the message as
     * JSON.
     */
    public void setScheduledMessage(Message scheduledMessage) {
        if (EventData == null)
            EventData = new ArrayList<>();
        // Walks from the end so a removal never shifts an index still to be visited; with matches
        // at 1 and 2, removing 2 first leaves 1 where it was.
        for (int index = EventData.size() - 1; index >= 0; index--) {
            if (EventData.get(index).getKey().equals("ScheduledMessage"))
                EventData.remove(index);
        }
        HierarchicalData hierarchicalData = new HierarchicalData();
        hierarchicalData.setKey("ScheduledMessage");
        Gson gson = GsonUtil.createGson();
        // A null message is written by Gson as the text "null", which getScheduledMessage later
        // reads back as null.
        hierarchicalData.setValue(gson.toJson(scheduledMessage));
        EventData.add(hierarchicalData);
    }

    public String getBusinessCode() {
        return BusinessCode;
    }

    public void setBusinessCode(String businessCode) {
        BusinessCode = businessCode;
    }

    public Date getCreationDateTime() {
        return CreationDateTime;
    }

    public void setCreationDateTime(Date creationDateTime) {
        CreationDateTime = creationDateTime;
    }

    public String getDeviceId() {
        return DeviceId;
    }

    public void setDeviceId(String deviceId) {
        DeviceId = deviceId;
    }

    public List<Distribution> getDistributions() {
        return Distributions;
    }

    public void setDistributions(List<Distribution> distributions) {
        Distributions = distributions;
    }

    public List<HierarchicalData> getEventData() {
        return EventData;
    }

    public void setEventData(List<HierarchicalData> eventData) {
        EventData = eventData;
    }

    public String getEventId() {
        return EventId;
    }

    public void setEventId(String eventId) {
        EventId = eventId;
    }

    public String getEventTitle() {
        return EventTitle;
    }

    public void setEventTitle(String eventTitle) {
        EventTitle = eventTitle;
    }

    public UUID getId() {
        return Id;
    }

    public void setId(UUID id) {
        Id = id;
    }

    public UUID getProcessId() {
        return ProcessId;
    }

    public void setProcessId(UUID processId) {
        ProcessId = processId;
    }

    public String getSystemId() {
        return SystemId;
    }

    public void setSystemId(String systemId) {
        SystemId = systemId;
    }

    public String getSystemTitle() {
        return SystemTitle;
    }

    public void setSystemTitle(String systemTitle) {
        SystemTitle = systemTitle;
    }

    public String getUserFullName() {
        return UserFullName;
    }

    public void setUserFullName(String userFullName) {
        UserFullName = userFullName;
    }

    public UUID getUserId() {
        return UserId;
    }

    public void setUserId(UUID userId) {
        UserId = userId;
    }

    public String getWKT() {
        return WKT;
    }

    public void setWKT(String WKT) {
        this.WKT = WKT;
    }

    public long getWorkItemId() {
        return WorkItemId;
    }

    public void setWorkItemId(long workItemId) {
        WorkItemId = workItemId;
    }

    public boolean isSchedulingCompleted() {
        return SchedulingCompleted;
    }

    public void setSchedulingCompleted(boolean schedulingCompleted) {
        SchedulingCompleted = schedulingCompleted;
    }
}
