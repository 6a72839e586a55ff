/*
 * Runs Utils.receiveLastKnownLocation end to end under Robolectric and collects what its callback
 * gets. A GPS fix is placed on the shadow LocationManager, and the permission and provider state
 * are changed between three requests. Each request runs the LocationService it started by hand,
 * because Robolectric only records the start. The cases run in order and build on each other: the
 * permission granted for the first still holds in the second.
 */
package com.garmeria.esupcommon.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.garmeria.Programs;
import com.garmeria.esup.activity.MainActivity;
import com.garmeria.esupcommon.Utils;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LocationServiceTest {

    /** Job 5: receiveLastKnownLocation starts LocationService, which broadcasts what the device reports; with no fix to come or without the permission, null. */
    @Test
    public void lastKnownLocationComesFromTheServiceOrNullWithoutPermission() {
        MainActivity activity = Programs.launch(MainActivity.class);
        Programs.chooseConfig();
        // Coordinates chosen so the latitude and longitude checks below cannot pass by swapping
        // the two values.
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(35.7);
        fix.setLongitude(51.4);
        LocationManager manager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
        // The shadow hands this fix back as the GPS provider's last known location once the
        // service asks for it.
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);

        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        List<Location> received = receive(activity);
        // One request gives exactly one callback, whatever the outcome.
        assertEquals(1, received.size());
        assertEquals(35.7, received.get(0).getLatitude(), 1e-9);
        assertEquals(51.4, received.get(0).getLongitude(), 1e-9);

        // no last known location and the GPS switched off: no fix will come, null at once
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, null);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        received = receive(activity);
        assertEquals(1, received.size());
        assertNull(received.get(0));

        // The last known location is still null from the case above when the permission is taken
        // away; the service is started all the same and reports once.
        shadowOf(activity.getApplication()).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        received = receive(activity);
        assertEquals(1, received.size());
        assertNull(received.get(0));
    }

    /** Asks for the location and runs the service the call starts, as Android would. */
    private static List<Location> receive(MainActivity activity) {
        // Collects every value passed to the callback, nulls included, so the size checks count
        // deliveries.
        List<Location> received = new ArrayList<>();
        Utils.receiveLastKnownLocation(activity, received::add);
        // Taking the next started service uses up that intent, so each call sees only the start
        // its own request made.
        Intent started = shadowOf(activity).getNextStartedService();
        assertEquals(LocationService.class.getName(), started.getComponent().getClassName());
        // Built with the very intent that was started, so the service reads the same extras; the
        // start id is 1 and there are no flags.
        Robolectric.buildService(LocationService.class, started).create().startCommand(0, 1);
        // Runs what is queued on the main looper so the delivered result reaches the list before
        // it is returned.
        shadowOf(Looper.getMainLooper()).idle();
        return received;
    }
}
