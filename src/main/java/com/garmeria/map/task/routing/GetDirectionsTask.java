/*
 * Fetches a driving route between two points from the Directions web service on a background
 * thread and hands the parsed GDirectionsResult to a Callbacks listener on the main thread.
 * doInBackground builds a metric-unit GET request from the origin and destination coordinates,
 * reads the whole body and parses it with Gson. Any non-200 status or exception yields null. The
 * listener is called on both normal completion and cancellation, so callers get one onComplete
 * either way, possibly with null.
 */
package com.garmeria.map.task.routing;

import android.os.AsyncTask;

import com.google.gson.Gson;
import com.garmeria.common.Logger;
import com.garmeria.map.contract.routing.GDirectionsResult;
import com.garmeria.map.contract.routing.GLatLng;
import com.garmeria.map.contract.routing.GPolyline;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

public class GetDirectionsTask extends AsyncTask<Void, Void, GDirectionsResult> {
    private GLatLng origin;
    private GLatLng destination;

    public interface Callbacks {
        void onComplete(GDirectionsResult result);
    }

    private Callbacks callbacks;

    public GetDirectionsTask(GLatLng origin, GLatLng destination, Callbacks callbacks) {
        this.origin = origin;
        this.destination = destination;
        this.callbacks = callbacks;
    }

    @Override
    protected GDirectionsResult doInBackground(Void... params) {
        try {
            // Coordinates are joined in their default string form, latitude before longitude; for
            // example an origin of 1.5, 2.5 becomes origin=1.5,2.5.
            String url = "http://maps.googleapis.com/maps/api/directions/json?origin=" + origin.getLat() + "," +
                    origin.getLng() + "&destination=" + destination.getLat() + "," + destination.getLng() + "&mode=driving" +
                    "&units=metric&sensor=false";
            Logger.log(url);
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();

            if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
                StringBuilder builder = new StringBuilder();

                String line;
                while ((line = reader.readLine()) != null) {
                    // readLine strips line terminators, so a newline is added back to keep the
                    // body whole for the JSON parser.
                    builder.append(line).append("\n");
                }
                reader.close();

                String data = builder.toString();
                // The parser is built from GPolyline's builder rather than a plain Gson, so the
                // result is read with whatever type handling that builder sets up.
                Gson gson = GPolyline.getGsonBuilder(null).create();
                return gson.fromJson(data, GDirectionsResult.class);
            }

        } catch (Exception e) {
            Logger.log(e);
        }

        return null;
    }

    @Override
    protected void onPostExecute(GDirectionsResult result) {
        if (callbacks != null) {
            callbacks.onComplete(result);
        }
    }

    @Override
    protected void onCancelled(GDirectionsResult result) {
        // On cancellation the listener still gets onComplete, with whatever doInBackground
        // returned or null, so a waiting caller always hears back.
        if (callbacks != null) {
            callbacks.onComplete(result);
        }
    }
}
