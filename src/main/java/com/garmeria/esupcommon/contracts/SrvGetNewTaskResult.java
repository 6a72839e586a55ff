/*
 * Holds one task row from a task-list result and stores it as a Room entity, with a getter and
 * setter for each field and no other logic. Rows in the local table are keyed by the pair of
 * NidTask and AssingTo. The string constants spell out field names, which Room also uses as column
 * names when no other name is given, so code can refer to those columns without repeating the
 * literals.
 */
package com.garmeria.esupcommon.contracts;

import android.arch.persistence.room.Entity;
import android.support.annotation.NonNull;

import java.util.UUID;

@Entity(primaryKeys = {"NidTask", "AssingTo"})
public class SrvGetNewTaskResult {

    // Each constant's text must stay equal to its field name. Renaming a field without updating
    // its constant makes queries built from the constant name a column that no longer exists.
    public static final String WORKFLOW_TITEL = "WorkflowTitel";
    public static final String TASK_TITEL = "TaskTitel";
    public static final String NID_WORK_ITEM = "NidWorkItem";
    public static final String TASK_START_DATE = "TaskStartDate";
    public static final String PROC_REQUESTER = "ProcRequester";
    public static final String BIZ_CODE = "BizCode";

    // Primitive fields default to 0 or false when the source omits them, so an unset value cannot
    // be told apart from a real zero.
    private long RowNumber;
    private int TotalRow;
    // Part of the primary key, so it must hold a non-null UUID before the row is inserted. The
    // setter below does not enforce this.
    @NonNull
    private UUID AssingTo;
    private String AssingToUserName;
    private String BackgroundColor;
    private String ColorTitel;

    // Signed byte, range -128 to 127. A percentage from 0 to 100 fits, but any value above 127
    // would wrap when narrowed to byte.
    private byte CompleatPercent;
    private UUID CreatedBy;
    private String CreatedByName;
    // The Eum fields keep raw numeric codes as received; nothing in this class maps them to named
    // values.
    private byte EumAssingType;
    private byte EumTaskStatus;
    private String IconUrl;
    private boolean IsOpen;
    private String LastStatusComments;

    private UUID NidProc;

    // Second half of the primary key; the same non-null rule as AssingTo applies.
    @NonNull
    private UUID NidTask;

    private long NidWorkItem;
    private String ProcBookmark;

    private UUID ProcInitiator;
    private String ProcInitiatorName;
    private String ProcRequester;
    // StartDate, Starttime and TaskStartDate are kept as text exactly as received. Nothing here
    // parses them or checks that they agree.
    private String StartDate;
    private String Starttime;
    private String TaskArea;
    private String TaskDesc;
    private String TaskStartDate;
    private String TaskTitel;
    private UUID NidTaskRef;
    private String URSPolicy;

    private String BizCode;

    private String WorkflowTitel;

    // Unlike the other fields this name starts in lower case, so its column name is taskSide while
    // the rest begin with a capital letter.
    private byte taskSide;


    public UUID getAssingTo() {
        return AssingTo;
    }

    public void setAssingTo(UUID assingTo) {
        AssingTo = assingTo;
    }

    public String getAssingToUserName() {
        return AssingToUserName;
    }

    public void setAssingToUserName(String assingToUserName) {
        AssingToUserName = assingToUserName;
    }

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

    public byte getCompleatPercent() {
        return CompleatPercent;
    }

    public void setCompleatPercent(byte compleatPercent) {
        CompleatPercent = compleatPercent;
    }

    public UUID getCreatedBy() {
        return CreatedBy;
    }

    public void setCreatedBy(UUID createdBy) {
        CreatedBy = createdBy;
    }

    public String getCreatedByName() {
        return CreatedByName;
    }

    public void setCreatedByName(String createdByName) {
        CreatedByName = createdByName;
    }

    public byte getEumAssingType() {
        return EumAssingType;
    }

    public void setEumAssingType(byte eumAssingType) {
        EumAssingType = eumAssingType;
    }

    public byte getEumTaskStatus() {
        return EumTaskStatus;
    }

    public void setEumTaskStatus(byte eumTaskStatus) {
        EumTaskStatus = eumTaskStatus;
    }

    public String getIconUrl() {
        return IconUrl;
    }

    public void setIconUrl(String iconUrl) {
        IconUrl = iconUrl;
    }

    // Named getIsOpen rather than isOpen, so the accessor keeps the field's full name.
    public boolean getIsOpen() {
        return IsOpen;
    }

    public void setIsOpen(boolean isOpen) {
        IsOpen = isOpen;
    }

    public String getLastStatusComments() {
        return LastStatusComments;
    }

    public void setLastStatusComments(String lastStatusComments) {
        LastStatusComments = lastStatusComments;
    }

    public UUID getNidProc() {
        return NidProc;
    }

    public void setNidProc(UUID nidProc) {
        NidProc = nidProc;
    }

    public UUID getNidTask() {
        return NidTask;
    }

    // The parameter annotation mirrors the key field's @NonNull, but it is only a marker and does
    // not reject null at run time.
    public void setNidTask(@NonNull UUID nidTask) {
        NidTask = nidTask;
    }

    public UUID getNidTaskRef() {
        return NidTaskRef;
    }

    public void setNidTaskRef(UUID nidTaskRef) {
        NidTaskRef = nidTaskRef;
    }

    public long getNidWorkItem() {
        return NidWorkItem;
    }

    public void setNidWorkItem(long nidWorkItem) {
        NidWorkItem = nidWorkItem;
    }

    public String getProcBookmark() {
        return ProcBookmark;
    }

    public void setProcBookmark(String procBookmark) {
        ProcBookmark = procBookmark;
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

    public long getRowNumber() {
        return RowNumber;
    }

    public void setRowNumber(long rowNumber) {
        RowNumber = rowNumber;
    }

    public String getStartDate() {
        return StartDate;
    }

    public void setStartDate(String startDate) {
        StartDate = startDate;
    }

    public String getStarttime() {
        return Starttime;
    }

    public void setStarttime(String starttime) {
        Starttime = starttime;
    }

    public String getTaskArea() {
        return TaskArea;
    }

    public void setTaskArea(String taskArea) {
        TaskArea = taskArea;
    }

    public String getTaskDesc() {
        return TaskDesc;
    }

    public void setTaskDesc(String taskDesc) {
        TaskDesc = taskDesc;
    }

    public String getTaskStartDate() {
        return TaskStartDate;
    }

    public void setTaskStartDate(String taskStartDate) {
        TaskStartDate = taskStartDate;
    }

    public String getTaskTitel() {
        return TaskTitel;
    }

    public void setTaskTitel(String taskTitel) {
        TaskTitel = taskTitel;
    }

    public int getTotalRow() {
        return TotalRow;
    }

    public void setTotalRow(int totalRow) {
        TotalRow = totalRow;
    }

    public String getURSPolicy() {
        return URSPolicy;
    }

    public void setURSPolicy(String ursPolicy) {
        URSPolicy = ursPolicy;
    }

    public String getWorkflowTitel() {
        return WorkflowTitel;
    }

    public void setWorkflowTitel(String workflowTitel) {
        WorkflowTitel = workflowTitel;
    }

    public byte getTaskSide() {
        return taskSide;
    }

    public void setTaskSide(byte taskSide) {
        this.taskSide = taskSide;
    }
}
