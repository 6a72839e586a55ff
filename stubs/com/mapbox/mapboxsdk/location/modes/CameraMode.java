/*
 * Stand-in for com.mapbox.mapboxsdk.location.modes.CameraMode of the Mapbox Maps SDK for Android,
 * whose renderer is native code that cannot load on the JVM. The camera mode constants the app uses.
 */
package com.mapbox.mapboxsdk.location.modes;

public final class CameraMode {
    public static final int NONE = 0;
    public static final int TRACKING = 1;

    private CameraMode() {
    }
}
