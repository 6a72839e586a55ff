/*
 * Stand-in for com.mapbox.mapboxsdk.camera.CameraPosition of the Mapbox Maps SDK for Android, whose
 * renderer is native code that cannot load on the JVM. A plain value class: target, zoom, tilt and
 * bearing. A Builder leaves the values it was not given unset (target null, numbers NaN); applying
 * such a position through CameraUpdateFactory keeps the map's current value for them.
 */
package com.mapbox.mapboxsdk.camera;

import com.mapbox.mapboxsdk.geometry.LatLng;

import java.util.Locale;

public final class CameraPosition {
    public final LatLng target;
    public final double zoom;
    public final double tilt;
    public final double bearing;

    public CameraPosition(LatLng target, double zoom, double tilt, double bearing) {
        this.target = target;
        this.zoom = zoom;
        this.tilt = tilt;
        this.bearing = bearing;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof CameraPosition)) return false;
        CameraPosition other = (CameraPosition) o;
        return (target == null ? other.target == null : target.equals(other.target))
                && Double.compare(zoom, other.zoom) == 0
                && Double.compare(tilt, other.tilt) == 0
                && Double.compare(bearing, other.bearing) == 0;
    }

    @Override
    public int hashCode() {
        int h = target == null ? 0 : target.hashCode();
        h = 31 * h + Double.valueOf(zoom).hashCode();
        h = 31 * h + Double.valueOf(tilt).hashCode();
        return 31 * h + Double.valueOf(bearing).hashCode();
    }

    @Override
    public String toString() {
        return String.format(Locale.US, "Target: %s, Zoom:%f, Bearing:%f, Tilt:%f", target, zoom, bearing, tilt);
    }

    public static final class Builder {
        private LatLng target;
        /**
         * Unset numbers are NaN here; the SDK's Builder starts them at -1.
         */
        private double zoom = Double.NaN;
        private double tilt = Double.NaN;
        private double bearing = Double.NaN;

        public Builder() {
        }

        public Builder target(LatLng target) {
            this.target = target;
            return this;
        }

        public Builder zoom(double zoom) {
            this.zoom = zoom;
            return this;
        }

        public Builder tilt(double tilt) {
            this.tilt = tilt;
            return this;
        }

        public Builder bearing(double bearing) {
            this.bearing = bearing;
            return this;
        }

        public CameraPosition build() {
            return new CameraPosition(target, zoom, tilt, bearing);
        }
    }
}
