/*
 * Stand-in for com.mapbox.mapboxsdk.style.sources.GeoJsonSource of the Mapbox Maps SDK for Android,
 * whose renderer is native code that cannot load on the JVM. It keeps the FeatureCollection it is
 * given (the same object, not a copy) and its options. querySourceFeatures returns the kept
 * features that pass a filter; the filter operators the app builds are evaluated ("!", "has",
 * "get", "literal", "case"); a filter with any other operator lets every feature through.
 */
package com.mapbox.mapboxsdk.style.sources;

import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.mapbox.geojson.Feature;
import com.mapbox.geojson.FeatureCollection;
import com.mapbox.mapboxsdk.style.expressions.Expression;

import java.util.ArrayList;
import java.util.List;

public class GeoJsonSource extends Source {
    private FeatureCollection featureCollection;
    private final GeoJsonOptions options;

    public GeoJsonSource(String id, FeatureCollection features, GeoJsonOptions options) {
        super(id);
        this.featureCollection = features;
        this.options = options;
    }

    public void setGeoJson(FeatureCollection features) {
        this.featureCollection = features;
    }

    public List<Feature> querySourceFeatures(Expression filter) {
        List<Feature> result = new ArrayList<>();
        if (featureCollection == null || featureCollection.features() == null)
            return result;
        for (Feature feature : featureCollection.features())
            if (feature != null && passes(filter, feature))
                result.add(feature);
        return result;
    }

    private static boolean passes(Expression filter, Feature feature) {
        if (filter == null)
            return true;
        try {
            return Boolean.TRUE.equals(evaluate(filter.toArray(), feature));
        } catch (UnsupportedOperationException ex) {
            return true;
        }
    }

    private static Object evaluate(Object expression, Feature feature) {
        if (!(expression instanceof Object[]))
            return expression;
        Object[] array = (Object[]) expression;
        String operator = String.valueOf(array[0]);
        switch (operator) {
            case "literal":
                return array[1];
            case "has":
                return feature.properties() != null && feature.hasProperty(String.valueOf(array[1]));
            case "get":
                return feature.properties() == null ? null : toJava(feature.getProperty(String.valueOf(array[1])));
            case "!":
                return !Boolean.TRUE.equals(evaluate(array[1], feature));
            case "case":
                for (int i = 1; i + 1 < array.length; i += 2)
                    if (Boolean.TRUE.equals(evaluate(array[i], feature)))
                        return evaluate(array[i + 1], feature);
                return array.length % 2 == 0 ? evaluate(array[array.length - 1], feature) : null;
            default:
                throw new UnsupportedOperationException(operator);
        }
    }

    private static Object toJava(JsonElement element) {
        if (element == null || element.isJsonNull())
            return null;
        if (element.isJsonPrimitive()) {
            JsonPrimitive primitive = element.getAsJsonPrimitive();
            if (primitive.isBoolean()) return primitive.getAsBoolean();
            if (primitive.isNumber()) return primitive.getAsDouble();
            return primitive.getAsString();
        }
        return element;
    }
}
