/*
 * Stand-in for the Mapbox annotation plugin (com.mapbox.mapboxsdk:mapbox-android-plugin-annotation-v9)
 * for the Mapbox Maps SDK for Android: the plugin draws through the SDK's native renderer, which
 * cannot load on the JVM (Robolectric), so the app runs against plain classes in stubs/.
 * Keeps its symbols and click listeners. It listens for map clicks: a click within 12 dp (on
 * screen, through the map's projection) of a symbol calls the listeners with the topmost such
 * symbol and consumes the click.
 */
package com.mapbox.mapboxsdk.plugins.annotation;

import android.graphics.PointF;

import com.mapbox.mapboxsdk.geometry.LatLng;
import com.mapbox.mapboxsdk.maps.MapView;
import com.mapbox.mapboxsdk.maps.MapboxMap;
import com.mapbox.mapboxsdk.maps.Style;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class SymbolManager extends AnnotationManager<Symbol> {
    private static final float HIT_TOLERANCE_DP = 12f;

    private final List<OnSymbolClickListener> clickListeners = new CopyOnWriteArrayList<>();
    private final MapboxMap.OnMapClickListener mapClickListener = new MapboxMap.OnMapClickListener() {
        @Override
        public boolean onMapClick(LatLng point) {
            return onClick(point);
        }
    };
    private Boolean iconAllowOverlap;

    public SymbolManager(MapView mapView, MapboxMap mapboxMap, Style style) {
        super(mapView, mapboxMap, style);
        mapboxMap.addOnMapClickListener(mapClickListener);
    }

    public Symbol create(SymbolOptions options) {
        return add(options.build());
    }

    public void setIconAllowOverlap(Boolean value) {
        this.iconAllowOverlap = value;
    }

    public void addClickListener(OnSymbolClickListener listener) {
        if (listener != null)
            clickListeners.add(listener);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mapboxMap.removeOnMapClickListener(mapClickListener);
        clickListeners.clear();
    }

    private boolean onClick(LatLng point) {
        if (clickListeners.isEmpty())
            return false;
        PointF tap = mapboxMap.getProjection().toScreenLocation(point);
        float tolerance = HIT_TOLERANCE_DP * mapView.getResources().getDisplayMetrics().density;
        for (int i = getAnnotations().size() - 1; i >= 0; i--) {
            Symbol symbol = getAnnotations().valueAt(i);
            if (symbol.getLatLng() == null)
                continue;
            PointF at = mapboxMap.getProjection().toScreenLocation(symbol.getLatLng());
            if (Math.hypot(at.x - tap.x, at.y - tap.y) <= tolerance) {
                for (OnSymbolClickListener listener : clickListeners)
                    listener.onAnnotationClick(symbol);
                return true;
            }
        }
        return false;
    }
}
