package com.garmeria.esupcommon.contracts;

import java.util.List;
import java.util.UUID;

/**
 * گروه کاربری
 */
public class UserGroup {

    /**
     * مقدار خاصه
     */
    private String Attribute;
    /**
     * شناسه جی یو آی دی
     */
    private UUID GUID;
    /**
     * لیست سطوح دسترسی گروه
     */
    private List<GroupPermission> GroupPermissions;
    /**
     * نام
     */
    private String Name;
    /**
     * لیست گروه های کاربران
     */
    private List<Users_UserGroups> Users_UserGroups;


    /**
     * مقدار خاصه
     */
    public String getAttribute() {
        return Attribute;
    }

    /**
     * مقدار خاصه
     */
    public void setAttribute(String attribute) {
        Attribute = attribute;
    }

    /**
     * شناسه جی یو آی دی
     */
    public UUID getGUID() {
        // This class does not override equals or hashCode. Unlike User, two groups with the same
        // GUID are still different objects in sets and maps.
        return GUID;
    }

    /**
     * شناسه جی یو آی دی
     */
    public void setGUID(UUID gUID) {
        GUID = gUID;
    }

    /**
     * لیست سطوح دسترسی گروه
     */
    public List<GroupPermission> getGroupPermissions() {
        // Returns the stored list itself, so changes made through it change this group.
        return GroupPermissions;
    }

    /**
     * لیست سطوح دسترسی گروه
     */
    public void setGroupPermissions(List<GroupPermission> groupPermissions) {
        GroupPermissions = groupPermissions;
    }

    /**
     * نام
     */
    public String getName() {
        return Name;
    }

    /**
     * نام
     */
    public void setName(String name) {
        Name = name;
    }

    /**
     * لیست گروه های کاربران
     */
    public List<Users_UserGroups> getUsers_UserGroups() {
        // This list and each entry's getUserGroup are set independently; nothing here keeps them
        // in step.
        return Users_UserGroups;
    }

    /**
     * لیست گروه های کاربران
     */
    public void setUsers_UserGroups(List<Users_UserGroups> users_UserGroups) {
        Users_UserGroups = users_UserGroups;
    }

}
