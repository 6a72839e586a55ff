/*
 * Stand-in for com.mapbox.mapboxsdk.style.sources.Source of the Mapbox Maps SDK for Android, whose
 * renderer is native code that cannot load on the JVM. A source is kept by Style under its id.
 */
package com.mapbox.mapboxsdk.style.sources;

public abstract class Source {
    private final String id;

    protected Source(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }
}
