package com.garmeria.esupcommon.contracts;

/**
 * NidWorkflowDeff is a String here but a UUID in WorkflowInstance and WorkflowStateAssignmentDeff,
 * so matching them needs a conversion. There is no equals override, so instances compare by
 * reference.
 */
public class WorkflowStateDeff {

    /**
     * شناسه فرآیند
     */
    private String NidWorkflowDeff;
    /**
     * درصد پیشرفت فرآیند
     */
    private int ProcPercent;
    /**
     * نوع فرستنده وضعیت فرآیند
     */
    private String SenderType;
    /**
     * تگ وضعیت
     */
    private String StateTag;
    /**
     * نوع فرآیند
     */
    private String StateType;
    /**
     * عنوان وضعیت
     */
    private String Titel;
    /**
     * نام فرآیند
     */
    private String WorkflowStateName;


    /**
     * شناسه فرآیند
     */
    public String getNidWorkflowDeff() {
        return NidWorkflowDeff;
    }

    /**
     * شناسه فرآیند
     */
    public void setNidWorkflowDeff(String nidWorkflowDeff) {
        NidWorkflowDeff = nidWorkflowDeff;
    }

    /**
     * درصد پیشرفت فرآیند
     */
    public int getProcPercent() {
        // Nothing here limits the value to 0–100. As a primitive int it reads 0 when unset.
        return ProcPercent;
    }

    /**
     * درصد پیشرفت فرآیند
     */
    public void setProcPercent(int procPercent) {
        ProcPercent = procPercent;
    }

    /**
     * نوع فرستنده وضعیت فرآیند
     */
    public String getSenderType() {
        return SenderType;
    }

    /**
     * نوع فرستنده وضعیت فرآیند
     */
    public void setSenderType(String senderType) {
        SenderType = senderType;
    }

    /**
     * تگ وضعیت
     */
    public String getStateTag() {
        return StateTag;
    }

    /**
     * تگ وضعیت
     */
    public void setStateTag(String stateTag) {
        StateTag = stateTag;
    }

    /**
     * نوع فرآیند
     */
    public String getStateType() {
        return StateType;
    }

    /**
     * نوع فرآیند
     */
    public void setStateType(String stateType) {
        StateType = stateType;
    }

    /**
     * عنوان وضعیت
     */
    public String getTitel() {
        return Titel;
    }

    /**
     * عنوان وضعیت
     */
    public void setTitel(String titel) {
        Titel = titel;
    }

    /**
     * نام فرآیند
     */
    public String getWorkflowStateName() {
        return WorkflowStateName;
    }

    /**
     * نام فرآیند
     */
    public void setWorkflowStateName(String workflowStateName) {
        WorkflowStateName = workflowStateName;
    }

}
