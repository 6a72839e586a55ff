/*
 * Pairs a state name with a workflow GUID typed as java.util.UUID, so the value must arrive
 * already parsed; both fields stay null until set.
 */
package com.garmeria.esupcommon.contracts;

import java.util.UUID;

public class ClsDtoWorkflowData_SA {
    private String StateName;
    private UUID WorkflowGuid;

    public String getStateName() {
        return StateName;
    }

    public void setStateName(String stateName) {
        StateName = stateName;
    }

    public UUID getWorkflowGuid() {
        return WorkflowGuid;
    }

    public void setWorkflowGuid(UUID workflowGuid) {
        WorkflowGuid = workflowGuid;
    }
}
