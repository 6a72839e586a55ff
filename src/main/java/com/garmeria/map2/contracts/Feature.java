/*
 * Holds a GeoJSON feature as a geometry JSON string, an org.json property object, a type and an
 * id, and converts between it and the Mapbox Feature type. Instances come only from convert or
 * fromPoint. toJson rebuilds the JSON text that VectorLayer parses back into a Mapbox feature.
 */
package com.garmeria.map2.contracts;

import android.support.annotation.NonNull;

import com.google.gson.JsonObject;
import com.mapbox.geojson.Geometry;
import com.mapbox.geojson.Point;

import org.json.JSONObject;

public class Feature {
    /**
     * Geometry is kept as raw JSON text and parsed again on each toJson call.
     */
    private String geometry;
    private JSONObject properties;
    private String type = "Feature";
    private String id;

    private Feature() {
    }

    public String getGeometry() {
        return geometry;
    }

    private void setGeometry(String geometry) {
        this.geometry = geometry;
    }

    public JSONObject getProperties() {
        return properties;
    }

    public void setProperties(JSONObject properties) {
        this.properties = properties;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * Any parse or put failure is printed and null is returned instead of JSON.
     */
    public String toJson() {
        try {
            JSONObject feature = new JSONObject();
            feature.put("geometry", new JSONObject(this.geometry));
            feature.put("properties", this.properties);
            feature.put("type", this.type);
            feature.put("id", this.id);
            return feature.toString(0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Copies the id, geometry and properties. A missing geometry or property object leaves that
     * field null. Properties are copied by serialising the Gson object to text and re-parsing it
     * as an org.json object.
     */
    public static Feature convert(@NonNull com.mapbox.geojson.Feature feature) {
        Feature f = new Feature();
        f.setId(feature.id());

        Geometry geometry = feature.geometry();
        if (geometry != null) {
            f.setGeometry(geometry.toJson());
        }

        try {
            JsonObject properties = feature.properties();
            if (properties != null) {
                f.setProperties(new JSONObject(properties.toString()));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return f;
    }

    /**
     * Only geometry and properties are set, so the id stays null and the type stays "Feature".
     */
    public static Feature fromPoint(double longitude, double latitude, JSONObject properties) {
        Feature feature = new Feature();
        feature.setGeometry(Point.fromLngLat(longitude, latitude).toJson());
        feature.setProperties(properties);
        return feature;
    }
}
