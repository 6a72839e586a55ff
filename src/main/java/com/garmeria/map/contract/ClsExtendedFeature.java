package com.garmeria.map.contract;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.google.gson.annotations.JsonAdapter;

import java.lang.reflect.Type;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A feature record of a layer as GetExtendedProp returns it: its GUID, its WKT and the values of the layer's
 * extended fields, keyed by the field names of {@link LayerExtendFieldHeader#getFeildName()}.
 * <p>
 * The fields differ per layer, so the record keeps every property of the JSON object it is read from
 * (primitive values as their text) and is written back the same way.
 */
@JsonAdapter(ClsExtendedFeature.Adapter.class)
public class ClsExtendedFeature {
    public static final String FIELD_GUID = "GUID";
    public static final String FIELD_WKT = "Wkt";

    /**
     * Insertion order keeps the JSON property order, so serialize writes properties back in the
     * order they were read.
     */
    private final Map<String, String> values = new LinkedHashMap<>();

    public String getGUID() {
        return values.get(FIELD_GUID);
    }

    public String getWkt() {
        return values.get(FIELD_WKT);
    }

    /**
     * @return the value of the field, or null if the record has no such field or its value is null
     */
    public Object getValue(String field) {
        return values.get(field);
    }

    public static class Adapter implements JsonSerializer<ClsExtendedFeature>, JsonDeserializer<ClsExtendedFeature> {
        @Override
        public ClsExtendedFeature deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
            // A JSON null gives a null feature. Any other non-object makes getAsJsonObject throw.
            if (json == null || json.isJsonNull())
                return null;
            ClsExtendedFeature feature = new ClsExtendedFeature();
            for (Map.Entry<String, JsonElement> entry : json.getAsJsonObject().entrySet()) {
                JsonElement value = entry.getValue();
                // Example: {"GUID":"a","Area":12.5,"Tags":[1,2],"X":null} stores "a", "12.5",
                // "[1,2]" and null.
                feature.values.put(entry.getKey(), value.isJsonNull() ? null
                        : value.isJsonPrimitive() ? value.getAsString() : value.toString());
            }
            return feature;
        }

        @Override
        public JsonElement serialize(ClsExtendedFeature src, Type typeOfSrc, JsonSerializationContext context) {
            JsonObject json = new JsonObject();
            for (Map.Entry<String, String> entry : src.values.entrySet())
                json.add(entry.getKey(), entry.getValue() == null ? JsonNull.INSTANCE : new JsonPrimitive(entry.getValue()));
            return json;
        }
    }
}
