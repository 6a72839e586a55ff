package com.garmeria.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.osmdroid.util.GeoPoint;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest {

    // about 1.8 km square in Tehran; WKT is "lon lat"
    private static final String SQUARE =
            "POLYGON ((51.38 35.68, 51.40 35.68, 51.40 35.70, 51.38 35.70, 51.38 35.68))";
    // 0.01 degree east of the square's east edge: about 904 m
    private static final double[] EAST = {35.69, 51.41};

    @Test
    public void centroidOfWktIsLatLon() {
        GeoPoint centroid = Utils.getCentroid(SQUARE);
        assertEquals(35.69, centroid.getLatitude(), 1e-9);
        assertEquals(51.39, centroid.getLongitude(), 1e-9);
        // Malformed WKT gives null, not an exception.
        assertNull(Utils.getCentroid("POLYGON ((51.38"));
    }

    /** [lat, lon] in, [easting, northing, zone] out. */
    @Test
    public void toUtmOfTehran() {
        double[] utm = Utils.toUTM(new double[]{35.6892, 51.3890});
        assertEquals(535196.78, utm[0], 0.05);
        assertEquals(3949546.79, utm[1], 0.05);
        // Zone = floor((51.389 + 180) / 6) + 1 = floor(38.56) + 1 = 39.
        assertEquals(39, utm[2], 0);
    }

    /** To Lambert-93 CTS finds two operations: the most precise one is taken, not both one after the other (Paris). */
    @Test
    public void transformTakesOneOperation() {
        // The input is [lon, lat] here, unlike toUTM's [lat, lon].
        double[] paris = Utils.transform("EPSG:4326", "EPSG:2154", new double[]{2.3522, 48.8566});
        // Tolerance of 1 m on each axis.
        assertEquals(652469, paris[0], 1);
        assertEquals(6862035, paris[1], 1);
    }

    /** The tolerance, in metres, widens the polygon. */
    @Test
    public void pointInPolygonWithTolerance() {
        assertTrue(Utils.isPointInsidePolygon(SQUARE, 0, new double[]{35.69, 51.39}));
        // 850 m falls short of the 904 m gap, so the point is outside. 950 m reaches it.
        assertFalse(Utils.isPointInsidePolygon(SQUARE, 850, EAST));
        assertTrue(Utils.isPointInsidePolygon(SQUARE, 950, EAST));
    }

    /** The nearest point of an edge counts, not only the vertices (those are about 1.4 km away). */
    @Test
    public void minDistanceIsToTheNearestEdge() {
        assertEquals(904, Utils.getMinDistance(SQUARE, EAST), 3);
        // Empty WKT gives null.
        assertNull(Utils.getMinDistance("", EAST));
    }
}
