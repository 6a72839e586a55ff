package com.garmeria;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageManager;

import com.garmeria.map.MapActivity;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.osmdroid.tileprovider.MapTile;
import org.osmdroid.views.MapView;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

/**
 * Hosts map.MapActivity (README: mvn test -Dtest=MapActivityExample) as a caller does: its subclass marks the point a
 * long press selects; it is started with EXTRA_LAT, EXTRA_LNG and EXTRA_ZOOM, asks for its permissions, which are
 * granted, and starts again. Its screen goes to target/screens/map-activity.png and .txt, and the .txt ends with what
 * getGoogleLatLon reads from the place page of a code. Not part of the default test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MapActivityExample {
    public static final String PLACE = "http://maps.google.com/maps?q=1-2-3-4-0-0-0";

    /** The caller's MapActivity: a long press marks the selected point. */
    public static class Picker extends MapActivity {
        public final List<double[]> selected = new ArrayList<>();

        @Override
        protected void onSelection(double lng, double lat) {
            selected.add(new double[]{lng, lat});
            addMarker(lng, lat);
        }

        public MapView map() {
            return mapView;
        }
    }

    /** Starts the picker there; with the permissions granted it starts again, which is returned; denied, the first is. */
    public static Picker open(double lat, double lng, int zoom, boolean grant) {
        server.StandInServer.start();
        Programs.mountStorage();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Picker.class).putExtra(MapActivity.EXTRA_LAT, lat)
                .putExtra(MapActivity.EXTRA_LNG, lng).putExtra(MapActivity.EXTRA_ZOOM, zoom);
        // The first start asks for its permissions, and only the start it triggers afterwards sees
        // them granted.
        Picker first = Robolectric.buildActivity(Picker.class, intent).setup().get();
        ShadowActivity.PermissionsRequest asked = shadowOf(first).getLastRequestedPermission();
        // The array is zero-filled, which is PERMISSION_GRANTED, so on the granting path only the
        // shadow's grants need setting before the result is delivered.
        int[] results = new int[asked.requestedPermissions.length];
        if (grant)
            shadowOf(first.getApplication()).grantPermissions(asked.requestedPermissions);
        else
            Arrays.fill(results, PackageManager.PERMISSION_DENIED);
        first.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, results);
        if (!grant)
            return first;
        // The activity restarts itself; the intent it started is built here into a new activity,
        // so the returned picker is the second one.
        return Robolectric.buildActivity(Picker.class, Programs.assertStarted(first, Picker.class)).setup().get();
    }

    /** The tile at the point and zoom (Web Mercator). */
    public static MapTile tile(double lat, double lng, int zoom) {
        // This holds for zoom below 31, where the int shift stays positive, and for latitudes
        // inside Web Mercator's tile range. Example: lat 0, lng 0, zoom 1 gives tile (1, 1); the
        // test point at zoom 16 gives x = 231.3834 / 360 × 65536 ≈ 42122.
        double n = 1 << zoom, r = Math.toRadians(lat);
        return new MapTile(zoom, (int) ((lng + 180) / 360 * n), (int) ((1 - Math.log(Math.tan(r) + 1 / Math.cos(r)) / Math.PI) / 2 * n));
    }

    @Test
    public void start() throws Exception {
        Picker picker = open(35.6834, 51.3834, 16, true);
        Screen.waitFor("the map there", () -> picker.map().getZoomLevel() == 16);
        Screen.save(picker, "map-activity"); // drawing asks for the tiles
        MapTile centre = tile(35.6834, 51.3834, 16);
        org.osmdroid.tileprovider.modules.SqlTileWriter cache = (org.osmdroid.tileprovider.modules.SqlTileWriter) picker.map().getTileProvider().getTileWriter();
        // The cache is keyed by tile source name and tile, so this waits until the centre tile is
        // written.
        Screen.waitFor("the tiles", () -> cache.exists("GoogleMap", centre));
        for (int i = 0; i < 3; i++) { // drawing loads the tiles from the cache, then draws them
            Screen.save(picker, "map-activity");
            Thread.sleep(300);
            // A condition that always holds just runs the main looper once.
            Screen.waitFor("the tiles loaded", () -> true);
        }
        // This appends, because save rewrote the .txt.
        try (FileOutputStream out = new FileOutputStream("target/screens/map-activity.txt", true)) {
            out.write(("\ngetGoogleLatLon(" + PLACE + ") = " + Arrays.toString(MapActivity.getGoogleLatLon(PLACE))).getBytes("UTF-8"));
        }
    }
}
