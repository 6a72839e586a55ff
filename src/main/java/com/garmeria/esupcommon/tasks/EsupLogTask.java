/*
 * Sends one event, plus optional string key/value pairs, as JSON to a log server over HTTP POST
 * with Basic authorization. The result is the server's "ok" flag when it answers 201 Created with
 * a non-empty body. Any other status logs the error body as a warning. The task returns null in
 * that case, for an empty body, and for any exception. The connection is disconnected in finally
 * on every path.
 */
package com.garmeria.esupcommon.tasks;

import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Base64;

import com.garmeria.common.HttpUtil;
import com.garmeria.common.Logger;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

import org.json.JSONObject;

// ارسال رخداد به سرور ثبت رخدادها
public class EsupLogTask extends AsyncTask<Void, Void, Boolean> {

    private String event;
    private Map<String, String> data;

    public EsupLogTask(String event, Map<String, String> data) {
        this.event = event;
        this.data = data;
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        HttpURLConnection urlConnection = null;

        try {
            JSONObject jData = new JSONObject();
            jData.put("Event", event);

            // Entries are added after "Event", so a data key named "Event" replaces the event
            // name.
            if (data != null) {
                for (String key : data.keySet()) {
                    jData.put(key, data.get(key));
                }
            }

            URL url = new URL("http://log-server.example:5959/esup-logs/");
            urlConnection = (HttpURLConnection) url.openConnection();
            urlConnection.setRequestMethod("POST");

            String creds = "<LOG_USERNAME>:<LOG_PASSWORD>";
            // NO_WRAP keeps the Base64 text on one line, as an HTTP header value must be.
            String basicAuth = "Basic " + Base64.encodeToString(creds.getBytes("ASCII"), Base64.NO_WRAP);
            urlConnection.setRequestProperty("Authorization", basicAuth);
            urlConnection.setRequestProperty("Content-Type", "application/json");
            urlConnection.setDoOutput(true);
            // Zero asks for the default chunk size, so the body is streamed without a declared
            // length.
            urlConnection.setChunkedStreamingMode(0);
            urlConnection.setUseCaches(false);

            OutputStream out = new BufferedOutputStream(urlConnection.getOutputStream());
            out.write(jData.toString().getBytes("UTF-8"));
            out.close();

            int responseCode = urlConnection.getResponseCode();
            String responseMessage = urlConnection.getResponseMessage();
            // Both the code and the reason phrase must match; a 200, or a 201 with another phrase,
            // goes to the error branch.
            if (responseCode == 201 && responseMessage.equals("Created")) {
                String response = HttpUtil.readStream(new BufferedInputStream(urlConnection.getInputStream()));
                if (!TextUtils.isEmpty(response)) {
                    JSONObject jResult = new JSONObject(response);
                    return jResult.getBoolean("ok");
                }
            } else {
                // Non-201 replies are read from the error stream and only logged, and the method
                // then falls through to return null.
                String response = HttpUtil.readStream(new BufferedInputStream(urlConnection.getErrorStream()));
                Logger.warning(response);
            }
        } catch (Exception ex) {
            Logger.log(ex);
        } finally {
            try {
                if (urlConnection != null) {
                    urlConnection.disconnect();
                }
            } catch (Exception ex) {
                Logger.log(ex);
            }
        }

        // Reached on every failure path, so callers must treat null as an unknown outcome rather
        // than false.
        return null;
    }
}
