/*
 * Downloads the recorded track points of one topic between two dates and turns them into
 * TrackingLocation objects. The request carries a one-element topics array plus the from and to
 * dates converted to UTC strings, and it is posted with the base task's cookie. Only response
 * entries whose topic matches exactly are read. Each of their locations gives a timestamp,
 * latitude and longitude.
 */
package com.garmeria.map.task.tracking;

import android.text.TextUtils;

import com.garmeria.common.DateUtil;
import com.garmeria.common.HttpUtil;
import com.garmeria.common.Logger;
import com.garmeria.esupcommon.EsupFactory;
import com.garmeria.esupcommon.contracts.Permission;
import com.garmeria.esupcommon.contracts.TrackingLocation;
import com.garmeria.esupcommon.contracts.User;
import com.garmeria.esupcommon.tasks.BaseAsyncTask;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.cookie.Cookie;
import org.json.JSONArray;
import org.json.JSONObject;

public class GetLocationsTask extends BaseAsyncTask<Void, Void, List<TrackingLocation>> {
    /**
     * Also compared against each result's topic. A null topic therefore throws inside the try, and
     * the task returns null.
     */
    String topic;
    Date from;
    Date to;

    public GetLocationsTask(Cookie mCookie, User user, List<Permission> permissions, String topic, Date from, Date to, Callbacks<List<TrackingLocation>> callbacks) {
        super(mCookie, user, permissions, callbacks);

        this.topic = topic;
        this.from = from;
        this.to = to;
    }

    @Override
    protected List<TrackingLocation> doInBackground(Void... voids) {
        String url = EsupFactory.getConfigString("setting.root.tracking") + "GetLocations";

        Logger.log(url);

        try {
            JSONArray jsonArrayTopics = new JSONArray();
            jsonArrayTopics.put(topic);

            JSONObject obj = new JSONObject();
            obj.put("topics", jsonArrayTopics);
            obj.put("from", DateUtil.toUtc(from));
            obj.put("to", DateUtil.toUtc(to));

            String json = HttpUtil.post(url, obj.toString(), cookie, 120000, true, true);

            if (!TextUtils.isEmpty(json)) {
                List<TrackingLocation> locationsList = new ArrayList<>();
                JSONObject mainOj = new JSONObject(json);
                // A missing results key, or any missing ts, lat or lng field, throws. One bad
                // record makes the whole task return null rather than a partial list.
                JSONArray jsonArray = mainOj.getJSONArray("results");
                for (int i = 0; i < jsonArray.length(); i++) {
                    // Entries for other topics are skipped. If none matches, an empty list is
                    // returned, not null.
                    if (topic.equals(jsonArray.getJSONObject(i).getString("topic"))) {
                        JSONArray jsonLocations = jsonArray.getJSONObject(i).getJSONArray("locations");
                        for (int j = 0; j < jsonLocations.length(); j++) {
                            // Only topic, time, latitude and longitude are set here. The time is
                            // parsed back from the UTC string in ts.
                            TrackingLocation item = new TrackingLocation();
                            item.setTopic(topic);
                            item.setCreationDateTime(DateUtil.fromUtc(jsonLocations.getJSONObject(j).getString("ts")));
                            item.setLat(jsonLocations.getJSONObject(j).getDouble("lat"));
                            item.setLng(jsonLocations.getJSONObject(j).getDouble("lng"));
                            locationsList.add(item);
                        }
                    }

                }

                return locationsList;
            }
        } catch (Exception ex) {
            Logger.log(ex);
        }

        return null;
    }
}
