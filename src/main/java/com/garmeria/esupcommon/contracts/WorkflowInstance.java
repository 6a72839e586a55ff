/*
 * Holds one workflow instance as plain properties, each read and written through a matching getter
 * and setter pair that has no validation or derived logic. Identifiers are UUIDs, except the
 * work-item id, which is a long. Dates, times, colours and the icon location are kept as raw
 * strings, so any parsing or formatting happens in callers. Nothing is computed or cross-checked,
 * so setting one field never changes another.
 */
package com.garmeria.esupcommon.contracts;

import java.util.UUID;

/**
 * فرآیند در جریان
 */
public class WorkflowInstance {

    /**
     * رنگ پس زمینه وضعیت فعلی
     */
    private String BackgroundColor;
    /**
     * کد بیزنسی فرآیند
     */
    private String BizCode;
    /**
     * رنگ متن وضعیت فعلی
     */
    private String ColorTitel;
    /**
     * تاریخ خاتمه فرآیند
     */
    private String CompleteDate;
    /**
     * نوع مالک اشیا درگیر
     */
    private byte EumOwnerType;
    /**
     * وضعیت فرآیند
     */
    private byte EumProcStatus;
    /**
     * توضیحات تکمیلی
     */
    private String ExtandedProp;
    /**
     * نام گروه
     */
    private String GroupName;
    /**
     * عنوان گروه
     */
    private String GroupTitel;
    /**
     * نشان گر تصویر وضعیت فعلی
     */
    private String IconUrl;
    /**
     * توضیحات تغییر وضعیت آخر
     */
    private String LastStatusComments;
    /**
     * شناسه آخرین تسک مرتبط با این فرآیند
     */
    private UUID LastTaskId;
    /**
     * شناسه منحصر به فرد
     */
    private UUID NidProc;
    /**
     * شناسه آیتم های کاری
     */
    private long NidWorkItem;
    /**
     * شناسه فرآیند
     */
    private UUID NidWorkflowDeff;
    /**
     * منطقه فرآیند
     */
    private String ProcArea;
    /**
     * شناسه شروع کننده فرآیند
     */
    private UUID ProcInitiator;
    /**
     * نام شروع کننده فرآیند
     */
    private String ProcInitiatorName;
    /**
     * مشارکت کننده های فرآیند
     */
    private String ProcRequester;
    /**
     * وضعیت فرآیند
     */
    private String ProcStatus;
    /**
     * تاریخ شروع فرآیند
     */
    private String StartDate;
    /**
     * زمان شروع فرآیند
     */
    private String StartTime;
    /**
     * عنوان فرآیند
     */
    private String WorkflowTitel;


    /**
     * Returns the colour text exactly as the setter received it. It is null until set, because the
     * field has no initializer.
     */
    public String getBackgroundColor() {
        return BackgroundColor;
    }

    public void setBackgroundColor(String backgroundColor) {
        BackgroundColor = backgroundColor;
    }

    public String getBizCode() {
        return BizCode;
    }

    public void setBizCode(String bizCode) {
        BizCode = bizCode;
    }

    public String getColorTitel() {
        return ColorTitel;
    }

    public void setColorTitel(String colorTitel) {
        ColorTitel = colorTitel;
    }

    /**
     * Null until set. The class never compares it with the start date, so an end before the start
     * is stored as given.
     */
    public String getCompleteDate() {
        return CompleteDate;
    }

    public void setCompleteDate(String completeDate) {
        CompleteDate = completeDate;
    }

    /**
     * Returns a byte, so values run from -128 to 127. It is 0 when never set, so callers mapping
     * it to a code must handle 0.
     */
    public byte getEumOwnerType() {
        return EumOwnerType;
    }

    /**
     * Stores the byte as is. A caller narrowing an int sees wrap-around, so (byte) 200 arrives
     * here as -56.
     */
    public void setEumOwnerType(byte eumOwnerType) {
        EumOwnerType = eumOwnerType;
    }

    /**
     * Uses the same byte range and zero default as the owner type. This number is stored apart
     * from the text status, and nothing keeps the two in step.
     */
    public byte getEumProcStatus() {
        return EumProcStatus;
    }

    public void setEumProcStatus(byte eumProcStatus) {
        EumProcStatus = eumProcStatus;
    }

    public String getExtandedProp() {
        return ExtandedProp;
    }

    public void setExtandedProp(String extandedProp) {
        ExtandedProp = extandedProp;
    }

    public String getGroupName() {
        return GroupName;
    }

    public void setGroupName(String groupName) {
        GroupName = groupName;
    }

    public String getGroupTitel() {
        return GroupTitel;
    }

    public void setGroupTitel(String groupTitel) {
        GroupTitel = groupTitel;
    }

    public String getIconUrl() {
        return IconUrl;
    }

    public void setIconUrl(String iconUrl) {
        IconUrl = iconUrl;
    }

    public String getLastStatusComments() {
        return LastStatusComments;
    }

    public void setLastStatusComments(String lastStatusComments) {
        LastStatusComments = lastStatusComments;
    }

    /**
     * Like the other UUID getters, this returns null when unset, unlike the primitive fields, so
     * callers must null-check before comparing.
     */
    public UUID getLastTaskId() {
        return LastTaskId;
    }

    public void setLastTaskId(UUID lastTaskId) {
        LastTaskId = lastTaskId;
    }

    public UUID getNidProc() {
        return NidProc;
    }

    public void setNidProc(UUID nidProc) {
        NidProc = nidProc;
    }

    /**
     * Returns a long that defaults to 0 when never assigned, so an unset value looks the same as
     * an explicit 0.
     */
    public long getNidWorkItem() {
        return NidWorkItem;
    }

    public void setNidWorkItem(long nidWorkItem) {
        NidWorkItem = nidWorkItem;
    }

    public UUID getNidWorkflowDeff() {
        return NidWorkflowDeff;
    }

    public void setNidWorkflowDeff(UUID nidWorkflowDeff) {
        NidWorkflowDeff = nidWorkflowDeff;
    }

    public String getProcArea() {
        return ProcArea;
    }

    public void setProcArea(String procArea) {
        ProcArea = procArea;
    }

    public UUID getProcInitiator() {
        return ProcInitiator;
    }

    public void setProcInitiator(UUID procInitiator) {
        ProcInitiator = procInitiator;
    }

    public String getProcInitiatorName() {
        return ProcInitiatorName;
    }

    public void setProcInitiatorName(String procInitiatorName) {
        ProcInitiatorName = procInitiatorName;
    }

    public String getProcRequester() {
        return ProcRequester;
    }

    public void setProcRequester(String procRequester) {
        ProcRequester = procRequester;
    }

    public String getProcStatus() {
        return ProcStatus;
    }

    public void setProcStatus(String procStatus) {
        ProcStatus = procStatus;
    }

    /**
     * Start date and start time are two separate strings, so callers must join them to get one
     * moment.
     */
    public String getStartDate() {
        return StartDate;
    }

    public void setStartDate(String startDate) {
        StartDate = startDate;
    }

    public String getStartTime() {
        return StartTime;
    }

    public void setStartTime(String startTime) {
        StartTime = startTime;
    }

    public String getWorkflowTitel() {
        return WorkflowTitel;
    }

    /**
     * Like every setter here, this stores the argument reference directly, accepting null and
     * doing no trimming.
     */
    public void setWorkflowTitel(String workflowTitel) {
        WorkflowTitel = workflowTitel;
    }
}
