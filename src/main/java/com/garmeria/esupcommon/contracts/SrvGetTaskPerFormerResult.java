/*
 * Carries one form descriptor for a task as plain fields with getters and setters, and has no
 * behaviour of its own. Its boolean accessors use the is/set style, so for IsApproval the
 * bean-style property name is approval while the field itself keeps the Is prefix.
 */
package com.garmeria.esupcommon.contracts;

import java.util.UUID;

public class SrvGetTaskPerFormerResult {

    private String Caption;
    private String FormAttribute;
    private String FormType;
    private String FormUrl;
    private boolean HideTaskEditButton;
    private boolean IsApproval;
    private UUID NidForm;
    /**
     * An int here, whereas Task stores its Priority as a byte, so a value copied from this class
     * into Task must fit in -128 to 127.
     */
    private int Priority;

    private String XapName;

    private boolean UserCanEdit;

    public String getCaption() {
        return Caption;
    }

    public void setCaption(String caption) {
        Caption = caption;
    }

    public String getFormAttribute() {
        return FormAttribute;
    }

    public void setFormAttribute(String formAttribute) {
        FormAttribute = formAttribute;
    }

    public String getFormType() {
        return FormType;
    }

    public void setFormType(String formType) {
        FormType = formType;
    }

    public String getFormUrl() {
        return FormUrl;
    }

    public void setFormUrl(String formUrl) {
        FormUrl = formUrl;
    }

    public boolean isHideTaskEditButton() {
        return HideTaskEditButton;
    }

    public void setHideTaskEditButton(boolean hideTaskEditButton) {
        HideTaskEditButton = hideTaskEditButton;
    }

    /**
     * The accessor drops the field's Is prefix. Any mapping done by field name sees IsApproval,
     * while mapping done by bean property sees approval.
     */
    public boolean isApproval() {
        return IsApproval;
    }

    public void setApproval(boolean approval) {
        IsApproval = approval;
    }

    public UUID getNidForm() {
        return NidForm;
    }

    public void setNidForm(UUID nidForm) {
        NidForm = nidForm;
    }

    public int getPriority() {
        return Priority;
    }

    public void setPriority(int priority) {
        Priority = priority;
    }

    public boolean isUserCanEdit() {
        return UserCanEdit;
    }

    public void setUserCanEdit(boolean userCanEdit) {
        UserCanEdit = userCanEdit;
    }

    public String getXapName() {
        return XapName;
    }

    public void setXapName(String xapName) {
        XapName = xapName;
    }
}
