/*
 * Flattens a User into a smaller view: the job location's GUID, name and office telephone, the
 * user's groups as ClsUserGroup entries, the user's GUID and full name. fromUser does the
 * conversion in one pass, delegating each group to ClsUserGroup.fromUserGroup; the rest is plain
 * accessors.
 */
package com.garmeria.esupcommon.contracts;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class ClsUser {
    private UUID JobLocationGuid;
    private String JobLocationName;
    private String JobLocationOfficeTel;
    private List<ClsUserGroup> UserGroups;
    private UUID UserGuid;
    private String UserName;

    /**
     * Reads getJobLocations() three times, so a user whose job location is null fails here with a
     * NullPointerException; the location GUID arrives as a String and UUID.fromString throws
     * IllegalArgumentException unless it has the standard hyphenated form.
     */
    public static ClsUser fromUser(User user) {
        ClsUser clsUser = new ClsUser();
        clsUser.setJobLocationGuid(UUID.fromString(user.getJobLocations().getGUID()));
        clsUser.setJobLocationName(user.getJobLocations().getName());
        clsUser.setJobLocationOfficeTel(user.getJobLocations().getOfficeTel());
        // A fresh ArrayList keeps the groups in iteration order and is not shared with the User; a
        // user with no groups yields an empty list, not null.
        List<ClsUserGroup> userGroups = new ArrayList<>();
        for (UserGroup group : user.getGroups())
        {
            userGroups.add(ClsUserGroup.fromUserGroup(group));
        }
        clsUser.setUserGroups(userGroups);
        clsUser.setUserGuid(user.getGUID());
        clsUser.setUserName(user.getFullName());
        return clsUser;
    }

    public UUID getJobLocationGuid() {
        return JobLocationGuid;
    }

    public void setJobLocationGuid(UUID jobLocationGuid) {
        JobLocationGuid = jobLocationGuid;
    }

    public String getJobLocationName() {
        return JobLocationName;
    }

    public void setJobLocationName(String jobLocationName) {
        JobLocationName = jobLocationName;
    }

    public String getJobLocationOfficeTel() {
        return JobLocationOfficeTel;
    }

    public void setJobLocationOfficeTel(String jobLocationOfficeTel) {
        JobLocationOfficeTel = jobLocationOfficeTel;
    }

    public List<ClsUserGroup> getUserGroups() {
        return UserGroups;
    }

    public void setUserGroups(List<ClsUserGroup> userGroups) {
        UserGroups = userGroups;
    }

    public UUID getUserGuid() {
        return UserGuid;
    }

    public void setUserGuid(UUID userGuid) {
        UserGuid = userGuid;
    }

    public String getUserName() {
        return UserName;
    }

    public void setUserName(String userName) {
        UserName = userName;
    }
}
