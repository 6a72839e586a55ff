/*
 * Carries everything gathered about one workflow task in a single object: the task itself, its
 * workflow instance and state definition, lists of assignments, back states, comments, performers
 * and built-in functions, plus extended properties and a message. It has no behaviour of its own;
 * each field is written and read only through its setter and getter, and nothing checks that the
 * parts belong to the same task. Fields start as null, so a reader must allow for any part the
 * producer never set.
 */
package com.garmeria.esupcommon.contracts;

import java.util.List;

/**
 * Accessors store and hand back the same object references they receive, with no copying, so
 * adding to a list returned by a getter changes the list held here and seen by every other holder
 * of that reference.
 */
public class ClsTaskInfo {
    /**
     * Field names begin with a capital letter while accessors use the usual bean form, so
     * getApprovalTask reads ApprovalTask; anything that maps this class by field name sees the
     * capitalised names.
     */
    private List<ApprovalTask> ApprovalTask;
    private List<StateAssingTaskDef> AssingTaskDef;
    private List<WorkflowStatesBackDeff> BackStates;
    private List<WorkflowInstance_Comment> Comments;
    /**
     * Single objects (DtoTask, StatesInfo, WorkflowInstance) sit beside the lists; an empty list
     * and a null list are distinct states that this class does not normalise.
     */
    private Task DtoTask;
    private ClsExtendedProp ExtendedProp;
    private List<SrvGetTaskPerFormerResult> FormPerformer;
    private List<SrvGetTaskReportPerformerResult> ReportPerformer;
    private List<StateRunBuiltInFunc> RunBuiltInFunc;
    private WorkflowStateDeff StatesInfo;
    private List<WorkflowStateAssignmentDeff> TaskAssignment;
    private ClsMessage WorkFlowMessage;
    private WorkflowInstance WorkflowInstance;

    public List<ApprovalTask> getApprovalTask() {
        return ApprovalTask;
    }

    public void setApprovalTask(List<ApprovalTask> approvalTask) {
        ApprovalTask = approvalTask;
    }

    public List<StateAssingTaskDef> getAssingTaskDef() {
        return AssingTaskDef;
    }

    public void setAssingTaskDef(List<StateAssingTaskDef> assingTaskDef) {
        AssingTaskDef = assingTaskDef;
    }

    public List<WorkflowStatesBackDeff> getBackStates() {
        return BackStates;
    }

    public void setBackStates(List<WorkflowStatesBackDeff> backStates) {
        BackStates = backStates;
    }

    public List<WorkflowInstance_Comment> getComments() {
        return Comments;
    }

    public void setComments(List<WorkflowInstance_Comment> comments) {
        Comments = comments;
    }

    public Task getDtoTask() {
        return DtoTask;
    }

    public void setDtoTask(Task dtoTask) {
        DtoTask = dtoTask;
    }

    public ClsExtendedProp getExtendedProp() {
        return ExtendedProp;
    }

    public void setExtendedProp(ClsExtendedProp extendedProp) {
        ExtendedProp = extendedProp;
    }

    public List<SrvGetTaskPerFormerResult> getFormPerformer() {
        return FormPerformer;
    }

    public void setFormPerformer(List<SrvGetTaskPerFormerResult> formPerformer) {
        FormPerformer = formPerformer;
    }

    public List<SrvGetTaskReportPerformerResult> getReportPerformer() {
        return ReportPerformer;
    }

    public void setReportPerformer(List<SrvGetTaskReportPerformerResult> reportPerformer) {
        ReportPerformer = reportPerformer;
    }

    public List<StateRunBuiltInFunc> getRunBuiltInFunc() {
        return RunBuiltInFunc;
    }

    public void setRunBuiltInFunc(List<StateRunBuiltInFunc> runBuiltInFunc) {
        RunBuiltInFunc = runBuiltInFunc;
    }

    public WorkflowStateDeff getStatesInfo() {
        return StatesInfo;
    }

    public void setStatesInfo(WorkflowStateDeff statesInfo) {
        StatesInfo = statesInfo;
    }

    public List<WorkflowStateAssignmentDeff> getTaskAssignment() {
        return TaskAssignment;
    }

    public void setTaskAssignment(List<WorkflowStateAssignmentDeff> taskAssignment) {
        TaskAssignment = taskAssignment;
    }

    public ClsMessage getWorkFlowMessage() {
        return WorkFlowMessage;
    }

    public void setWorkFlowMessage(ClsMessage workFlowMessage) {
        WorkFlowMessage = workFlowMessage;
    }

    public WorkflowInstance getWorkflowInstance() {
        return WorkflowInstance;
    }

    public void setWorkflowInstance(WorkflowInstance workflowInstance) {
        WorkflowInstance = workflowInstance;
    }
}
