/*
 * Asks the panorama service for panorama data near a coordinate, limited to given layer ids, and
 * hands the result to a callback. The background step posts longitude, latitude and the layer
 * array as JSON to GetPanoDataInLayers under the service prefix. The response is mapped onto
 * PanoData with Gson, and the callback runs on the UI thread with that object or with null.
 */
package com.garmeria.pano;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.garmeria.common.HttpUtil;
import com.garmeria.common.Logger;
import com.garmeria.esupcommon.GsonUtil;

import org.json.JSONArray;
import org.json.JSONObject;

public class PanoDataTask extends AsyncTask<Void, Void, PanoData> {
    protected String service;
    protected int[] layers;
    protected double lat;
    protected double lng;

    protected Callbacks callbacks;

    public interface Callbacks {
        void OnCompleted(PanoData data);
    }

    public PanoDataTask(String service, int[] layers, double lat, double lng, Callbacks callbacks) {
        this.service = service;
        this.layers = layers;
        this.lat = lat;
        this.lng = lng;
        this.callbacks = callbacks;
    }

    @Override
    protected PanoData doInBackground(Void... voids) {
        try {
            JSONArray jsonLayers = new JSONArray();
            // A null layers array throws here and ends in a null result through the catch below.
            for (int i : this.layers) {
                jsonLayers.put(i);
            }

            JSONObject postParams = new JSONObject();
            postParams.put("lng", this.lng);
            postParams.put("lat", this.lat);
            postParams.put("layers", jsonLayers);

            // The query asks for prefetch and turns XML filling off.
            String url = this.service + "GetPanoDataInLayers?prefetch=true&fillxml=false";
            Logger.log(url);

            String res = HttpUtil.post(url, postParams.toString(), null, HttpUtil.NETWORK_SOCKET_TIMEOUT, true);
            if (!TextUtils.isEmpty(res)) {
                Gson gson = GsonUtil.createGson();
                // Gson leaves fields null or zero for keys the response lacks and ignores keys
                // with no matching field.
                return gson.fromJson(res, PanoData.class);
            }
        } catch (Exception ex) {
            Logger.log(ex);
        }

        // Null means an empty response or an exception while building, sending or parsing.
        return null;
    }

    @Override
    protected void onPostExecute(PanoData data) {
        super.onPostExecute(data);

        // The callback is optional.
        if (this.callbacks != null) {
            this.callbacks.OnCompleted(data);
        }
    }
}
