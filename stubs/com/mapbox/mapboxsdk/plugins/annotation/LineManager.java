/*
 * Stand-in for the Mapbox annotation plugin (com.mapbox.mapboxsdk:mapbox-android-plugin-annotation-v9)
 * for the Mapbox Maps SDK for Android: the plugin draws through the SDK's native renderer, which
 * cannot load on the JVM (Robolectric), so the app runs against plain classes in stubs/.
 * Keeps the lines it creates.
 */
package com.mapbox.mapboxsdk.plugins.annotation;

import com.mapbox.mapboxsdk.maps.MapView;
import com.mapbox.mapboxsdk.maps.MapboxMap;
import com.mapbox.mapboxsdk.maps.Style;

public class LineManager extends AnnotationManager<Line> {
    public LineManager(MapView mapView, MapboxMap mapboxMap, Style style) {
        super(mapView, mapboxMap, style);
    }

    public Line create(LineOptions options) {
        return add(options.build());
    }
}
