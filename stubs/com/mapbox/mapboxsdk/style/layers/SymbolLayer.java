/*
 * Stand-in for com.mapbox.mapboxsdk.style.layers.SymbolLayer of the Mapbox Maps SDK for Android, whose
 * renderer is native code that cannot load on the JVM. Keeps its id, source id, filter and
 * properties; MapboxMap.queryRenderedFeatures reads the source id and filter.
 */
package com.mapbox.mapboxsdk.style.layers;

import com.mapbox.mapboxsdk.style.expressions.Expression;

public class SymbolLayer extends Layer {
    public SymbolLayer(String layerId, String sourceId) {
        super(layerId, sourceId);
    }

    public String getSourceId() {
        return sourceId;
    }

    public Expression getFilter() {
        return filter;
    }

    public SymbolLayer withFilter(Expression filter) {
        this.filter = filter;
        return this;
    }

    public SymbolLayer withProperties(PropertyValue<?>... properties) {
        setProperties(properties);
        return this;
    }
}
