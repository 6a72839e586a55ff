/*
 * Turns one MqttLocation into a JSON body and POSTs it to a URL given by the caller, off the
 * calling thread. saveLocation builds the string with getStandardJsonString on the caller's
 * thread. It then hands the body and the URL to SaveLocationAsyncTask, whose doInBackground opens
 * the connection, writes the body and reports success only for status 200. Each call to
 * saveLocation starts a new task, since an AsyncTask instance can run only once.
 */
package com.garmeria.common.notification;

import android.os.AsyncTask;

import com.garmeria.common.Logger;

import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

public class LocationComponent {

    private MqttLocation mqttLocation;

    public LocationComponent(MqttLocation mqttLocation) {
        this.mqttLocation = mqttLocation;
    }

    /**
     * Produces {key:{...}} with the location fields and a nested "Data" object holding the app
     * version and name. String fields that are null are left out, because JSONObject.put with a
     * null value removes the key. Any exception is logged and the result is built from whatever
     * reached jsonObject. A null getData() therefore throws before the key is attached, and the
     * result is "{}".
     */
    private String getStandardJsonString(MqttLocation loc, String key){
        JSONObject locationObject;
        JSONObject jsonObject = new JSONObject();

        try{
            locationObject = new JSONObject();
            locationObject.put("CreationDateTime", loc.getCreationDateTime());
            locationObject.put("UserId", loc.getUserId());
            locationObject.put("DeviceId", loc.getDeviceId());
            locationObject.put("UserName", loc.getUserName());
            locationObject.put("UserId", loc.getUserId());
            locationObject.put("Lat", loc.getLat());
            locationObject.put("Lng", loc.getLng());
            locationObject.put("Topic", loc.getTopic());

            JSONObject data = new JSONObject();

            data.put("AppVersion", loc.getData().getAppVersion());
            data.put("AppName", loc.getData().getAppName());
            locationObject.put("Data", data);

            jsonObject.put(key, locationObject);

        } catch(Exception ex) {
            Logger.log(ex);
        }

        return jsonObject.toString();
    }

    public void saveLocation(final String url){
        new SaveLocationAsyncTask().execute(getStandardJsonString(this.mqttLocation, "location"), url);
    }

    private class SaveLocationAsyncTask extends AsyncTask<String, String, Boolean> {
        @Override
        protected Boolean doInBackground(String... params) {
            HttpURLConnection urlConnection = null;
            try {
                // The parameter order is fixed by saveLocation: the JSON body first, the target
                // URL second.
                String locationRequestJson = params[0];
                URL url = new URL(params[1]);

                int responseCode;

                urlConnection = (HttpURLConnection) url.openConnection();
                urlConnection.setDoOutput(true);
                urlConnection.setRequestMethod("POST");
                urlConnection.setUseCaches(false);
                urlConnection.setConnectTimeout(60 * 1000); //1 minute
                urlConnection.setReadTimeout(60 * 1000); //1 minute

                urlConnection.setRequestProperty("Content-Type", "application/json");
                urlConnection.connect();

                if (locationRequestJson != null) {
                    locationRequestJson = new String(locationRequestJson.getBytes(), "UTF-8");
                    OutputStreamWriter out = new OutputStreamWriter(urlConnection.getOutputStream());
                    out.write(locationRequestJson);
                    out.close();
                }
                responseCode = urlConnection.getResponseCode();
                urlConnection.disconnect();

                // Only status 200 counts as success; any other status, such as 201 or 204, returns
                // false.
                return (HttpURLConnection.HTTP_OK == responseCode);

            } catch (Exception ex) {
                // Malformed URLs, connection failures and the one-minute timeouts all end here and
                // return false without logging.
                return false;
            } finally {
                if (urlConnection != null) urlConnection.disconnect();
            }
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
        }
    }
}
