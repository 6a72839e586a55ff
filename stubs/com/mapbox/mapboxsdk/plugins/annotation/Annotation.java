/*
 * Stand-in for the Mapbox annotation plugin (com.mapbox.mapboxsdk:mapbox-android-plugin-annotation-v9)
 * for the Mapbox Maps SDK for Android: the plugin draws through the SDK's native renderer, which
 * cannot load on the JVM (Robolectric), so the app runs against plain classes in stubs/.
 * Base of the annotations; each has the id its manager gave it. Nothing is drawn.
 */
package com.mapbox.mapboxsdk.plugins.annotation;

public abstract class Annotation {
    long id;

    Annotation() {
    }
}
