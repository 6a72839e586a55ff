/*
 * Holds one resource: its GUID, name, icon, path, an application version string, a node level and
 * a resource type number, with plain accessors.
 */
package com.garmeria.esupcommon.contracts;

import java.util.UUID;

public class Resource {
    private String AppVersion;
    private UUID GUID ;
    private String Icon;
    private String Name;
    /**
     * NodeLevel and ResourceType are primitive ints that read 0 until set; nothing here limits
     * their range.
     */
    private int NodeLevel;
    private String ResourcePath;
    private int ResourceType;

    public String getAppVersion() {
        return AppVersion;
    }

    public void setAppVersion(String appVersion) {
        AppVersion = appVersion;
    }

    public UUID getGUID() {
        return GUID;
    }

    /**
     * The parameter shares the field's name, so this.GUID is needed to reach the field; without it
     * the assignment would only rewrite the parameter.
     */
    public void setGUID(UUID GUID) {
        this.GUID = GUID;
    }

    public String getIcon() {
        return Icon;
    }

    public void setIcon(String icon) {
        Icon = icon;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public int getNodeLevel() {
        return NodeLevel;
    }

    public void setNodeLevel(int nodeLevel) {
        NodeLevel = nodeLevel;
    }

    public String getResourcePath() {
        return ResourcePath;
    }

    public void setResourcePath(String resourcePath) {
        ResourcePath = resourcePath;
    }

    public int getResourceType() {
        return ResourceType;
    }

    public void setResourceType(int resourceType) {
        ResourceType = resourceType;
    }
}
