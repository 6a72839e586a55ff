/*
 * Stand-in for com.mapbox.mapboxsdk.style.layers.BackgroundLayer of the Mapbox Maps SDK for
 * Android, whose renderer is native code that cannot load on the JVM. Keeps its id and properties.
 */
package com.mapbox.mapboxsdk.style.layers;

public class BackgroundLayer extends Layer {
    public BackgroundLayer(String layerId) {
        super(layerId, null);
    }

    public BackgroundLayer withProperties(PropertyValue<?>... properties) {
        setProperties(properties);
        return this;
    }
}
