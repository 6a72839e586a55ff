/*
 * Stand-in for the Mapbox annotation plugin (com.mapbox.mapboxsdk:mapbox-android-plugin-annotation-v9)
 * for the Mapbox Maps SDK for Android: the plugin draws through the SDK's native renderer, which
 * cannot load on the JVM (Robolectric), so the app runs against plain classes in stubs/.
 * A circle keeps the point and paint values it was created with.
 */
package com.mapbox.mapboxsdk.plugins.annotation;

import com.mapbox.geojson.Point;

public class Circle extends Annotation {
    private final Point geometry;
    private final Float radius;
    private final String color;
    private final Float opacity;
    private final Float strokeWidth;
    private final String strokeColor;
    private final Float strokeOpacity;

    Circle(Point geometry, Float radius, String color, Float opacity, Float strokeWidth, String strokeColor, Float strokeOpacity) {
        this.geometry = geometry;
        this.radius = radius;
        this.color = color;
        this.opacity = opacity;
        this.strokeWidth = strokeWidth;
        this.strokeColor = strokeColor;
        this.strokeOpacity = strokeOpacity;
    }
}
