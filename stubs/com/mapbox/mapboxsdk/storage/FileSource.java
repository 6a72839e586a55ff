/*
 * Stand-in for com.mapbox.mapboxsdk.storage.FileSource of the Mapbox Maps SDK for Android, whose
 * renderer and downloader are native code that cannot load on the JVM. One instance per process
 * keeps the resource transform the app installs; nothing is downloaded, so nothing calls it here.
 */
package com.mapbox.mapboxsdk.storage;

import android.content.Context;

public class FileSource {
    /** Rewrites the URL of each resource the map would request; kind says which sort of resource. */
    public interface ResourceTransformCallback {
        String onURL(int kind, String url);
    }

    private static FileSource instance;

    private ResourceTransformCallback resourceTransform;

    private FileSource() {
    }

    public static synchronized FileSource getInstance(Context context) {
        if (instance == null)
            instance = new FileSource();
        return instance;
    }

    public void setResourceTransform(ResourceTransformCallback callback) {
        this.resourceTransform = callback;
    }
}
