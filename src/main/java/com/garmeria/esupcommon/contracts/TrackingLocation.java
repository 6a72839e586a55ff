/*
 * Describes one location report from a user's device: coordinates, creation time, user identity,
 * app data and a comma-separated AllowDomains string. Equality and hashing depend only on Id, so
 * reports with the same Id count as one in sets and maps whatever their coordinates. getUser and
 * setUser convert between this report and a User, writing AllowDomains with the same comma
 * separator that getAllowDomainsList splits on. The permission checks read Data's app name or that
 * domain list.
 */
package com.garmeria.esupcommon.contracts;

import android.text.TextUtils;

import com.google.gson.annotations.Expose;
import com.garmeria.esupcommon.Constants;
import com.garmeria.esupcommon.Utils;

import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.UUID;

public class TrackingLocation {
    private Date CreationDateTime;
    /**
     * Lat and Lng default to 0.0, so a report whose coordinates were never set is
     * indistinguishable from one at 0,0.
     */
    private double Lng;
    private String Topic;
    private String UserName;
    private String AllowDomains;
    private String FirstName;
    private String JobLocationName;
    private String LastName;
    private UUID LocationId;
    private UUID UserId;
    private String DeviceId;
    private UUID Id;
    private double Lat;
    private TrackingLocationData Data;
    @Expose(serialize = false,deserialize = false)
    private boolean isLive;

    /**
     * AppName is what hasAppPermission compares against permission resource names.
     */
    public static class TrackingLocationData {
        private String AppName;
        private String AppVersion;

        public String getAppName() {
            return AppName;
        }

        public void setAppName(String appName) {
            AppName = appName;
        }

        public String getAppVersion() {
            return AppVersion;
        }

        public void setAppVersion(String appVersion) {
            AppVersion = appVersion;
        }
    }

    @Override
    public int hashCode() {
        // Matches equals by using only Id. A null Id hashes to 0, which keeps two reports with
        // null Ids, which equals treats as equal, in the same bucket.
        return Id == null ? 0 : Id.hashCode();
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        } else {
            // isAssignableFrom on the other object's class means an instance of any subclass also
            // passes this check.
            if (!TrackingLocation.class.isAssignableFrom(obj.getClass())) {
                return false;
            } else {
                final TrackingLocation other = (TrackingLocation) obj;

                // Two reports that both have a null Id are equal. For example, two newly built
                // reports with different coordinates collapse to a single entry in a HashSet.
                if (Id == null) {
                    if (other.Id != null)
                        return false;
                } else if (!Id.equals(other.Id))
                    return false;

                return true;
            }
        }
    }

    public String getUserFullName() {
        // String concatenation turns null parts into the text "null". A first name A, a null last
        // name and a user name u1 give "A null (u1)".
        return getFirstName() + " " + getLastName() + " (" + getUserName() + ")";
    }

    public String getUserFullNameLastFirst() {
        return getLastName() + " " + getFirstName();
    }

    public boolean hasAppPermission(List<Permission> permissions) {
        // With no Data or an empty app name there is nothing to match, so the method returns false
        // without reading the list. A null permissions list would throw in the loop below.
        if (Data == null || TextUtils.isEmpty(Data.getAppName())) {
            return false;
        } else {
            for (Permission permission : permissions) {
                // A permission matches only when its resource path equals the text of
                // RESOURCE_ID_TRACKING_APPS and its resource name equals the app name exactly,
                // case included.
                if (Constants.RESOURCE_ID_TRACKING_APPS.toString().equals(permission.getResource().getResourcePath()) &&
                        Data.getAppName().equals(permission.getResource().getName())) {
                    return true;
                }
            }
            return false;
        }
    }

    public List<String> getAllowDomainsList() {
        // A null or empty AllowDomains splits "" into a one-element list holding the empty string,
        // not an empty list. "a,b" gives [a, b], "a, b" keeps the space in " b", and "a," gives
        // [a] because split drops trailing empty entries. The list from Arrays.asList is
        // fixed-size, so add and remove throw.
        return Arrays.asList((TextUtils.isEmpty(AllowDomains) ? "" : AllowDomains).split(","));
    }

    public boolean hasDomainPermission(User user) {
        // When AllowDomains is empty the loop still runs once, asking the user about the empty
        // string.
        for (String domain : getAllowDomainsList()) {
            if (user.hasDomainAccess(domain)) {
                return true;
            }
        }
        return false;
    }

    /**
     * A null list gives false. Because an empty AllowDomains yields [""], a domains list that
     * contains "" matches such a report.
     */
    public boolean isInDomains(List<String> domains) {
        if (domains != null) {
            List<String> allowDomainsList = getAllowDomainsList();
            for (String domain : domains) {
                if (allowDomainsList.contains(domain)) {
                    return true;
                }
            }
        }
        return false;
    }

    public String getPersianDateTime() {
        // Returns null when no creation time is set and does not call Utils in that case.
        if (getCreationDateTime() != null)
            return Utils.getPersianDateTime(getCreationDateTime());
        else
            return null;
    }

    public String getTopicId() {
        // Joins the two values with an underscore. A null part appears as "null", so a missing
        // DeviceId gives "<userId>_null".
        return UserId + "_" + DeviceId;
    }

    /**
     * Builds a new User and JobLocation on every call and copies only the id, names, job location
     * name and the raw AllowDomains string. Coordinates, device and app data are not carried over.
     */
    public User getUser() {
        JobLocation location = new JobLocation();
        location.setName(getJobLocationName());
        location.setAllowDomains(getAllowDomains());

        User user = new User();
        user.setGUID(getUserId());
        user.setUserName(getUserName());
        user.setFirstName(getFirstName());
        user.setLastName(getLastName());
        user.setJobLocations(location);

        return user;
    }

    /**
     * A null user leaves every field unchanged. Otherwise it overwrites the job name, domains, id
     * and names but leaves Id, coordinates, DeviceId, Data and isLive as they were.
     */
    public void setUser(User user) {
        if (user != null) {
            setJobLocationName(user.getJobName());
            // Joining with a comma keeps the value readable by getAllowDomainsList, which splits
            // on the same character.
            setAllowDomains(TextUtils.join(",", user.getDomains()));
            setUserId(user.getGUID());
            setUserName(user.getUserName());
            setFirstName(user.getFirstName());
            setLastName(user.getLastName());
        }
    }

    public Date getCreationDateTime() {
        return CreationDateTime;
    }

    public void setCreationDateTime(Date creationDateTime) {
        CreationDateTime = creationDateTime;
    }

    public TrackingLocationData getData() {
        return Data;
    }

    public void setData(TrackingLocationData data) {
        Data = data;
    }

    public String getDeviceId() {
        return DeviceId;
    }

    public void setDeviceId(String deviceId) {
        DeviceId = deviceId;
    }

    public UUID getId() {
        return Id;
    }

    public void setId(UUID id) {
        Id = id;
    }

    public double getLat() {
        return Lat;
    }

    public void setLat(double lat) {
        Lat = lat;
    }

    public double getLng() {
        return Lng;
    }

    public void setLng(double lng) {
        Lng = lng;
    }

    public String getTopic() {
        return Topic;
    }

    public void setTopic(String topic) {
        Topic = topic;
    }

    public UUID getUserId() {
        return UserId;
    }

    public void setUserId(UUID userId) {
        UserId = userId;
    }

    public String getUserName() {
        return UserName;
    }

    public void setUserName(String userName) {
        UserName = userName;
    }

    public String getAllowDomains() {
        return AllowDomains;
    }

    public void setAllowDomains(String allowDomains) {
        AllowDomains = allowDomains;
    }

    public String getFirstName() {
        return FirstName;
    }

    public void setFirstName(String firstName) {
        FirstName = firstName;
    }

    public String getJobLocationName() {
        return JobLocationName;
    }

    public void setJobLocationName(String jobLocationName) {
        JobLocationName = jobLocationName;
    }

    public String getLastName() {
        return LastName;
    }

    public void setLastName(String lastName) {
        LastName = lastName;
    }

    public UUID getLocationId() {
        return LocationId;
    }

    public void setLocationId(UUID locationId) {
        LocationId = locationId;
    }

    /**
     * Defaults to false until set.
     */
    public boolean getIsLive() {
        return isLive;
    }

    public void setIsLive(boolean isLive) {
        this.isLive = isLive;
    }
}
