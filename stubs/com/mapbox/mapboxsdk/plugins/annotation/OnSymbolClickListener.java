/*
 * Stand-in for the Mapbox annotation plugin (com.mapbox.mapboxsdk:mapbox-android-plugin-annotation-v9)
 * for the Mapbox Maps SDK for Android: the plugin draws through the SDK's native renderer, which
 * cannot load on the JVM (Robolectric), so the app runs against plain classes in stubs/.
 * Called when a tap on the map hits a symbol. The app casts a void method reference to this type
 * (Map2Fragment: (OnSymbolClickListener) this::onSymbolClick), so the method returns void here.
 */
package com.mapbox.mapboxsdk.plugins.annotation;

public interface OnSymbolClickListener {
    /**
     * The plugin's method returns boolean.
     */
    void onAnnotationClick(Symbol symbol);
}
