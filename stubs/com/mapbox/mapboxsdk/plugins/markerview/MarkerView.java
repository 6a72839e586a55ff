/*
 * Stand-in for the Mapbox markerview plugin (com.mapbox.mapboxsdk:mapbox-android-plugin-markerview-v9)
 * for the Mapbox Maps SDK for Android: it is not served at the version the app needs, and the SDK it
 * sits on renders through native code that cannot load on the JVM (Robolectric).
 * A marker keeps its position and its Android view; while it is on a MarkerViewManager, setLatLng
 * moves the view to the new point.
 */
package com.mapbox.mapboxsdk.plugins.markerview;

import android.view.View;

import com.mapbox.mapboxsdk.geometry.LatLng;

public class MarkerView {
    private LatLng latLng;
    private final View view;
    MarkerViewManager manager;

    public MarkerView(LatLng latLng, View view) {
        this.latLng = latLng;
        this.view = view;
    }

    public void setLatLng(LatLng latLng) {
        this.latLng = latLng;
        if (manager != null)
            manager.place(this);
    }

    LatLng getLatLng() {
        return latLng;
    }

    View getView() {
        return view;
    }
}
