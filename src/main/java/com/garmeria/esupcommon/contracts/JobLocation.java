/*
 * Holds one job location's details: names, two city fields, office address, fax and telephone,
 * coordinates, allowed domains, a manager, a byte array and the users linked to it. It is a plain
 * holder with paired accessors and no logic, so any consistency between fields is up to the code
 * that fills it.
 */
package com.garmeria.esupcommon.contracts;

import java.util.List;
import java.util.UUID;

public class JobLocation {
    private String AllowDomains;
    private String Altitude;
    /**
     * The getter returns this array itself and the setter keeps the caller's array, so writing
     * into either changes what this object holds.
     */
    private byte[] Arm;
    private String CI_City;
    private String City;
    /**
     * GUID is kept as a String while ManagerUserGuid is a UUID, so code needing a UUID for the
     * location must convert it, for example with UUID.fromString, which throws
     * IllegalArgumentException on text not in the standard form.
     */
    private String GUID;
    /**
     * Altitude, Latitude and Longitude are strings and are never parsed as numbers here, so any
     * arithmetic needs a conversion that can fail on bad text.
     */
    private String Latitude;
    private String Longitude;
    private String ManagerUserFullName;
    private UUID ManagerUserGuid;
    private String Name;
    private String OfficeAddress;
    private String OfficeFax;
    private String OfficeName;
    private String OfficeTel;
    /**
     * Users and Users_JobLocations are separate lists; setting one does not fill or check the
     * other, and both start as null.
     */
    private List<User> Users;
    private List<Users_JobLocations> Users_JobLocations;

    public String getAllowDomains() {
        return AllowDomains;
    }

    public void setAllowDomains(String allowDomains) {
        AllowDomains = allowDomains;
    }

    public String getAltitude() {
        return Altitude;
    }

    public void setAltitude(String altitude) {
        Altitude = altitude;
    }

    public byte[] getArm() {
        return Arm;
    }

    public void setArm(byte[] arm) {
        Arm = arm;
    }

    public String getCI_City() {
        return CI_City;
    }

    public void setCI_City(String ci_City) {
        CI_City = ci_City;
    }

    public String getCity() {
        return City;
    }

    public void setCity(String city) {
        City = city;
    }

    public String getGUID() {
        return GUID;
    }

    public void setGUID(String gUID) {
        GUID = gUID;
    }

    public String getLatitude() {
        return Latitude;
    }

    public void setLatitude(String latitude) {
        Latitude = latitude;
    }

    public String getLongitude() {
        return Longitude;
    }

    public void setLongitude(String longitude) {
        Longitude = longitude;
    }

    public String getManagerUserFullName() {
        return ManagerUserFullName;
    }

    public void setManagerUserFullName(String managerUserFullName) {
        ManagerUserFullName = managerUserFullName;
    }

    public UUID getManagerUserGuid() {
        return ManagerUserGuid;
    }

    public void setManagerUserGuid(UUID managerUserGuid) {
        ManagerUserGuid = managerUserGuid;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public String getOfficeAddress() {
        return OfficeAddress;
    }

    public void setOfficeAddress(String officeAddress) {
        OfficeAddress = officeAddress;
    }

    public String getOfficeFax() {
        return OfficeFax;
    }

    public void setOfficeFax(String officeFax) {
        OfficeFax = officeFax;
    }

    public String getOfficeName() {
        return OfficeName;
    }

    public void setOfficeName(String officeName) {
        OfficeName = officeName;
    }

    public String getOfficeTel() {
        return OfficeTel;
    }

    public void setOfficeTel(String officeTel) {
        OfficeTel = officeTel;
    }

    public List<User> getUsers() {
        return Users;
    }

    public void setUsers(List<User> users) {
        Users = users;
    }

    public List<Users_JobLocations> getUsers_JobLocations() {
        return Users_JobLocations;
    }

    public void setUsers_JobLocations(List<Users_JobLocations> users_JobLocations) {
        Users_JobLocations = users_JobLocations;
    }
}
