/*
 * Describes one work item by adding to ClsBaseMessage a business code, icon URL, suspend flag,
 * process and workflow identifiers, the initiator and requester, and the task's title, description
 * and area. It is a plain holder: values go in through setters and come out through getters, with
 * no checks between them.
 */
package com.garmeria.esupcommon.contracts;

import java.util.UUID;

public class ClsWorkItem extends ClsBaseMessage {
    private String BizCode;
    /**
     * Accessors follow this field's spelling, getExtandedProp and setExtandedProp, so code moving
     * extended properties between this class and ClsTaskInfo (getExtendedProp) must use both
     * names.
     */
    private ClsExtendedProp ExtandedProp;
    private String IconUrl;
    /**
     * Primitive boolean, so a work item counts as not suspended unless setSuspend(true) is called;
     * the accessors drop the Is prefix of the field.
     */
    private boolean IsSuspend;
    private UUID NidProc;
    /**
     * Primitive long starting at 0, so an unset item number cannot be told apart from a real 0,
     * unlike the UUID identifiers, which start as null.
     */
    private long NidWorkItem;
    private UUID NidWorkflowDeff;
    private String ProcCommand;
    /**
     * ProcInitiator holds the initiator as a UUID while ProcInitiatorUserName keeps a name
     * alongside it; nothing keeps the two in step.
     */
    private UUID ProcInitiator;
    private String ProcInitiatorUserName;
    private String ProcRequester;
    private String TaskArea;
    private String TaskDesc;
    private String TaskTitel;


    public String getBizCode() {
        return BizCode;
    }

    public void setBizCode(String bizCode) {
        BizCode = bizCode;
    }

    public ClsExtendedProp getExtandedProp() {
        return ExtandedProp;
    }

    public void setExtandedProp(ClsExtendedProp extandedProp) {
        ExtandedProp = extandedProp;
    }

    public String getIconUrl() {
        return IconUrl;
    }

    public void setIconUrl(String iconUrl) {
        IconUrl = iconUrl;
    }

    public boolean isSuspend() {
        return IsSuspend;
    }

    public void setSuspend(boolean suspend) {
        IsSuspend = suspend;
    }

    public UUID getNidProc() {
        return NidProc;
    }

    public void setNidProc(UUID nidProc) {
        NidProc = nidProc;
    }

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

    public String getProcCommand() {
        return ProcCommand;
    }

    public void setProcCommand(String procCommand) {
        ProcCommand = procCommand;
    }

    public UUID getProcInitiator() {
        return ProcInitiator;
    }

    public void setProcInitiator(UUID procInitiator) {
        ProcInitiator = procInitiator;
    }

    public String getProcInitiatorUserName() {
        return ProcInitiatorUserName;
    }

    public void setProcInitiatorUserName(String procInitiatorUserName) {
        ProcInitiatorUserName = procInitiatorUserName;
    }

    public String getProcRequester() {
        return ProcRequester;
    }

    public void setProcRequester(String procRequester) {
        ProcRequester = procRequester;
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

    public String getTaskTitel() {
        return TaskTitel;
    }

    public void setTaskTitel(String taskTitel) {
        TaskTitel = taskTitel;
    }
}
