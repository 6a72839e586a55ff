/*
 * Stand-in for com.mapbox.mapboxsdk.location.LocationComponentOptions of the Mapbox Maps SDK for
 * Android, whose renderer is native code that cannot load on the JVM. Nothing is drawn, so the
 * options carry nothing; only builder(context).build() is used.
 */
package com.mapbox.mapboxsdk.location;

import android.content.Context;

public class LocationComponentOptions {
    private LocationComponentOptions() {
    }

    public static Builder builder(Context context) {
        return new Builder();
    }

    public static class Builder {
        Builder() {
        }

        public LocationComponentOptions build() {
            return new LocationComponentOptions();
        }
    }
}
