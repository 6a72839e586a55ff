/*
 * Stand-in for the telemetry object that Mapbox.getTelemetry() hands out in the Mapbox Maps SDK
 * for Android. The real SDK's renderer is native code that cannot load on the JVM, so this plain
 * class only keeps the user's telemetry choice; nothing is ever sent.
 */
package com.mapbox.mapboxsdk;

public final class Telemetry {
    private boolean userTelemetryRequestState = true;

    Telemetry() {
    }

    public void setUserTelemetryRequestState(boolean enabled) {
        this.userTelemetryRequestState = enabled;
    }
}
