/*
 * Fetches point features for one vector layer in the background and hands them to a callback. It
 * posts the layer's id and field list to the GetExtendedCenterPoin endpoint under root. Each
 * returned record becomes a point feature carrying its id, its caption and the layer's marker icon
 * name. The callback runs on the UI thread with the collection, or with null when the response is
 * empty or the request or outer parsing fails.
 */
package com.garmeria.map2.tasks;

import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.mapbox.geojson.Feature;
import com.mapbox.geojson.FeatureCollection;
import com.mapbox.geojson.Point;
import com.garmeria.map2.Const;
import com.garmeria.map2.Utils;
import com.garmeria.map2.contracts.VectorLayer;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetExtFeaturesTask extends BaseMapTask<Void, Void, FeatureCollection> {
    private VectorLayer vectorLayer;

    private Callbacks<FeatureCollection> callbacks;

    public GetExtFeaturesTask(String root, VectorLayer vectorLayer, Callbacks<FeatureCollection> callbacks) {
        this.root = root;
        this.vectorLayer = vectorLayer;
        this.callbacks = callbacks;
    }

    /**
     * Records are parsed one at a time, so one bad record does not discard the rest.
     */
    @Override
    protected FeatureCollection doInBackground(Void... voids) {
        try {
            JSONObject postData = new JSONObject();
            postData.put("PLayerId", this.vectorLayer.getId());
            postData.put("StrFields", this.vectorLayer.getFields());

            String res = Utils.post(this.root + "GetExtendedCenterPoin", postData.toString());
            if (!TextUtils.isEmpty(res)) {
                JSONArray jsonArray = new JSONArray(res);

                List<Feature> features = new ArrayList<>();

                for (int i = 0; i < jsonArray.length(); i++) {
                    // A record with a missing key, a location without two parts, or a non-numeric
                    // coordinate is printed and skipped.
                    try {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);

                        // The location is a space-separated pair with longitude first, so "28.97
                        // 41.01" gives longitude 28.97 and latitude 41.01.
                        String[] loc = jsonObject.getString(Const.PROPERTY_FEATURE_LOCATION).split(" ");

                        JsonObject properties = new JsonObject();
                        properties.addProperty(Const.PROPERTY_FEATURE_ID, jsonObject.getString(Const.PROPERTY_FEATURE_ID));
                        properties.addProperty(Const.PROPERTY_FEATURE_CAPTION, jsonObject.getString(Const.PROPERTY_FEATURE_CAPTION));
                        properties.addProperty(Const.PROPERTY_MARKER_ICON, vectorLayer.getImageName());
                        Feature feature = Feature.fromGeometry(Point.fromLngLat(Double.parseDouble(loc[0]), Double.parseDouble(loc[1])), properties);
                        features.add(feature);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // An empty array yields an empty collection, not null.
                return FeatureCollection.fromFeatures(features);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return null;
    }

    @Override
    protected void onPostExecute(FeatureCollection featureCollection) {
        // The callback is optional; without one the result is dropped.
        if (this.callbacks != null) {
            this.callbacks.onComplete(featureCollection);
        }
    }
}
