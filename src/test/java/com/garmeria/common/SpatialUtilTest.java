package com.garmeria.common;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class SpatialUtilTest {

    // reference values from Krüger's series (as in GeographicLib), to the centimetre
    @Test
    public void tehranIsZone39AndRoundTrips() {
        // Zone 39 spans 48° to 54°E. 51.389° lies east of its 51° meridian, so the easting is
        // above 500000.
        assertRoundTrip(35.6892, 51.3890, false, 39, 535196.78, 3949546.79);
    }

    /** South of the equator the northing carries the 10,000,000 m false northing. */
    @Test
    public void sydneyIsZone56SouthAndRoundTrips() {
        // Zone 56 is centred on 153°E. 151.2° lies west of it, so the easting is below 500000.
        assertRoundTrip(-33.8688, 151.2093, true, 56, 334368.63, 6250948.35);
    }

    private static void assertRoundTrip(double lat, double lon, boolean south, int zone,
                                         double easting, double northing) {
        double[] xy = new double[2];
        assertEquals(zone, SpatialUtil.LatLonToUTMXY(lat, lon, xy));
        // 0.05 m of slack against references given to the centimetre.
        assertEquals(easting, xy[0], 0.05);
        assertEquals(northing, xy[1], 0.05);

        double[] latlon = new double[2];
        // The hemisphere is passed in, since the northing alone does not tell it.
        SpatialUtil.UTMXYToLatLon(xy[0], xy[1], zone, south, latlon);
        // 1e-7 degree is about a centimetre.
        assertEquals(lat, latlon[0], 1e-7);
        assertEquals(lon, latlon[1], 1e-7);
    }
}
