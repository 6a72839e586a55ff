/*
 * Stand-in for com.mapbox.mapboxsdk.Mapbox of the Mapbox Maps SDK for Android. The real SDK is
 * served, but its renderer is native code that cannot load on the JVM (Robolectric), so the app
 * compiles and runs against plain classes in stubs/. Only the members the app calls are here:
 * getInstance(Context, String) returns one instance that keeps the context and the access token;
 * getTelemetry() returns the telemetry switch once an instance exists.
 */
package com.mapbox.mapboxsdk;

import android.content.Context;

public final class Mapbox {
    private static Mapbox instance;

    private final Context context;
    private String accessToken;
    private final Telemetry telemetry = new Telemetry();

    private Mapbox(Context context, String accessToken) {
        this.context = context;
        this.accessToken = accessToken;
    }

    public static synchronized Mapbox getInstance(Context context, String accessToken) {
        if (instance == null) {
            Context app = context.getApplicationContext();
            instance = new Mapbox(app != null ? app : context, accessToken);
        } else {
            instance.accessToken = accessToken;
        }
        return instance;
    }

    /** @return the telemetry switch, or null while no instance has been made */
    public static synchronized Telemetry getTelemetry() {
        return instance == null ? null : instance.telemetry;
    }
}
