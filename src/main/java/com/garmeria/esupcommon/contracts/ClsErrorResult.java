/*
 * Embedded in ClsSendToBack1; carries an array of business errors and an array of requirement
 * items. Either array stays null when unset, so iterating it without a check throws
 * NullPointerException.
 */
package com.garmeria.esupcommon.contracts;

public class ClsErrorResult {
    private clsBizError[] BizErrors;
    private ClsRequirementItem[] Requirements;

    public clsBizError[] getBizErrors() {
        return BizErrors;
    }

    public void setBizErrors(clsBizError[] bizErrors) {
        BizErrors = bizErrors;
    }

    public ClsRequirementItem[] getRequirements() {
        return Requirements;
    }

    public void setRequirements(ClsRequirementItem[] requirements) {
        Requirements = requirements;
    }
}
