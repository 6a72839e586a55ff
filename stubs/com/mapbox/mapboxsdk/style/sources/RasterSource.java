/*
 * Stand-in for com.mapbox.mapboxsdk.style.sources.RasterSource of the Mapbox Maps SDK for Android,
 * whose renderer is native code that cannot load on the JVM. Keeps its TileSet and tile size; no
 * tile is fetched.
 */
package com.mapbox.mapboxsdk.style.sources;

public class RasterSource extends Source {
    private final TileSet tileSet;
    private final int tileSize;

    public RasterSource(String id, TileSet tileSet, int tileSize) {
        super(id);
        this.tileSet = tileSet;
        this.tileSize = tileSize;
    }
}
