/*
 * Holds the full details of one task as plain fields with getters and setters, with no persistence
 * annotations and no logic. Unlike SrvGetNewTaskResult it is not a Room entity, and it does not
 * override equals or hashCode, so two instances compare equal only when they are the same object.
 * Several values come in id and display-name pairs, such as AssingTo with AssingToUserName or
 * CreatedBy with CreatedByName. The setters change one side of a pair without touching the other,
 * so callers must keep both sides in step.
 */
package com.garmeria.esupcommon.contracts;

import java.util.UUID;

public class Task {

    private UUID AssingTo;
    private String AssingToUserName;
    /**
     * Like the other byte fields, this holds -128 to 127 and defaults to 0 when unset.
     */
    private byte CompleatPercent;
    private UUID CreatedBy;
    private String CreatedByName;
    private byte EumAssingType;
    private byte EumTaskStatus;
    private boolean IsOpen;
    private UUID NidProc;
    /**
     * A long that defaults to 0, so an unset sort value orders alongside a real 0.
     */
    private long NidSort;
    private UUID NidTask;
    private UUID NidTaskRef;
    private byte Priority;
    private String ProcBookmark;
    private String TaskArea;
    /**
     * Close date and time are stored as separate strings. They are not parsed here and stay null
     * until set.
     */
    private String TaskCloseDate;
    private String TaskCloseTime;
    /**
     * A UUID paired with TaskClosedUserName; setting one does not fill in the other.
     */
    private UUID TaskClosed;
    private String TaskClosedUserName;
    private String TaskConfirmationResult;
    private String TaskDesc;
    private byte TaskSide;
    private String TaskStartDate;
    private String TaskStartTime;
    private String TaskTitel;
    private byte TaskType;
    /**
     * The Transform fields are independent strings with no cross-checks, so any of them may be
     * null while the others are set.
     */
    private String TransformAction;
    private String TransformDate;
    private String TransformDesc;
    private String TransformUserName;
    private String WorkflowStateName;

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

    /**
     * The accessors use isOpen and setOpen, whereas SrvGetNewTaskResult uses getIsOpen and
     * setIsOpen for a field of the same name. Code that copies between the two classes has to call
     * each one by its own accessor names.
     */
    public boolean isOpen() {
        return IsOpen;
    }

    public void setOpen(boolean open) {
        IsOpen = open;
    }

    public UUID getNidProc() {
        return NidProc;
    }

    public void setNidProc(UUID nidProc) {
        NidProc = nidProc;
    }

    public long getNidSort() {
        return NidSort;
    }

    public void setNidSort(long nidSort) {
        NidSort = nidSort;
    }

    public UUID getNidTask() {
        return NidTask;
    }

    public void setNidTask(UUID nidTask) {
        NidTask = nidTask;
    }

    public UUID getNidTaskRef() {
        return NidTaskRef;
    }

    public void setNidTaskRef(UUID nidTaskRef) {
        NidTaskRef = nidTaskRef;
    }

    /**
     * Priority is a byte here but an int in SrvGetTaskPerFormerResult.
     */
    public byte getPriority() {
        return Priority;
    }

    public void setPriority(byte priority) {
        Priority = priority;
    }

    public String getProcBookmark() {
        return ProcBookmark;
    }

    public void setProcBookmark(String procBookmark) {
        ProcBookmark = procBookmark;
    }

    public String getTaskArea() {
        return TaskArea;
    }

    public void setTaskArea(String taskArea) {
        TaskArea = taskArea;
    }

    public String getTaskCloseDate() {
        return TaskCloseDate;
    }

    public void setTaskCloseDate(String taskCloseDate) {
        TaskCloseDate = taskCloseDate;
    }

    public String getTaskCloseTime() {
        return TaskCloseTime;
    }

    public void setTaskCloseTime(String taskCloseTime) {
        TaskCloseTime = taskCloseTime;
    }

    public UUID getTaskClosed() {
        return TaskClosed;
    }

    public void setTaskClosed(UUID taskClosed) {
        TaskClosed = taskClosed;
    }

    public String getTaskClosedUserName() {
        return TaskClosedUserName;
    }

    public void setTaskClosedUserName(String taskClosedUserName) {
        TaskClosedUserName = taskClosedUserName;
    }

    public String getTaskConfirmationResult() {
        return TaskConfirmationResult;
    }

    public void setTaskConfirmationResult(String taskConfirmationResult) {
        TaskConfirmationResult = taskConfirmationResult;
    }

    public String getTaskDesc() {
        return TaskDesc;
    }

    public void setTaskDesc(String taskDesc) {
        TaskDesc = taskDesc;
    }

    public byte getTaskSide() {
        return TaskSide;
    }

    public void setTaskSide(byte taskSide) {
        TaskSide = taskSide;
    }

    public String getTaskStartDate() {
        return TaskStartDate;
    }

    public void setTaskStartDate(String taskStartDate) {
        TaskStartDate = taskStartDate;
    }

    public String getTaskStartTime() {
        return TaskStartTime;
    }

    public void setTaskStartTime(String taskStartTime) {
        TaskStartTime = taskStartTime;
    }

    public String getTaskTitel() {
        return TaskTitel;
    }

    public void setTaskTitel(String taskTitel) {
        TaskTitel = taskTitel;
    }

    /**
     * Stores the raw type code as received; nothing here maps it to a named value.
     */
    public byte getTaskType() {
        return TaskType;
    }

    public void setTaskType(byte taskType) {
        TaskType = taskType;
    }

    public String getTransformAction() {
        return TransformAction;
    }

    public void setTransformAction(String transformAction) {
        TransformAction = transformAction;
    }

    public String getTransformDate() {
        return TransformDate;
    }

    public void setTransformDate(String transformDate) {
        TransformDate = transformDate;
    }

    public String getTransformDesc() {
        return TransformDesc;
    }

    public void setTransformDesc(String transformDesc) {
        TransformDesc = transformDesc;
    }

    public String getTransformUserName() {
        return TransformUserName;
    }

    public void setTransformUserName(String transformUserName) {
        TransformUserName = transformUserName;
    }

    /**
     * Plain text, and nothing in this class checks it against any known set of state names.
     */
    public String getWorkflowStateName() {
        return WorkflowStateName;
    }

    public void setWorkflowStateName(String workflowStateName) {
        WorkflowStateName = workflowStateName;
    }
}
