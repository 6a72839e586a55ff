/*
 * Stand-in for com.mapbox.mapboxsdk.style.layers.RasterLayer of the Mapbox Maps SDK for Android,
 * whose renderer is native code that cannot load on the JVM. Keeps its id and source id; no tile is
 * fetched or drawn.
 */
package com.mapbox.mapboxsdk.style.layers;

public class RasterLayer extends Layer {
    public RasterLayer(String layerId, String sourceId) {
        super(layerId, sourceId);
    }

    public String getSourceId() {
        return sourceId;
    }
}
