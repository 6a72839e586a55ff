/*
 * Holds the fields of a task assignment: the task and user-role UUIDs, the user name, comments and
 * a role-group type code.
 */
package com.garmeria.esupcommon.contracts;

import java.util.UUID;

public class ClsTaskAssignment {
    private String Comments;
    private UUID NidTask;
    private UUID NidUserRole;
    private String UserName;
    /**
     * A byte, so codes range from -128 to 127 and default to 0; this class maps them to no enum.
     */
    private byte UserRoleGroupType;

    public String getComments() {
        return Comments;
    }

    public void setComments(String comments) {
        Comments = comments;
    }

    public UUID getNidTask() {
        return NidTask;
    }

    public void setNidTask(UUID nidTask) {
        NidTask = nidTask;
    }

    public UUID getNidUserRole() {
        return NidUserRole;
    }

    public void setNidUserRole(UUID nidUserRole) {
        NidUserRole = nidUserRole;
    }

    public String getUserName() {
        return UserName;
    }

    public void setUserName(String userName) {
        UserName = userName;
    }

    public byte getUserRoleGroupType() {
        return UserRoleGroupType;
    }

    public void setUserRoleGroupType(byte userRoleGroupType) {
        UserRoleGroupType = userRoleGroupType;
    }
}
