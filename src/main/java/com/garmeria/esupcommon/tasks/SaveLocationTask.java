/*
 * Posts one tracking location to the tracking service's SaveLocation endpoint in the background
 * and ignores the reply; with no callback, the caller learns nothing about success.
 */
package com.garmeria.esupcommon.tasks;

import android.os.AsyncTask;

import com.garmeria.common.HttpUtil;
import com.garmeria.common.Logger;
import com.garmeria.esupcommon.EsupFactory;
import com.garmeria.esupcommon.GsonUtil;
import com.garmeria.esupcommon.contracts.TrackingLocation;

import org.apache.http.cookie.Cookie;
import org.json.JSONObject;

public class SaveLocationTask extends AsyncTask<Void, Void, Void> {

    private Cookie cookie;
    private TrackingLocation location;

    public SaveLocationTask(Cookie cookie, TrackingLocation location) {
        this.cookie = cookie;
        this.location = location;
    }

    @Override
    protected Void doInBackground(Void... params) {

        try {
            String root = EsupFactory.getConfigString("setting.root.tracking");
            String url = root + "SaveLocation";

            Logger.log(url);

            JSONObject req = new JSONObject();
            // The Gson output is parsed back into a JSONObject so the location nests as an object,
            // not as an escaped string.
            req.put("location", new JSONObject(GsonUtil.createGson().toJson(this.location)));

            HttpUtil.post(url, req.toString(), cookie);

        } catch (Exception e) {
            // Errors are only logged.
            Logger.log(e);
        }

        return null;
    }
}
