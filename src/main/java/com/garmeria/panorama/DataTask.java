/*
 * Loads panorama data for a coordinate and attaches it to a Panorama object. A static helper posts
 * the coordinate and layer ids to GetPanoDataInLayers and reads five values from the response's
 * Feature object by hand. The task takes the service prefix and layer ids from the panorama's
 * config, runs the helper in the background, stores the result on the panorama, then notifies the
 * callback.
 */
package com.garmeria.panorama;

import android.os.AsyncTask;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.garmeria.common.HttpUtil;

import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DataTask extends AsyncTask<Void, Void, PanoData> {
    protected static final Logger logger = LoggerFactory.getLogger(DataTask.class);

    private Panorama pano;
    private Callbacks callbacks;
    private double lng;
    private double lat;

    /**
     * Returns null on an empty response or on any error, including a missing Feature object or any
     * of its five keys. TStamp stays a string here instead of being parsed as a date.
     */
    @Nullable
    public static PanoData getData(String urlPrefix, double lng, double lat, int[] layers) {
        try {
            JSONArray jsonLayers = new JSONArray();
            for (int i : layers) {
                jsonLayers.put(i);
            }

            JSONObject postParams = new JSONObject();
            postParams.put("lng", lng);
            postParams.put("lat", lat);
            postParams.put("layers", jsonLayers);

            String res = HttpUtil.requestString(
                urlPrefix + "GetPanoDataInLayers?prefetch=true&fillxml=false",
                HttpUtil.HttpMethod.Post,
                postParams.toString(), true);

            if (!TextUtils.isEmpty(res)) {
                JSONObject json = new JSONObject(res);
                json = json.getJSONObject("Feature");

                return new PanoData(
                    json.getString("cd"),
                    json.getDouble("CenterX"),
                    json.getDouble("CenterY"),
                    json.getDouble("Angle"),
                    json.getString("TStamp"));
            }
        } catch (Exception ex) {
            com.garmeria.common.Logger.log(ex);
        }

        return null;
    }

    public DataTask(Panorama pano, Callbacks callbacks, double lng, double lat) {
        this.pano = pano;
        this.callbacks = callbacks;
        this.lng = lng;
        this.lat = lat;
    }

    @Override
    protected PanoData doInBackground(Void... voids) {
        // Locale.US forces a dot separator whatever the device locale, so 28.9784 is written as
        // "28.978400".
        String text = String.format(Locale.US, "DataStart %.6f %.6f", this.lng, this.lat);
        logger.debug("DataStart " + text);

        PanoData data = null;

        // The layer ids are the set found under the config's current layerSet key; a failure
        // reading the config is logged and leaves data null.
        try {
            data = getData(
                this.pano.config.panoService,
                this.lng, this.lat,
                this.pano.config.layerSets.get(this.pano.config.layerSet));
        } catch (Exception ex) {
            com.garmeria.common.Logger.log(ex);
        }

        // The end log shows "error" when no data was obtained.
        logger.debug("DataEnd " + (data == null ? "error" : text));

        return data;
    }

    @Override
    protected void onPostExecute(PanoData data) {
        // Data is stored before the callback so the listener can read it from the panorama; it is
        // null after a failure. The callback is called without a null check, so one must be
        // supplied.
        this.pano.data = data;
        this.callbacks.onDataReceived(this.pano);
    }


    public interface Callbacks {
        void onDataReceived(Panorama pano);
    }
}
