/*
 * Stand-in for com.mapbox.mapboxsdk.style.layers.Layer of the Mapbox Maps SDK for Android, whose
 * renderer is native code that cannot load on the JVM. A layer keeps its id and the properties set
 * on it (the last value per property name wins); subclasses with a source keep its id and their
 * filter. Nothing is drawn.
 */
package com.mapbox.mapboxsdk.style.layers;

import com.mapbox.mapboxsdk.style.expressions.Expression;

import java.util.LinkedHashMap;
import java.util.Map;

public abstract class Layer {
    private final String id;
    protected final String sourceId;
    protected Expression filter;
    private final Map<String, PropertyValue<?>> properties = new LinkedHashMap<>();

    protected Layer(String id, String sourceId) {
        this.id = id;
        this.sourceId = sourceId;
    }

    public String getId() {
        return id;
    }

    public void setProperties(PropertyValue<?>... values) {
        for (PropertyValue<?> value : values)
            properties.put(value.name, value);
    }
}
