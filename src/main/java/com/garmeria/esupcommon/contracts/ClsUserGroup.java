/*
 * Holds a group's GUID and name, built from a UserGroup by fromUserGroup and used by
 * ClsUser.fromUser for each of a user's groups.
 */
package com.garmeria.esupcommon.contracts;

import java.util.UUID;

public class ClsUserGroup {
    private UUID GroupGuid;
    private String GroupName;

    /**
     * Copies both values directly; the GUID is already a UUID here, so unlike the job location in
     * ClsUser nothing is parsed and nothing can fail on format.
     */
    public static ClsUserGroup fromUserGroup(UserGroup userGroup) {
        ClsUserGroup clsUserGroup = new ClsUserGroup();
        clsUserGroup.setGroupGuid(userGroup.getGUID());
        clsUserGroup.setGroupName(userGroup.getName());
        return clsUserGroup;
    }

    public UUID getGroupGuid() {
        return GroupGuid;
    }

    public void setGroupGuid(UUID groupGuid) {
        GroupGuid = groupGuid;
    }

    public String getGroupName() {
        return GroupName;
    }

    public void setGroupName(String groupName) {
        GroupName = groupName;
    }
}
