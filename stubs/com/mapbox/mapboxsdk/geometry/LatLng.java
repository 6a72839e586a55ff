/*
 * Stand-in for com.mapbox.mapboxsdk.geometry.LatLng of the Mapbox Maps SDK for Android, whose
 * renderer is native code that cannot load on the JVM. A plain value class: latitude and
 * longitude in degrees, compared by value.
 */
package com.mapbox.mapboxsdk.geometry;

import java.util.Locale;

public class LatLng {
    private final double latitude;
    private final double longitude;

    public LatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof LatLng)) return false;
        LatLng other = (LatLng) o;
        return Double.compare(latitude, other.latitude) == 0 && Double.compare(longitude, other.longitude) == 0;
    }

    @Override
    public int hashCode() {
        return 31 * Double.valueOf(latitude).hashCode() + Double.valueOf(longitude).hashCode();
    }

    @Override
    public String toString() {
        return String.format(Locale.US, "LatLng[latitude=%f, longitude=%f]", latitude, longitude);
    }
}
