/*
 * Tests the map picker that MapActivityExample hosts. The example opens it at a given centre and
 * zoom and can refuse its permissions. The first test checks the view's centre, zoom and tile
 * source, and sends the tile for that point through the provider into its SQLite tile cache. It
 * then gives a long press at a nearby point straight to the MapEventsOverlay and reads the
 * picker's selection. The other tests cover finishing when permissions are refused and the static
 * lat/lng reader.
 */
package com.garmeria.map;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Point;
import android.view.MotionEvent;

import com.garmeria.MapActivityExample;
import com.garmeria.MapActivityExample.Picker;
import com.garmeria.Screen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.osmdroid.tileprovider.MapTile;
import org.osmdroid.tileprovider.modules.SqlTileWriter;
import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.overlay.MapEventsOverlay;
import org.osmdroid.views.overlay.Marker;
import org.osmdroid.views.overlay.Overlay;
import org.robolectric.RobolectricTestRunner;

/** map.MapActivity as its example hosts it. */
@RunWith(RobolectricTestRunner.class)
public class MapActivityTest {

    /** Started with the extras: the Google road map there, its tiles from mt0.google.com; a long press selects its point. */
    @Test
    public void showsTheExtrasPlaceWithGoogleTilesAndSelectsByLongPress() {
        // The arguments are latitude, longitude, zoom and whether the asked permissions are
        // granted; false makes the activity finish, as the second test shows.
        Picker picker = MapActivityExample.open(35.6834, 51.3834, 17, true);
        // The zoom reaching 17 is the sign that the extras have been applied, because the view
        // settles after start.
        Screen.waitFor("the extras' place", () -> picker.map().getZoomLevel() == 17);
        assertEquals(35.6834, picker.map().getMapCenter().getLatitude(), 1e-4);
        assertEquals(51.3834, picker.map().getMapCenter().getLongitude(), 1e-4);
        assertEquals("GoogleMap", picker.map().getTileProvider().getTileSource().name());

        // The tile at the same point and zoom, so it is one the view itself would ask for.
        MapTile tile = MapActivityExample.tile(35.6834, 51.3834, 17);
        SqlTileWriter cache = (SqlTileWriter) picker.map().getTileProvider().getTileWriter();
        // A miss here starts a download, and the writer then stores the tile under the source's
        // name, which the wait below polls.
        picker.map().getTileProvider().getMapTile(tile);
        Screen.waitFor("the Google tile in the cache", () -> cache.exists("GoogleMap", tile));

        // 0.0006 degrees north and east of the centre, close enough to stay on screen at zoom 17.
        GeoPoint pressed = new GeoPoint(35.6840, 51.3840);
        // The press has to carry screen pixels; the overlay turns them back into a GeoPoint.
        Point at = picker.map().getProjection().toPixels(pressed, null);
        MapEventsOverlay events = null;
        for (Overlay o : picker.map().getOverlays()) if (o instanceof MapEventsOverlay) events = (MapEventsOverlay) o;
        // Called directly, so no gesture detection or timing is involved; the event only supplies
        // the position.
        events.onLongPress(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, at.x, at.y, 0), picker.map());
        assertEquals(1, picker.selected.size());
        // Entries are stored as longitude then latitude, the reverse of the constructor above.
        assertEquals(51.3840, picker.selected.get(0)[0], 1e-4);
        assertEquals(35.6840, picker.selected.get(0)[1], 1e-4);
        // The new marker is added last, so it sits on top of the other overlays.
        assertTrue(picker.map().getOverlays().get(picker.map().getOverlays().size() - 1) instanceof Marker);
    }

    /** Refused the permissions it asks for, it finishes. */
    @Test
    public void finishesWithoutThePermissions() {
        assertTrue(MapActivityExample.open(35.6834, 51.3834, 16, false).isFinishing());
    }

    /** getGoogleLatLon reads lat and lng (in that order) out of a place page's cacheResponse; a page without one gives null. */
    @Test
    public void readsTheLatLngOfAPlacePage() {
        server.StandInServer.start();
        // The result is latitude first, then longitude.
        assertArrayEquals(new double[]{35.6834, 51.3834}, MapActivity.getGoogleLatLon(MapActivityExample.PLACE), 1e-9);
        assertNull(MapActivity.getGoogleLatLon("http://maps.google.com/maps?q=9-9-999-9-0-0-0"));
    }
}
