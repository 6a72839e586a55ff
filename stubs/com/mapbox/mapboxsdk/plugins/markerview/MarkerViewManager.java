/*
 * Stand-in for the Mapbox markerview plugin (com.mapbox.mapboxsdk:mapbox-android-plugin-markerview-v9)
 * for the Mapbox Maps SDK for Android: it is not served at the version the app needs, and the SDK it
 * sits on renders through native code that cannot load on the JVM (Robolectric).
 * Keeps its markers (a marker added twice is kept once). An added marker's view becomes a child of
 * the MapView, placed with its bottom centre at the marker's point on screen (through the map's
 * projection, when added or moved); removing the marker or onDestroy takes the views out again.
 */
package com.mapbox.mapboxsdk.plugins.markerview;

import android.graphics.PointF;
import android.view.View;
import android.view.ViewGroup;

import com.mapbox.mapboxsdk.maps.MapView;
import com.mapbox.mapboxsdk.maps.MapboxMap;

import java.util.ArrayList;
import java.util.List;

public class MarkerViewManager {
    private final MapView mapView;
    private final MapboxMap mapboxMap;
    private final List<MarkerView> markers = new ArrayList<>();

    public MarkerViewManager(MapView mapView, MapboxMap mapboxMap) {
        this.mapView = mapView;
        this.mapboxMap = mapboxMap;
    }

    public void addMarker(MarkerView markerView) {
        if (markers.contains(markerView))
            return;
        markers.add(markerView);
        markerView.manager = this;
        View view = markerView.getView();
        if (view != null) {
            if (view.getParent() instanceof ViewGroup && view.getParent() != mapView)
                ((ViewGroup) view.getParent()).removeView(view);
            if (view.getParent() == null)
                mapView.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        place(markerView);
    }

    public void removeMarker(MarkerView markerView) {
        if (!markers.remove(markerView))
            return;
        markerView.manager = null;
        View view = markerView.getView();
        if (view != null && view.getParent() == mapView)
            mapView.removeView(view);
    }

    public void onDestroy() {
        for (MarkerView markerView : new ArrayList<>(markers))
            removeMarker(markerView);
    }

    void place(MarkerView markerView) {
        View view = markerView.getView();
        if (view == null || markerView.getLatLng() == null)
            return;
        PointF point = mapboxMap.getProjection().toScreenLocation(markerView.getLatLng());
        view.setX(point.x - view.getMeasuredWidth() / 2f);
        view.setY(point.y - view.getMeasuredHeight());
    }
}
