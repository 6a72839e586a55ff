/*
 * Holds fixed coordinate boxes as public static arrays, one per city, each read by position rather
 * than by field name. The arrays are shared and mutable, so a write into one changes it for every
 * later reader.
 */
package com.garmeria.common;

/**
 * Approximate bounding boxes of the cities served by the panorama service, each as
 * {maxLat, minLng, minLat, maxLng} in WGS84 degrees (see Panorama.isInsideCity).
 */
public class CityConstants {

    /**
     * Read by that order, TEHRAN spans latitudes 35.55 to 35.84 and longitudes 51.09 to 51.61, so
     * a point at 35.70, 51.40 lies inside.
     */
    public static final double[] TEHRAN = {35.84, 51.09, 35.55, 51.61};
    public static final double[] MASHHAD = {36.42, 59.40, 36.19, 59.73};
    public static final double[] QAZVIN = {36.33, 49.93, 36.22, 50.10};
    public static final double[] Yasouj = {30.71, 51.54, 30.63, 51.63};
    public static final double[] ESFAHAN = {32.78, 51.52, 32.52, 51.82};
    public static final double[] Shahrood = {36.45, 54.93, 36.38, 55.03};
    public static final double[] Qom = {34.72, 50.78, 34.56, 50.98};
    public static final double[] YAZD = {31.95, 54.27, 31.82, 54.44};
    public static final double[] Kashan = {34.03, 51.38, 33.93, 51.51};
    public static final double[] Ramsar = {36.95, 50.60, 36.88, 50.72};
    public static final double[] Khoramabad = {33.52, 48.31, 33.43, 48.40};
    public static final double[] Tabriz = {38.15, 46.15, 37.99, 46.43};
    public static final double[] Dogonbadan = {30.39, 50.74, 30.33, 50.83};
    public static final double[] Gorgan = {36.87, 54.37, 36.80, 54.50};
    public static final double[] URMIA = {37.60, 44.98, 37.49, 45.12};
}
