/*
 * Stand-in for the Mapbox annotation plugin (com.mapbox.mapboxsdk:mapbox-android-plugin-annotation-v9)
 * for the Mapbox Maps SDK for Android: the plugin draws through the SDK's native renderer, which
 * cannot load on the JVM (Robolectric), so the app runs against plain classes in stubs/.
 * A line keeps the line string and paint values it was created with.
 */
package com.mapbox.mapboxsdk.plugins.annotation;

import com.mapbox.geojson.LineString;

public class Line extends Annotation {
    private final LineString geometry;
    private final String color;
    private final Float width;

    Line(LineString geometry, String color, Float width) {
        this.geometry = geometry;
        this.color = color;
        this.width = width;
    }
}
