/*
 * Stand-in for the Mapbox annotation plugin (com.mapbox.mapboxsdk:mapbox-android-plugin-annotation-v9)
 * for the Mapbox Maps SDK for Android: the plugin draws through the SDK's native renderer, which
 * cannot load on the JVM (Robolectric), so the app runs against plain classes in stubs/.
 * Collects a line's geometry and paint values for LineManager.create.
 */
package com.mapbox.mapboxsdk.plugins.annotation;

import com.mapbox.geojson.LineString;
import com.mapbox.geojson.Point;
import com.mapbox.mapboxsdk.geometry.LatLng;

import java.util.ArrayList;
import java.util.List;

public class LineOptions {
    private LineString geometry;
    private String color;
    private Float width;

    public LineOptions() {
    }

    public LineOptions withGeometry(LineString geometry) {
        this.geometry = geometry;
        return this;
    }

    public LineOptions withLatLngs(List<LatLng> latLngs) {
        List<Point> points = new ArrayList<>();
        for (LatLng latLng : latLngs)
            points.add(Point.fromLngLat(latLng.getLongitude(), latLng.getLatitude()));
        this.geometry = LineString.fromLngLats(points);
        return this;
    }

    public LineOptions withLineColor(String color) {
        this.color = color;
        return this;
    }

    public LineOptions withLineWidth(Float width) {
        this.width = width;
        return this;
    }

    Line build() {
        return new Line(geometry, color, width);
    }
}
