/*
 * Fetches the last known location of each tracked item under the app's tracking topic root and
 * returns only those the current user may see. The topic comes from TrackingFragment, and the
 * request is posted with the base task's cookie. The response array is mapped to TrackingLocation
 * objects with the shared Gson setup. An empty response, a missing result array or any exception
 * gives null. Otherwise the list may still be empty when nothing passes the permission checks.
 */
package com.garmeria.map.task.tracking;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.garmeria.common.HttpUtil;
import com.garmeria.common.Logger;
import com.garmeria.esupcommon.Constants;
import com.garmeria.esupcommon.EsupFactory;
import com.garmeria.esupcommon.GsonUtil;
import com.garmeria.esupcommon.contracts.Permission;
import com.garmeria.esupcommon.contracts.TrackingLocation;
import com.garmeria.esupcommon.contracts.User;
import com.garmeria.esupcommon.tasks.BaseAsyncTask;
import com.garmeria.map.fragment.tracking.TrackingFragment;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.cookie.Cookie;
import org.json.JSONArray;
import org.json.JSONObject;

public class GetFinalLocationsInTopicTask extends BaseAsyncTask<Void, Void, List<TrackingLocation>> {
    public GetFinalLocationsInTopicTask(Cookie mCookie, User user, List<Permission> permissions, Callbacks<List<TrackingLocation>> callbacks) {
        super(mCookie, user, permissions, callbacks);
    }

    @Override
    protected List<TrackingLocation> doInBackground(Void... voids) {
        String url = EsupFactory.getConfigString("setting.root.tracking") + "GetFinalLocationsInTopic";

        Logger.log(url);
        try {
            JSONObject obj = new JSONObject();
            obj.put("topic", TrackingFragment.getTopicTrackingRoot());

            String json = HttpUtil.post(url, obj.toString(), cookie);

            if (!TextUtils.isEmpty(json)) {
                JSONObject jsonObject = new JSONObject(json);
                JSONArray results = jsonObject.optJSONArray("GetFinalLocationsInTopicResult");
                if (results != null) {
                    List<TrackingLocation> locationsList = new ArrayList<>();
                    Gson gson = GsonUtil.createGson();
                    // The anonymous TypeToken subclass keeps the List<TrackingLocation> element
                    // type that erasure would drop, so Gson builds TrackingLocation objects and
                    // not generic maps.
                    List<TrackingLocation> response = gson.fromJson(results.toString(), new TypeToken<List<TrackingLocation>>() {
                    }.getType());

                    for (TrackingLocation item : response) {
                        // Items with no id, or with an id equal to the empty-UUID constant, take
                        // their location id instead. This runs on every item before the permission
                        // check.
                        if (item.getId() == null || item.getId().equals(Constants.EMPTY_UUID)) {
                            item.setId(item.getLocationId());
                        }

                        // fetch locations based on application and domain permissions
                        if (item.hasAppPermission(permissions) && item.hasDomainPermission(user)) {
                            locationsList.add(item);
                        }
                    }

                    // Kept items stay in the server's order.
                    return locationsList;
                }
            }
        } catch (Exception ex) {
            Logger.log(ex);
        }

        return null;
    }
}
