/*
 * Projects latitude and longitude on the WGS84 ellipsoid onto the UTM grid and back, using
 * truncated series in powers of the longitude offset (forward) and of the scaled easting
 * (inverse). Both directions share the ellipsoid constants and centralMeridian, and the inverse's
 * mu reuses the leading coefficient of meridianArc. Callers pass an array that receives the
 * result, and the inverse needs the zone and hemisphere that the forward projection implied.
 */
package com.garmeria.common;

/**
 * WGS84 geographic &lt;-&gt; UTM conversion (Snyder's transverse Mercator series).
 * Latitudes and longitudes are in degrees, UTM coordinates in meters.
 */
public class SpatialUtil {

    private static final double SM_A = 6378137.0;
    private static final double SM_F = 1 / 298.257223563;
    /**
     * E2 is the ellipsoid's first eccentricity squared and EP2 its second, both derived from the
     * flattening.
     */
    private static final double E2 = SM_F * (2 - SM_F);
    private static final double EP2 = E2 / (1 - E2);
    private static final double UTM_SCALE_FACTOR = 0.9996;
    private static final double FALSE_EASTING = 500000.0;
    private static final double FALSE_NORTHING_SOUTH = 10000000.0;

    /**
     * @param xy receives {x (easting), y (northing)}; the northing of a southern point has
     *           the 10,000,000 m false northing added
     * @return the UTM zone (1..60)
     */
    public static int LatLonToUTMXY(double lat, double lon, double[] xy) {
        // Six-degree zones counted from 180° W: lon 51.4 gives floor(231.4 / 6) + 1 = 39; lon 180
        // would give 61 and is clamped to 60.
        int zone = (int) Math.floor((lon + 180.0) / 6) + 1;
        if (zone > 60)
            zone = 60;

        double phi = Math.toRadians(lat);
        double dLambda = Math.toRadians(lon - centralMeridian(zone));

        double sinPhi = Math.sin(phi);
        double cosPhi = Math.cos(phi);
        double tanPhi = Math.tan(phi);

        // n is the radius of curvature in the prime vertical at phi.
        double n = SM_A / Math.sqrt(1 - E2 * sinPhi * sinPhi);
        double t = tanPhi * tanPhi;
        double c = EP2 * cosPhi * cosPhi;
        double a = cosPhi * dLambda;
        double m = meridianArc(phi);

        double a2 = a * a, a3 = a2 * a, a4 = a3 * a, a5 = a4 * a, a6 = a5 * a;

        double x = UTM_SCALE_FACTOR * n * (a + (1 - t + c) * a3 / 6
                + (5 - 18 * t + t * t + 72 * c - 58 * EP2) * a5 / 120) + FALSE_EASTING;
        double y = UTM_SCALE_FACTOR * (m + n * tanPhi * (a2 / 2
                + (5 - t + 9 * c + 4 * c * c) * a4 / 24
                + (61 - 58 * t + t * t + 600 * c - 330 * EP2) * a6 / 720));
        // Only a negative northing is shifted, so a point on the equator keeps y = 0.
        if (y < 0)
            y += FALSE_NORTHING_SOUTH;

        xy[0] = x;
        xy[1] = y;
        return zone;
    }

    /**
     * @param south  true if the point is in the southern hemisphere
     * @param latlon receives {lat, lon} in degrees
     */
    public static void UTMXYToLatLon(double x, double y, int zone, boolean south, double[] latlon) {
        // Undoes the false offsets; south must be true exactly for points whose forward northing
        // was shifted, that is negative latitudes.
        x -= FALSE_EASTING;
        if (south)
            y -= FALSE_NORTHING_SOUTH;

        double e4 = E2 * E2, e6 = e4 * E2;
        double mu = (y / UTM_SCALE_FACTOR) / (SM_A * (1 - E2 / 4 - 3 * e4 / 64 - 5 * e6 / 256));
        double sqrt = Math.sqrt(1 - E2);
        double e1 = (1 - sqrt) / (1 + sqrt);
        double e12 = e1 * e1, e13 = e12 * e1, e14 = e13 * e1;

        // phi1 is the footpoint latitude, whose meridian arc equals the northing; the series below
        // correct it toward the point's own latitude.
        double phi1 = mu + (3 * e1 / 2 - 27 * e13 / 32) * Math.sin(2 * mu)
                + (21 * e12 / 16 - 55 * e14 / 32) * Math.sin(4 * mu)
                + (151 * e13 / 96) * Math.sin(6 * mu)
                + (1097 * e14 / 512) * Math.sin(8 * mu);

        double sinPhi1 = Math.sin(phi1);
        double cosPhi1 = Math.cos(phi1);
        double tanPhi1 = Math.tan(phi1);
        double w = 1 - E2 * sinPhi1 * sinPhi1;

        double n1 = SM_A / Math.sqrt(w);
        double t1 = tanPhi1 * tanPhi1;
        double c1 = EP2 * cosPhi1 * cosPhi1;
        double r1 = SM_A * (1 - E2) / Math.pow(w, 1.5);
        double d = x / (n1 * UTM_SCALE_FACTOR);

        double d2 = d * d, d3 = d2 * d, d4 = d3 * d, d5 = d4 * d, d6 = d5 * d;

        double phi = phi1 - (n1 * tanPhi1 / r1) * (d2 / 2
                - (5 + 3 * t1 + 10 * c1 - 4 * c1 * c1 - 9 * EP2) * d4 / 24
                + (61 + 90 * t1 + 298 * c1 + 45 * t1 * t1 - 252 * EP2 - 3 * c1 * c1) * d6 / 720);
        double lambda = (d - (1 + 2 * t1 + c1) * d3 / 6
                + (5 - 2 * c1 + 28 * t1 - 3 * c1 * c1 + 8 * EP2 + 24 * t1 * t1) * d5 / 120) / cosPhi1;

        latlon[0] = Math.toDegrees(phi);
        latlon[1] = centralMeridian(zone) + Math.toDegrees(lambda);
    }

    private static double centralMeridian(int zone) {
        // Zone 39 gives -183 + 234 = 51°, the middle of its 48° to 54° band.
        return -183.0 + zone * 6.0;
    }

    /**
     * Meridian arc length in meters from the equator to latitude phi (radians).
     */
    private static double meridianArc(double phi) {
        double e4 = E2 * E2, e6 = e4 * E2;
        return SM_A * ((1 - E2 / 4 - 3 * e4 / 64 - 5 * e6 / 256) * phi
                - (3 * E2 / 8 + 3 * e4 / 32 + 45 * e6 / 1024) * Math.sin(2 * phi)
                + (15 * e4 / 256 + 45 * e6 / 1024) * Math.sin(4 * phi)
                - (35 * e6 / 3072) * Math.sin(6 * phi));
    }
}
