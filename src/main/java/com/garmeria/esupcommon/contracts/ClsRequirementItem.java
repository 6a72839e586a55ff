/*
 * Describes one requirement as five strings (key, title, type, value and description) and is held
 * in arrays by ClsErrorResult.Requirements. No field is validated or converted here, so
 * RequireValue stays text whatever RequireType holds.
 */
package com.garmeria.esupcommon.contracts;

public class ClsRequirementItem {
    private String RequireDescription;
    /**
     * A plain string; nothing here enforces that keys are unique across the items of one
     * Requirements array.
     */
    private String RequireKey;
    private String RequireTitel;
    private String RequireType;
    private String RequireValue;

    public String getRequireDescription() {
        return RequireDescription;
    }

    public void setRequireDescription(String requireDescription) {
        RequireDescription = requireDescription;
    }

    public String getRequireKey() {
        return RequireKey;
    }

    public void setRequireKey(String requireKey) {
        RequireKey = requireKey;
    }

    public String getRequireTitel() {
        return RequireTitel;
    }

    public void setRequireTitel(String requireTitel) {
        RequireTitel = requireTitel;
    }

    public String getRequireType() {
        return RequireType;
    }

    public void setRequireType(String requireType) {
        RequireType = requireType;
    }

    public String getRequireValue() {
        return RequireValue;
    }

    public void setRequireValue(String requireValue) {
        RequireValue = requireValue;
    }
}
