/*
 * Records one outgoing message for a notification: the ids it is linked by, its channel, target
 * address, payload or file name, and delivery parameters as a key–value tree. Timestamps follow
 * its life from creation and expiry through each send attempt to Sent and Delivered. Notification
 * stores a Message as JSON text inside its EventData under the key "ScheduledMessage", so these
 * field names are also the keys of that nested JSON. Every accessor only reads or writes its
 * field.
 */
package com.garmeria.esupcommon.contracts.notifications;

import java.util.Date;
import java.util.List;
import java.util.UUID;

public class Message {

    private UUID Id;
    private UUID NotificationId;
    private UUID DistributionId;
    private Date CreationDateTime;
    private Date ExpirationDateTime;
    private List<HierarchicalData> DeliveryParams;
    private DistributionType DeliveryType;
    /**
     * FileName and Payload are independent strings; nothing here requires one or the other to be
     * set.
     */
    private String FileName;
    private String Address;
    private String Payload;
    /**
     * Times of send attempts; unlike Notification.EventData this list is never created on demand,
     * so a caller must set a list before adding to it.
     */
    private List<Date> SendAttempts;
    private Date Sent;
    private Date Delivered;

    public UUID getId() {
        return Id;
    }

    public void setId(UUID id) {
        Id = id;
    }

    public UUID getNotificationId() {
        return NotificationId;
    }

    public void setNotificationId(UUID notificationId) {
        NotificationId = notificationId;
    }

    public UUID getDistributionId() {
        return DistributionId;
    }

    public void setDistributionId(UUID distributionId) {
        DistributionId = distributionId;
    }

    public Date getCreationDateTime() {
        return CreationDateTime;
    }

    public void setCreationDateTime(Date creationDateTime) {
        CreationDateTime = creationDateTime;
    }

    public Date getExpirationDateTime() {
        return ExpirationDateTime;
    }

    public void setExpirationDateTime(Date expirationDateTime) {
        ExpirationDateTime = expirationDateTime;
    }

    public DistributionType getDeliveryType() {
        return DeliveryType;
    }

    public void setDeliveryType(DistributionType deliveryType) {
        DeliveryType = deliveryType;
    }

    public List<HierarchicalData> getDeliveryParams() {
        return DeliveryParams;
    }

    public void setDeliveryParams(List<HierarchicalData> deliveryParams) {
        DeliveryParams = deliveryParams;
    }

    public String getAddress() {
        return Address;
    }

    public void setAddress(String address) {
        Address = address;
    }

    public String getPayload() {
        return Payload;
    }

    public void setPayload(String payload) {
        Payload = payload;
    }

    public List<Date> getSendAttempts() {
        return SendAttempts;
    }

    public void setSendAttempts(List<Date> sendAttempts) {
        SendAttempts = sendAttempts;
    }

    public Date getSent() {
        return Sent;
    }

    public void setSent(Date sent) {
        Sent = sent;
    }

    public Date getDelivered() {
        return Delivered;
    }

    public void setDelivered(Date delivered) {
        Delivered = delivered;
    }

    public String getFileName() {
        return FileName;
    }

    public void setFileName(String fileName) {
        FileName = fileName;
    }
}
