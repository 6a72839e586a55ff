/*
 * Plain data holder for one change record on a feature. It holds ids for the record, the user and
 * the feature, a timestamp, an Action value, two parallel sets of EPSG, shape and data values
 * labelled source and change, and sync status fields. Each getter and setter reads or writes its
 * private field directly, with no checks or copying. This means Date instances are shared with
 * callers. No field is initialized, so every getter returns null until its setter has been called.
 */
package com.garmeria.map.contract.mobile_gis;

import java.util.Date;
import java.util.UUID;

public class FeatureChange {

    /**
     * Kind of change recorded; this class only stores the value and never branches on it.
     */
    public enum Action {
        Create,
        Update,
        Delete
    }

    private UUID Id;
    private Date Timestamp;
    private UUID UserId;
    private UUID FeatureId;
    private Action Action;
    /**
     * The Source trio and the Change trio have the same types, but nothing here links them or
     * checks them against each other.
     */
    private Integer SourceEPSG;
    private String SourceShape;
    private String SourceData;
    private Integer ChangeEPSG;
    private String ChangeShape;
    private String ChangeData;
    /**
     * SyncStatus is a boxed Integer whose values are not interpreted here; null means it was never
     * set.
     */
    private Integer SyncStatus;
    private Date SyncTimestamp;
    private String SyncData;

    public UUID getId() {
        return Id;
    }

    public void setId(UUID id) {
        Id = id;
    }

    public Date getTimestamp() {
        return Timestamp;
    }

    public void setTimestamp(Date timestamp) {
        Timestamp = timestamp;
    }

    public UUID getUserId() {
        return UserId;
    }

    public void setUserId(UUID userId) {
        UserId = userId;
    }

    public UUID getFeatureId() {
        return FeatureId;
    }

    public void setFeatureId(UUID featureId) {
        FeatureId = featureId;
    }

    public Action getAction() {
        return Action;
    }

    public void setAction(Action action) {
        Action = action;
    }

    public Integer getSourceEPSG() {
        return SourceEPSG;
    }

    public void setSourceEPSG(Integer sourceEPSG) {
        SourceEPSG = sourceEPSG;
    }

    public String getSourceShape() {
        return SourceShape;
    }

    public void setSourceShape(String sourceShape) {
        SourceShape = sourceShape;
    }

    public String getSourceData() {
        return SourceData;
    }

    public void setSourceData(String sourceData) {
        SourceData = sourceData;
    }

    public Integer getChangeEPSG() {
        return ChangeEPSG;
    }

    public void setChangeEPSG(Integer changeEPSG) {
        ChangeEPSG = changeEPSG;
    }

    public String getChangeShape() {
        return ChangeShape;
    }

    public void setChangeShape(String changeShape) {
        ChangeShape = changeShape;
    }

    public String getChangeData() {
        return ChangeData;
    }

    public void setChangeData(String changeData) {
        ChangeData = changeData;
    }

    public Integer getSyncStatus() {
        return SyncStatus;
    }

    public void setSyncStatus(Integer syncStatus) {
        SyncStatus = syncStatus;
    }

    public Date getSyncTimestamp() {
        return SyncTimestamp;
    }

    public void setSyncTimestamp(Date syncTimestamp) {
        SyncTimestamp = syncTimestamp;
    }

    public String getSyncData() {
        return SyncData;
    }

    public void setSyncData(String syncData) {
        SyncData = syncData;
    }
}
