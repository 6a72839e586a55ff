/*
 * Stand-in for the Mapbox annotation plugin (com.mapbox.mapboxsdk:mapbox-android-plugin-annotation-v9)
 * for the Mapbox Maps SDK for Android: the plugin draws through the SDK's native renderer, which
 * cannot load on the JVM (Robolectric), so the app runs against plain classes in stubs/.
 * The app only reads fills back from FillManager (it never creates one), so a fill carries nothing.
 */
package com.mapbox.mapboxsdk.plugins.annotation;

public class Fill extends Annotation {
    Fill() {
    }
}
