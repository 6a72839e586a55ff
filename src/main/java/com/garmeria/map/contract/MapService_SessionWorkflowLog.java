/*
 * Carries one workflow log entry of a session as a mutable bean whose accessors pass values
 * through unchanged, except for the identifier, which is unboxed with a fallback. Counts and the
 * identifier are boxed Integer, so an absent value stays null instead of becoming zero. The other
 * fields are text or UUIDs, with dates and times kept as strings and never parsed.
 */
package com.garmeria.map.contract;

import java.util.UUID;

public class MapService_SessionWorkflowLog {
    private String Action;
    private String ActionTitel;
    /**
     * AddCount, DeleteCount and UpdateCount are Integer, so their getters return null when never
     * set, and unboxing one into an int without a check throws NullPointerException.
     */
    private Integer AddCount;
    private String Comments;
    private Integer DeleteCount;
    private Integer Id;
    private String NextAction;
    private String NextActionCaption;
    /**
     * NidLog and NidSession are UUIDs while NidUser is plain text, so the user value is stored
     * without any UUID format requirement.
     */
    private UUID NidLog;
    private UUID NidSession;
    private String NidUser;
    private String SideFollow;
    /**
     * Date and time are separate strings with no enforced format, so ordering entries by them
     * depends entirely on the producer's format.
     */
    private String StrDate;
    private String StrJobLocation;
    private String StrTime;
    private Integer UpdateCount;
    private String UserName;

    public String getAction() {
        return Action;
    }

    public void setAction(String action) {
        Action = action;
    }

    public String getActionTitel() {
        return ActionTitel;
    }

    public void setActionTitel(String actionTitel) {
        ActionTitel = actionTitel;
    }

    public Integer getAddCount() {
        return AddCount;
    }

    public void setAddCount(Integer addCount) {
        AddCount = addCount;
    }

    public String getComments() {
        return Comments;
    }

    public void setComments(String comments) {
        Comments = comments;
    }

    public Integer getDeleteCount() {
        return DeleteCount;
    }

    public void setDeleteCount(Integer deleteCount) {
        DeleteCount = deleteCount;
    }

    /**
     * Converts the boxed field to a primitive and returns 0 when Id is null. A fresh instance
     * therefore gives 0 instead of throwing on unboxing, and callers cannot tell an unset id from
     * a stored 0.
     */
    public int getId() {
        return Id == null ? 0 : Id;
    }

    /**
     * Takes an int, so this setter can never store null; for example, setId(7) boxes the value and
     * getId() then returns 7.
     */
    public void setId(int id) {
        Id = id;
    }

    public String getNextAction() {
        return NextAction;
    }

    public void setNextAction(String nextAction) {
        NextAction = nextAction;
    }

    public String getNextActionCaption() {
        return NextActionCaption;
    }

    public void setNextActionCaption(String nextActionCaption) {
        NextActionCaption = nextActionCaption;
    }

    public UUID getNidLog() {
        return NidLog;
    }

    public void setNidLog(UUID nidLog) {
        NidLog = nidLog;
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

    public String getSideFollow() {
        return SideFollow;
    }

    public void setSideFollow(String sideFollow) {
        SideFollow = sideFollow;
    }

    public String getStrDate() {
        return StrDate;
    }

    public void setStrDate(String strDate) {
        StrDate = strDate;
    }

    public String getStrJobLocation() {
        return StrJobLocation;
    }

    public void setStrJobLocation(String strJobLocation) {
        StrJobLocation = strJobLocation;
    }

    public String getStrTime() {
        return StrTime;
    }

    public void setStrTime(String strTime) {
        StrTime = strTime;
    }

    public Integer getUpdateCount() {
        return UpdateCount;
    }

    public void setUpdateCount(Integer updateCount) {
        UpdateCount = updateCount;
    }

    public String getUserName() {
        return UserName;
    }

    public void setUserName(String userName) {
        UserName = userName;
    }
}
