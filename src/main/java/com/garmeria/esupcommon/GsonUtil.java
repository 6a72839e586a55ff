package com.garmeria.esupcommon;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonSerializer;

import java.util.Date;

public class GsonUtil {
    /**
     * Gson that reads and writes dates as the WCF services do: "/Date(ms)/" or "/Date(ms+hhmm)/".
     */
    public static Gson createGson() {
        return new GsonBuilder()
                .registerTypeAdapter(Date.class, (JsonSerializer<Date>) (src, type, context) -> new JsonPrimitive(Utils.toMsDate(src)))
                .registerTypeAdapter(Date.class, (JsonDeserializer<Date>) (json, type, context) -> Utils.fromMsDate(json.getAsString()))
                .create();
    }
}
