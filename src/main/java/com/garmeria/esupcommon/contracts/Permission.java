/*
 * Holds one permission entry: flags for authorized, delegation, granted and revoked, a GUID, a
 * type string and the Resource it applies to. Nothing here relates the flags, so an entry can be
 * granted and revoked at once.
 */
package com.garmeria.esupcommon.contracts;

import java.util.UUID;

public class Permission {
    private boolean Authorized;
    private boolean CanDelegate;
    private UUID Guid ;
    /**
     * Accessors drop the Is prefix, isGranted and setGranted; all four flags are primitive
     * booleans and read false until set.
     */
    private boolean IsGranted;
    private boolean IsRevoked;
    private String PermissionTypeStr;
    private Resource Resource;

    public boolean isAuthorized() {
        return Authorized;
    }

    public void setAuthorized(boolean authorized) {
        Authorized = authorized;
    }

    public boolean isCanDelegate() {
        return CanDelegate;
    }

    public void setCanDelegate(boolean canDelegate) {
        CanDelegate = canDelegate;
    }

    public UUID getGuid() {
        return Guid;
    }

    public void setGuid(UUID guid) {
        Guid = guid;
    }

    public boolean isGranted() {
        return IsGranted;
    }

    public void setGranted(boolean granted) {
        IsGranted = granted;
    }

    public boolean isRevoked() {
        return IsRevoked;
    }

    public void setRevoked(boolean revoked) {
        IsRevoked = revoked;
    }

    public String getPermissionTypeStr() {
        return PermissionTypeStr;
    }

    public void setPermissionTypeStr(String permissionTypeStr) {
        PermissionTypeStr = permissionTypeStr;
    }

    public Resource getResource() {
        return Resource;
    }

    public void setResource(Resource resource) {
        Resource = resource;
    }
}
