/*
 * Loads the line paths a tracked user's device travelled between two dates and returns them as
 * TrackingPath objects. The user and device ids come from the given TrackingLocation, and the
 * dates are sent as UTC strings. The results array of the reply is mapped with Gson. A non-JSON
 * reply, a missing results key or any other exception ends in the catch and yields null.
 */
package com.garmeria.map.task.tracking;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.garmeria.common.DateUtil;
import com.garmeria.common.HttpUtil;
import com.garmeria.common.Logger;
import com.garmeria.esupcommon.EsupFactory;
import com.garmeria.esupcommon.contracts.Permission;
import com.garmeria.esupcommon.contracts.TrackingLocation;
import com.garmeria.esupcommon.contracts.TrackingPath;
import com.garmeria.esupcommon.tasks.BaseAsyncTask;

import java.util.Arrays;
import java.util.Date;
import java.util.List;

import org.apache.http.cookie.Cookie;
import org.json.JSONObject;

public class GetUserPathTask extends BaseAsyncTask<Void, Void, List<TrackingPath>> {
    private TrackingLocation location;
    private Date from, to;

    public GetUserPathTask(Cookie mCookie, TrackingLocation location, List<Permission> permissions, Date from, Date to, Callbacks<List<TrackingPath>> callbacks) {
        // This base constructor is called without a user, unlike the other tracking tasks.
        super(mCookie, permissions, callbacks);
        this.location = location;
        this.from = from;
        this.to = to;
    }

    @Override
    protected List<TrackingPath> doInBackground(Void... voids) {
        try {
            JSONObject obj = new JSONObject();
            obj.put("userId", location.getUserId());
            obj.put("deviceId", location.getDeviceId());
            obj.put("from", DateUtil.toUtc(from));
            obj.put("to", DateUtil.toUtc(to));

            String json = new JSONObject(HttpUtil.post(EsupFactory.getConfigString("setting.root.tracking") + "GetUserLinePaths", obj.toString(), cookie)).getJSONArray("results").toString();

            if (!TextUtils.isEmpty(json)) {
                // Arrays.asList gives a fixed-size list backed by the parsed array, so callers
                // cannot add or remove paths.
                return Arrays.asList(new Gson().fromJson(json, TrackingPath[].class));
            }
        } catch (Exception ex) {
            Logger.log(ex);
        }

        return null;
    }
}
