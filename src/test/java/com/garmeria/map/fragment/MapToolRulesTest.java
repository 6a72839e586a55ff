/*
 * Checks MapCommon's rules directly: the geofence check against a position, the identify buffer
 * ring, and the minimum point counts for building a geometry. The geofence test changes
 * EsupFactory's static config by reflection and puts it back afterwards.
 */
package com.garmeria.map.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.garmeria.esupcommon.EsupFactory;
import com.vividsolutions.jts.geom.Coordinate;
import com.vividsolutions.jts.geom.Geometry;

import java.lang.reflect.Field;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.osmdroid.util.GeoPoint;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The rules the map's drawing tools rest on: the geofence, the identify buffer, the drawn geometry by type. */
@RunWith(RobolectricTestRunner.class)
public class MapToolRulesTest {
    /**
     * The parcel is a square about 0.0008 degrees on a side, written in longitude-latitude order
     * and closed on its first point.
     */
    static final String PARCEL = "POLYGON ((51.3830 35.6830, 51.3838 35.6830, 51.3838 35.6838, 51.3830 35.6838, 51.3830 35.6830))";

    @Test
    public void geofenceAllowsOnlyWithinItsDistanceOfAKnownPosition() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Field config = EsupFactory.class.getDeclaredField("configJson");
        config.setAccessible(true);
        // The existing config is saved so that the finally block can restore it for other tests.
        Object served = config.get(null);
        try {
            config.set(null, new JSONObject());
            // With no distance setting there is no fence, so even a null position passes.
            assertTrue("no fence", MapCommon.checkDistance(context, null, PARCEL));

            config.set(null, new JSONObject().put("setting.map.geo_fence.distance", "100"));
            assertFalse(MapCommon.checkDistance(context, null, PARCEL));
            assertEquals("خطا در تشخیص موقعیت کاربر", ShadowToast.getTextOfLatestToast());
            // 35.6843 lies 0.0005 degrees north of the parcel's top edge at 35.6838, which is
            // about 55 m.
            assertTrue("about 55 m north", MapCommon.checkDistance(context, new double[]{35.6843, 51.3834}, PARCEL));
            // At 0.0050 degrees north the distance is about 555 m, over the limit of 100.
            assertFalse("about 555 m north", MapCommon.checkDistance(context, new double[]{35.6888, 51.3834}, PARCEL));
            assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().startsWith("عدم رعایت فاصله\nفاصله مجاز 100 فاصله کنونی 55"));
        } finally {
            config.set(null, served);
        }
    }

    @Test
    public void identifyBufferIsACircleOfTheDistanceInMetres() {
        GeoPoint centre = new GeoPoint(35.6804, 51.3804);
        List<Coordinate> ring = MapCommon.getBuffer(new Coordinate(51.3804, 35.6804), 16);
        assertTrue(ring.size() > 8);
        // Every ring point must be within 1 m of 16 m from the centre.
        for (Coordinate c : ring) assertEquals(16, centre.distanceTo(new GeoPoint(c.y, c.x)), 1.0); // whole metres, UTM scale
    }

    @Test
    public void drawnGeometryNeedsEnoughPointsForItsTypeAndClosesPolygons() {
        Coordinate[] three = {new Coordinate(51.3832, 35.6832), new Coordinate(51.3836, 35.6832), new Coordinate(51.3834, 35.6836)};
        Geometry polygon = MapCommon.getGeometry(4326, three, MapCommon.GeometryType.Polygon);
        // Three vertices come out closed as four coordinates, with the last equal to the first.
        assertEquals(4, polygon.getCoordinates().length);
        assertTrue(polygon.getCoordinates()[0].equals2D(polygon.getCoordinates()[3]));
        assertNull(MapCommon.getGeometry(4326, new Coordinate[]{three[0], three[1]}, MapCommon.GeometryType.Polygon));
        // Point needs exactly one coordinate, so two give null, while LineString needs at least
        // two.
        assertNull(MapCommon.getGeometry(4326, new Coordinate[]{three[0], three[1]}, MapCommon.GeometryType.Point));
        assertNull(MapCommon.getGeometry(4326, new Coordinate[]{three[0]}, MapCommon.GeometryType.LineString));
        assertEquals("LineString", MapCommon.getGeometry(4326, new Coordinate[]{three[0], three[1]}, MapCommon.GeometryType.LineString).getGeometryType());
    }
}
