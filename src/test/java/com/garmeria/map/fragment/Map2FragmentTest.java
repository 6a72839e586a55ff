package com.garmeria.map.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.garmeria.Map2FragmentExample;
import com.garmeria.Screen;
import com.mapbox.mapboxsdk.maps.MapboxMap;
import com.mapbox.mapboxsdk.style.sources.RasterSource;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** map.fragment.Map2Fragment, the Mapbox twin of the esup map, as its example hosts it. */
@RunWith(RobolectricTestRunner.class)
public class Map2FragmentTest {

    /** Hosted with the session's arguments: the profile's camera, and its layers (base map, parcels) as raster sources and layers of the style. */
    @Test
    public void loadsTheProfileAndItsLayersIntoTheStyle() {
        Map2Fragment map = Map2FragmentExample.open();
        MapboxMap mapbox = Map2FragmentExample.mapbox(map);
        Screen.waitFor("the profile", () -> mapbox.getCameraPosition().zoom == 16);
        assertEquals(35.683, mapbox.getCameraPosition().target.getLatitude(), 1e-6);
        assertEquals(51.3845, mapbox.getCameraPosition().target.getLongitude(), 1e-6);
        Screen.waitFor("the profile's layers", () -> mapbox.getStyle().getLayer("raster-layer-1") != null);
        assertNotNull(mapbox.getStyle().getLayer("raster-layer-100"));
        assertEquals(RasterSource.class, mapbox.getStyle().getSource("raster-source-1").getClass());
        assertNull("the buildings are off", mapbox.getStyle().getLayer("raster-layer-2"));
    }
}
