/*
 * Describes one way a notification is delivered: its channel (DeliveryType), a start and expiry
 * time, a list of explicit schedule times, and a recurrence kind with its parameters.
 * Channel-specific data and recurrence parameters are both kept as HierarchicalData key–value
 * trees, so their keys are not typed here. Notification holds a list of these objects. The setters
 * store the given references as they are, so lists passed in are shared with the caller rather
 * than copied, and any field may be null.
 */
package com.garmeria.esupcommon.contracts.notifications;

import java.util.Date;
import java.util.List;
import java.util.UUID;

public class Distribution {

    private UUID Id;
    private Date ExpirationDateTime;
    /**
     * Stays null until set, because no default list is created.
     */
    private List<Date> Schedules;
    private List<HierarchicalData> DistributionData;
    private DistributionType DeliveryType;
    private List<HierarchicalData> RecurrenceParams;
    private Date StartDateTime;
    /**
     * Gson maps the enum from its digit string, so the key value "4" is read as Daily.
     */
    private Recurrence RecurrenceType;

    public DistributionType getDeliveryType() {
        return DeliveryType;
    }

    public void setDeliveryType(DistributionType deliveryType) {
        DeliveryType = deliveryType;
    }

    public List<HierarchicalData> getDistributionData() {
        return DistributionData;
    }

    public void setDistributionData(List<HierarchicalData> distributionData) {
        DistributionData = distributionData;
    }

    public Date getExpirationDateTime() {
        return ExpirationDateTime;
    }

    public void setExpirationDateTime(Date expirationDateTime) {
        ExpirationDateTime = expirationDateTime;
    }

    public UUID getId() {
        return Id;
    }

    public void setId(UUID id) {
        Id = id;
    }

    public List<HierarchicalData> getRecurrenceParams() {
        return RecurrenceParams;
    }

    public void setRecurrenceParams(List<HierarchicalData> recurrenceParams) {
        RecurrenceParams = recurrenceParams;
    }

    public Recurrence getRecurrenceType() {
        return RecurrenceType;
    }

    public void setRecurrenceType(Recurrence recurrenceType) {
        RecurrenceType = recurrenceType;
    }

    public List<Date> getSchedules() {
        return Schedules;
    }

    public void setSchedules(List<Date> schedules) {
        Schedules = schedules;
    }

    public Date getStartDateTime() {
        return StartDateTime;
    }

    public void setStartDateTime(Date startDateTime) {
        StartDateTime = startDateTime;
    }
}
