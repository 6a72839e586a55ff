/*
 * Holds one session record as a mutable bean with one getter and setter per field and no logic
 * between them. Every numeric field is boxed (Integer or Long), so any value the source omits
 * stays null rather than zero, and callers must null-check before unboxing. Dates and times are
 * separate strings. The layer identifier is text while the session identifier is a UUID, so only
 * the latter must be a valid UUID to be stored.
 */
package com.garmeria.map.contract;

import java.util.UUID;

public class MapService_SrvGetSessionResult {
    private String ActionComments;
    private String ActionDate;
    private String ActionTime;
    private String ActionUserName;
    /**
     * AddCount, DeleteCount and EditCount are independent, and no total is derived from them.
     * TotalRow is a separate stored value, not their sum.
     */
    private Integer AddCount;
    /**
     * The check-in and check-out dates and times are four separate strings, and nothing pairs them
     * or checks that check-out follows check-in.
     */
    private String CheckInDate;
    private String CheckInTime;
    private String CheckOutDate;
    private String CheckOutTime;
    private Integer DeleteCount;
    private Integer EditCount;
    private String LayerCaption;
    /**
     * Unlike the UUID-typed LayerGuid in MapService_GetLayerListResult, this one is a String, so
     * any text, including a non-UUID value, is stored as given.
     */
    private String LayerGuid;
    private String MainDB;
    private String MainTable;
    private Integer NidLayer;
    private String NidPreimision;
    private String NidSecurityWktTemplate;
    /**
     * Typed as UUID, so a value must already be a valid UUID before it can be set.
     */
    private UUID NidSession;
    private String NidUser;
    private String OIdName;
    /**
     * A Long rather than an Integer, so it can hold row numbers past Integer.MAX_VALUE
     * (2147483647); it is null when absent.
     */
    private Long RowNumber;
    private String SideFollow;
    /**
     * Status and StatusCaption are set separately, and nothing keeps the caption in step with the
     * status.
     */
    private String Status;
    private String StatusCaption;
    private String StrJobLocation;
    private String TableName;
    /**
     * Null when absent, and nothing here checks RowNumber against it.
     */
    private Integer TotalRow;
    private String UserName;
    /**
     * Stored as given; nothing here increments or compares it.
     */
    private Integer Version;
    private String WktTitel;

    public String getActionComments() {
        return ActionComments;
    }

    public void setActionComments(String actionComments) {
        ActionComments = actionComments;
    }

    public String getActionDate() {
        return ActionDate;
    }

    public void setActionDate(String actionDate) {
        ActionDate = actionDate;
    }

    public String getActionTime() {
        return ActionTime;
    }

    public void setActionTime(String actionTime) {
        ActionTime = actionTime;
    }

    public String getActionUserName() {
        return ActionUserName;
    }

    public void setActionUserName(String actionUserName) {
        ActionUserName = actionUserName;
    }

    public Integer getAddCount() {
        return AddCount;
    }

    public void setAddCount(Integer addCount) {
        AddCount = addCount;
    }

    public String getCheckInDate() {
        return CheckInDate;
    }

    public void setCheckInDate(String checkInDate) {
        CheckInDate = checkInDate;
    }

    public String getCheckInTime() {
        return CheckInTime;
    }

    public void setCheckInTime(String checkInTime) {
        CheckInTime = checkInTime;
    }

    public String getCheckOutDate() {
        return CheckOutDate;
    }

    public void setCheckOutDate(String checkOutDate) {
        CheckOutDate = checkOutDate;
    }

    public String getCheckOutTime() {
        return CheckOutTime;
    }

    public void setCheckOutTime(String checkOutTime) {
        CheckOutTime = checkOutTime;
    }

    public Integer getDeleteCount() {
        return DeleteCount;
    }

    public void setDeleteCount(Integer deleteCount) {
        DeleteCount = deleteCount;
    }

    public Integer getEditCount() {
        return EditCount;
    }

    public void setEditCount(Integer editCount) {
        EditCount = editCount;
    }

    public String getLayerCaption() {
        return LayerCaption;
    }

    public void setLayerCaption(String layerCaption) {
        LayerCaption = layerCaption;
    }

    public String getLayerGuid() {
        return LayerGuid;
    }

    public void setLayerGuid(String layerGuid) {
        LayerGuid = layerGuid;
    }

    public String getMainDB() {
        return MainDB;
    }

    public void setMainDB(String mainDB) {
        MainDB = mainDB;
    }

    public String getMainTable() {
        return MainTable;
    }

    public void setMainTable(String mainTable) {
        MainTable = mainTable;
    }

    public Integer getNidLayer() {
        return NidLayer;
    }

    public void setNidLayer(Integer nidLayer) {
        NidLayer = nidLayer;
    }

    public String getNidPreimision() {
        return NidPreimision;
    }

    public void setNidPreimision(String nidPreimision) {
        NidPreimision = nidPreimision;
    }

    public String getNidSecurityWktTemplate() {
        return NidSecurityWktTemplate;
    }

    public void setNidSecurityWktTemplate(String nidSecurityWktTemplate) {
        NidSecurityWktTemplate = nidSecurityWktTemplate;
    }

    public UUID getNidSession() {
        return NidSession;
    }

    public void setNidSession(UUID nidSession) {
        NidSession = nidSession;
    }

    public String getNidUser() {
        return NidUser;
    }

    public void setNidUser(String nidUser) {
        NidUser = nidUser;
    }

    public String getOIdName() {
        return OIdName;
    }

    public void setOIdName(String OIdName) {
        this.OIdName = OIdName;
    }

    public Long getRowNumber() {
        return RowNumber;
    }

    public void setRowNumber(Long rowNumber) {
        RowNumber = rowNumber;
    }

    public String getSideFollow() {
        return SideFollow;
    }

    public void setSideFollow(String sideFollow) {
        SideFollow = sideFollow;
    }

    public String getStatus() {
        return Status;
    }

    public void setStatus(String status) {
        Status = status;
    }

    public String getStatusCaption() {
        return StatusCaption;
    }

    public void setStatusCaption(String statusCaption) {
        StatusCaption = statusCaption;
    }

    public String getStrJobLocation() {
        return StrJobLocation;
    }

    public void setStrJobLocation(String strJobLocation) {
        StrJobLocation = strJobLocation;
    }

    public String getTableName() {
        return TableName;
    }

    public void setTableName(String tableName) {
        TableName = tableName;
    }

    public Integer getTotalRow() {
        return TotalRow;
    }

    public void setTotalRow(Integer totalRow) {
        TotalRow = totalRow;
    }

    public String getUserName() {
        return UserName;
    }

    public void setUserName(String userName) {
        UserName = userName;
    }

    public Integer getVersion() {
        return Version;
    }

    public void setVersion(Integer version) {
        Version = version;
    }

    public String getWktTitel() {
        return WktTitel;
    }

    public void setWktTitel(String wktTitel) {
        WktTitel = wktTitel;
    }
}
