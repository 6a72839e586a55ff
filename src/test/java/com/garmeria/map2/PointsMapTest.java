package com.garmeria.map2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import com.garmeria.PointsMapExample;
import com.garmeria.Screen;
import com.garmeria.map2.contracts.VectorLayer;
import com.garmeria.map2.fragments.MapFragment;
import com.mapbox.geojson.Feature;
import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.maps.MapView;
import com.mapbox.mapboxsdk.maps.MapboxMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** map2's MapFragment as its example hosts it. */
@RunWith(RobolectricTestRunner.class)
public class PointsMapTest {

    /** With an api key: its layers' metadata, the vector layer's points into the style; a click shows a point's info, a click beside none hides it. */
    @Test
    public void loadsTheKeysLayerAndShowsAClickedPointsInfo() {
        VectorLayer stations = new VectorLayer(30, "Name,Line");
        MapFragment map = PointsMapExample.open(PointsMapExample.API_KEY, stations);
        // The layer's points arrive asynchronously after its metadata.
        Screen.waitFor("the stations", () -> stations.getData() != null);
        assertEquals("ایستگاه های مترو", map.getAvailableLayers().get(30).optString("FarsiName"));
        // Only layer 30, the one asked for, is in the available layers.
        assertEquals(1, map.getAvailableLayers().size());
        assertEquals(3, stations.getData().features().size());
        MapView view = map.getView().findViewById(R.id.map);
        // A one-element array, because the lambda cannot assign a local variable.
        MapboxMap[] mapbox = new MapboxMap[1];
        view.getMapAsync(m -> mapbox[0] = m);
        // getMapAsync posts its callback, and idling runs it.
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(mapbox[0].getStyle().getSource(stations.getSourceId()));
        assertNotNull(mapbox[0].getStyle().getLayer(stations.getLayerId()));

        PointsMapExample.tap(map, new LatLng(35.7020, 51.4095));
        assertEquals(1, PointsMapExample.clicked.size());
        assertEquals("2", PointsMapExample.clicked.get(0).getProperties().optString("OBJECTID"));
        // The info view is added as the MapView's last child.
        TextView info = (TextView) view.getChildAt(view.getChildCount() - 1);
        assertEquals("ایستگاه تئاتر شهر - 1", info.getText().toString());
        // Only the clicked feature has selected true. Every other feature is false.
        for (Feature f : stations.getData().features())
            assertEquals("2".equals(f.getStringProperty("OBJECTID")), f.getBooleanProperty("selected"));

        // another point: its own info view in place of the first's
        PointsMapExample.tap(map, new LatLng(35.7005, 51.3910));
        assertEquals("3", PointsMapExample.clicked.get(1).getProperties().optString("OBJECTID"));
        // Clicking another point removes the first point's info view.
        assertTrue(info.getParent() == null);
        TextView second = (TextView) view.getChildAt(view.getChildCount() - 1);
        assertEquals("ایستگاه میدان انقلاب - 1", second.getText().toString());

        PointsMapExample.tap(map, new LatLng(35.6900, 51.3900));
        // A click beside every point adds nothing to clicked but still hides the info view.
        assertEquals(2, PointsMapExample.clicked.size());
        assertTrue(second.getParent() == null);

        // the raster layers cleared (there are none): the stations still take clicks
        map.clearRasterLayers();
        PointsMapExample.tap(map, new LatLng(35.7020, 51.4095));
        // Clearing the raster layers leaves the vector layer's click handling in place.
        assertEquals(3, PointsMapExample.clicked.size());

        // a layer without marker callbacks: a click selects the point and shows no info view
        stations.setMarkerCallbacks(null);
        PointsMapExample.tap(map, new LatLng(35.7005, 51.3910));
        for (Feature f : stations.getData().features())
            assertEquals("3".equals(f.getStringProperty("OBJECTID")), f.getBooleanProperty("selected"));

        // the layer removed: its layers and then its source leave the style
        map.removeVectorLayer(stations);
        // The layers must go first, since Mapbox will not remove a source that a layer still uses.
        assertNull(mapbox[0].getStyle().getLayer(stations.getLayerId()));
        assertNull(mapbox[0].getStyle().getSource(stations.getSourceId()));
    }

    /** Without an api key it shows nothing. */
    @Test
    public void showsNothingWithoutAnApiKey() {
        MapFragment map = PointsMapExample.open(null, new VectorLayer(30, "Name"));
        shadowOf(Looper.getMainLooper()).idle();
        // Without a key no view is created and no layers are fetched.
        assertNull(map.getView());
        assertNull(map.getAvailableLayers());
    }
}
