/*
 * Stand-in for the Mapbox annotation plugin (com.mapbox.mapboxsdk:mapbox-android-plugin-annotation-v9)
 * for the Mapbox Maps SDK for Android: the plugin draws through the SDK's native renderer, which
 * cannot load on the JVM (Robolectric), so the app runs against plain classes in stubs/.
 * Collects a circle's point and paint values for CircleManager.create.
 */
package com.mapbox.mapboxsdk.plugins.annotation;

import com.mapbox.geojson.Point;
import com.mapbox.mapboxsdk.geometry.LatLng;

public class CircleOptions {
    private Point geometry;
    private Float radius;
    private String color;
    private Float opacity;
    private Float strokeWidth;
    private String strokeColor;
    private Float strokeOpacity;

    public CircleOptions() {
    }

    public CircleOptions withGeometry(Point geometry) {
        this.geometry = geometry;
        return this;
    }

    public CircleOptions withLatLng(LatLng latLng) {
        this.geometry = Point.fromLngLat(latLng.getLongitude(), latLng.getLatitude());
        return this;
    }

    public CircleOptions withCircleRadius(Float radius) {
        this.radius = radius;
        return this;
    }

    public CircleOptions withCircleColor(String color) {
        this.color = color;
        return this;
    }

    public CircleOptions withCircleOpacity(Float opacity) {
        this.opacity = opacity;
        return this;
    }

    public CircleOptions withCircleStrokeWidth(Float strokeWidth) {
        this.strokeWidth = strokeWidth;
        return this;
    }

    public CircleOptions withCircleStrokeColor(String strokeColor) {
        this.strokeColor = strokeColor;
        return this;
    }

    public CircleOptions withCircleStrokeOpacity(Float strokeOpacity) {
        this.strokeOpacity = strokeOpacity;
        return this;
    }

    Circle build() {
        return new Circle(geometry, radius, color, opacity, strokeWidth, strokeColor, strokeOpacity);
    }
}
