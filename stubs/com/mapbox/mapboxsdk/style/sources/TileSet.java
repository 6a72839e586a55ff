/*
 * Stand-in for com.mapbox.mapboxsdk.style.sources.TileSet of the Mapbox Maps SDK for Android, whose
 * renderer is native code that cannot load on the JVM. Keeps the TileJSON version and tile URL
 * templates; nothing is fetched.
 */
package com.mapbox.mapboxsdk.style.sources;

public class TileSet {
    private final String tilejson;
    private final String[] tiles;

    public TileSet(String tilejson, String... tiles) {
        this.tilejson = tilejson;
        this.tiles = tiles;
    }
}
