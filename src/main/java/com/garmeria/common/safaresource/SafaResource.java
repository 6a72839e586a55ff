/*
 * Minimal resource descriptor, a name plus a GUID held as a string, that SafaResourceController
 * turns into JSON when it registers resources.
 */
package com.garmeria.common.safaresource;

public class SafaResource {
    private String Name;
    private String GUID;

    public SafaResource(String name, String guid) {
        this.setName(name);
        this.setGUID(guid);
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public String getGUID() {
        return GUID;
    }

    public void setGUID(String GUID) {
        this.GUID = GUID;
    }

    /**
     * Chooses which lookup checkExistResource makes.
     */
    public enum ResourceType {
        PARENT,
        CHILD
    }

}
