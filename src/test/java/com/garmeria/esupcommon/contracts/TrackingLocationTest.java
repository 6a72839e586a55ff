/*
 * Checks the two access rules on TrackingLocation against hand-built inputs. App access is matched
 * against a list of Permission objects through their resource path and name. Domain access is
 * matched against the allowed domains of a user's job location. The helpers at the end build each
 * location and permission from the few fields these rules read.
 */
package com.garmeria.esupcommon.contracts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.garmeria.esupcommon.Constants;

import java.util.List;
import java.util.UUID;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The rule GetFinalLocationsInTopicTask and live locations pass through: a tracked app the user has, and a domain the user has. */
@RunWith(RobolectricTestRunner.class)
public class TrackingLocationTest {

    @Test
    public void appPermissionIsAResourceUnderTheTrackingAppsNamedAsTheApp() {
        // One permission under the tracking-apps resource and one under the tracking resource, so
        // the cases below can tell a match on name alone from a match on path and name.
        List<Permission> permissions = List.of(permission(Constants.RESOURCE_ID_TRACKING_APPS.toString(), "com.garmeria.esup"),
                permission(Constants.RESOURCE_ID_TRACKING.toString(), "com.garmeria.Criterion"));
        assertTrue(location("com.garmeria.esup", "1").hasAppPermission(permissions));
        // The name exists, but only under the other resource path, so both path and name must
        // match.
        assertFalse("the name under another resource", location("com.garmeria.Criterion", "1").hasAppPermission(permissions));
        // An empty app name matches neither permission.
        assertFalse("no app", location("", "1").hasAppPermission(permissions));
        // A location whose data was never set answers false here rather than throwing.
        assertFalse("no data", new TrackingLocation().hasAppPermission(permissions));
    }

    @Test
    public void domainPermissionIsAnyOfTheLocationsDomainsAmongTheUsers() {
        User user = new User();
        JobLocation job = new JobLocation();
        // The allowed domains are a comma-separated string, here the two ids 1 and 2.
        job.setAllowDomains("1,2");
        user.setJobLocations(job);
        assertTrue(location("a", "2").hasDomainPermission(user));
        // One shared domain is enough: 3 is not allowed, but 1 is.
        assertTrue(location("a", "3,1").hasDomainPermission(user));
        assertFalse(location("a", "3").hasDomainPermission(user));
        assertFalse("no domains", location("a", null).hasDomainPermission(user));
        // The split list keeps the string's order: "3,1" gives 3 then 1, not a sorted list.
        assertEquals(List.of("3", "1"), location("a", "3,1").getAllowDomainsList());
    }

    private static TrackingLocation location(String app, String domains) {
        TrackingLocation location = new TrackingLocation();
        TrackingLocation.TrackingLocationData data = new TrackingLocation.TrackingLocationData();
        data.setAppName(app);
        location.setData(data);
        location.setAllowDomains(domains);
        return location;
    }

    /**
     * Each call gets a fresh random GUID, so the permissions differ only in path and name.
     */
    private static Permission permission(String path, String name) {
        Resource resource = new Resource();
        resource.setGUID(UUID.randomUUID());
        resource.setResourcePath(path);
        resource.setName(name);
        Permission permission = new Permission();
        permission.setResource(resource);
        return permission;
    }
}
