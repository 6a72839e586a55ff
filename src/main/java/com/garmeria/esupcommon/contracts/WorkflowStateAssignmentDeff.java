package com.garmeria.esupcommon.contracts;

import java.util.UUID;

/**
 * تعریف فرآیند وضعیت تایید کنندگان مراحل فرآیند
 */
public class WorkflowStateAssignmentDeff {

    /**
     * شناسه منحصر به فرد
     */
    private long NidAssign;
    /**
     * شناسه کاربر
     */
    private UUID NidUser;
    /**
     * شناسه فرآیند
     */
    private UUID NidWorkflowDeff;
    /**
     * نام کاربر
     */
    private String UserName;
    /**
     * نوع نقش در فرآیند
     */
    private byte UserRoleType;
    /**
     * شناسه وضعیت فرآیند
     */
    private String WorkflowStateName;


    /**
     * شناسه منحصر به فرد
     */
    public long getNidAssign() {
        // NidAssign is a primitive long, so an unset id reads 0.
        return NidAssign;
    }

    /**
     * شناسه منحصر به فرد
     */
    public void setNidAssign(long nidAssign) {
        NidAssign = nidAssign;
    }

    /**
     * شناسه کاربر
     */
    public UUID getNidUser() {
        // NidUser is a UUID here but a String in WorkflowInstance_Comment, so comparing the two
        // needs a conversion.
        return NidUser;
    }

    /**
     * شناسه کاربر
     */
    public void setNidUser(UUID nidUser) {
        NidUser = nidUser;
    }

    /**
     * شناسه فرآیند
     */
    public UUID getNidWorkflowDeff() {
        return NidWorkflowDeff;
    }

    /**
     * شناسه فرآیند
     */
    public void setNidWorkflowDeff(UUID nidWorkflowDeff) {
        NidWorkflowDeff = nidWorkflowDeff;
    }

    /**
     * نام کاربر
     */
    public String getUserName() {
        return UserName;
    }

    /**
     * نام کاربر
     */
    public void setUserName(String userName) {
        UserName = userName;
    }

    /**
     * نوع نقش در فرآیند
     */
    public byte getUserRoleType() {
        // Java byte is signed, so a role code above 127 reads back negative, e.g. 130 reads as
        // -126.
        return UserRoleType;
    }

    /**
     * نوع نقش در فرآیند
     */
    public void setUserRoleType(byte userRoleType) {
        UserRoleType = userRoleType;
    }

    /**
     * شناسه وضعیت فرآیند
     */
    public String getWorkflowStateName() {
        return WorkflowStateName;
    }

    /**
     * شناسه وضعیت فرآیند
     */
    public void setWorkflowStateName(String workflowStateName) {
        WorkflowStateName = workflowStateName;
    }

}
