/*
 * Holds a function name, a numeric id and a workflow state name, with plain accessors.
 */
package com.garmeria.esupcommon.contracts;

public class StateRunBuiltInFunc {
    private String FuncName;
    private long Nid;
    private String WorkflowStateName;

    public String getFuncName() {
        return FuncName;
    }

    public void setFuncName(String funcName) {
        FuncName = funcName;
    }

    public long getNid() {
        return Nid;
    }

    public void setNid(long nid) {
        Nid = nid;
    }

    public String getWorkflowStateName() {
        return WorkflowStateName;
    }

    public void setWorkflowStateName(String workflowStateName) {
        WorkflowStateName = workflowStateName;
    }

    /**
     * Returns only FuncName, so anything that renders this object as text shows just the function
     * name. It returns null when FuncName was never set.
     */
    @Override
    public String toString() {
        return FuncName;
    }
}
