package com.garmeria.esupcommon.contracts;

import java.util.UUID;

/**
 * توضیحات تغییر وضعیت فرآیند
 */
public class WorkflowInstance_Comment {

    /**
     * توضیحات
     */
    private String Comments;
    /**
     * تاریخ تغییر وضعیت
     */
    private String CommentsDate;
    /**
     * زمان تغییر وضعیت
     */
    private String CommentsTime;
    /**
     * شناسه توضیحات
     */
    private long NidComments;
    /**
     * شناسه فرآیند
     */
    private UUID NidProc;
    /**
     * شناسه کاربر مربوط به فرآیند
     */
    private String NidUser;
    /**
     * نام کاربر مربوط به فرآیند
     */
    private String UserName;

    /**
     * توضیحات
     */
    public String getComments() {
        return Comments;
    }

    /**
     * توضیحات
     */
    public void setComments(String comments) {
        Comments = comments;
    }

    /**
     * تاریخ تغییر وضعیت
     */
    public String getCommentsDate() {
        // CommentsDate and CommentsTime are separate plain strings, kept as given and never parsed
        // here.
        return CommentsDate;
    }

    /**
     * تاریخ تغییر وضعیت
     */
    public void setCommentsDate(String commentsDate) {
        CommentsDate = commentsDate;
    }

    /**
     * زمان تغییر وضعیت
     */
    public String getCommentsTime() {
        return CommentsTime;
    }

    /**
     * زمان تغییر وضعیت
     */
    public void setCommentsTime(String commentsTime) {
        CommentsTime = commentsTime;
    }

    /**
     * شناسه توضیحات
     */
    public long getNidComments() {
        // NidComments is a primitive long, so an unset id reads 0 rather than null.
        return NidComments;
    }

    /**
     * شناسه توضیحات
     */
    public void setNidComments(long nidComments) {
        NidComments = nidComments;
    }

    /**
     * شناسه فرآیند
     */
    public UUID getNidProc() {
        return NidProc;
    }

    /**
     * شناسه فرآیند
     */
    public void setNidProc(UUID nidProc) {
        NidProc = nidProc;
    }

    /**
     * شناسه کاربر مربوط به فرآیند
     */
    public String getNidUser() {
        // NidUser is a String here, unlike the UUID NidUser in WorkflowStateAssignmentDeff and
        // User.GUID. Matching them needs UUID.fromString, which throws IllegalArgumentException on
        // text that is not a UUID.
        return NidUser;
    }

    /**
     * شناسه کاربر مربوط به فرآیند
     */
    public void setNidUser(String nidUser) {
        NidUser = nidUser;
    }

    /**
     * نام کاربر مربوط به فرآیند
     */
    public String getUserName() {
        return UserName;
    }

    /**
     * نام کاربر مربوط به فرآیند
     */
    public void setUserName(String userName) {
        UserName = userName;
    }
}
