/*
 * Stand-in for com.mapbox.mapboxsdk.location.modes.RenderMode of the Mapbox Maps SDK for Android,
 * whose renderer is native code that cannot load on the JVM. The render mode constant the app uses.
 */
package com.mapbox.mapboxsdk.location.modes;

public final class RenderMode {
    public static final int NORMAL = 0;

    private RenderMode() {
    }
}
