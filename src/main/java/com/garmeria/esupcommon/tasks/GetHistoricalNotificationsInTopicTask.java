/*
 * Fetches past notifications for a topic, up to a given count and bounded by a date, from the
 * notifications service, and delivers them through a callback. The request carries the topic, the
 * date converted by Utils.toMsDate, and the count. The reply must be an object whose
 * GetHistoricalNotificationsInTopicResult member is an array, which Gson maps into Notification
 * objects. Every failure path ends in a null list.
 */
package com.garmeria.esupcommon.tasks;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.garmeria.common.HttpUtil;
import com.garmeria.common.Logger;
import com.garmeria.esupcommon.EsupFactory;
import com.garmeria.esupcommon.GsonUtil;
import com.garmeria.esupcommon.Utils;
import com.garmeria.esupcommon.contracts.notifications.Notification;

import java.util.Date;
import java.util.List;

import org.apache.http.cookie.Cookie;
import org.json.JSONArray;
import org.json.JSONObject;

public class GetHistoricalNotificationsInTopicTask extends AsyncTask<Void, Void, List<Notification>> {
    private String topic;
    private int count;
    private Date to;
    protected Cookie cookie;
    private Callbacks callbacks;

    public GetHistoricalNotificationsInTopicTask(String topic, Date to, int count, Cookie cookie, Callbacks callbacks) {
        this.topic = topic;
        this.to = to;
        this.count = count;
        this.cookie = cookie;
        this.callbacks = callbacks;
    }

    @Override
    protected List<Notification> doInBackground(Void... params) {
        String root = EsupFactory.getConfigString("setting.root.notifications");
        String url = root + "GetHistoricalNotificationsInTopic";
        Logger.log(url);

        try {
            JSONObject req = new JSONObject();
            req.put("topic", this.topic);
            req.put("to", Utils.toMsDate(to));
            req.put("count", count);

            String response = HttpUtil.post(url, req.toString(), cookie);
            // An empty reply, a missing or non-array result member, or any exception all fall
            // through to the null return below.
            if(!TextUtils.isEmpty(response)){
                JSONObject res = new JSONObject(response);
                JSONArray array = res.optJSONArray("GetHistoricalNotificationsInTopicResult");
                if(array != null) {
                    // The anonymous TypeToken keeps the generic List<Notification> type, so Gson
                    // builds Notification elements instead of maps.
                    return GsonUtil.createGson().fromJson(array.toString(), new TypeToken<List<Notification>>() {}.getType());
                }
            }
        } catch (Exception e) {
            Logger.log(e);
        }

        return null;
    }

    @Override
    protected void onPostExecute(List<Notification> notifications) {
        super.onPostExecute(notifications);
        if(callbacks != null) {
            callbacks.onResult(notifications);
        }
    }

    @Override
    protected void onCancelled(List<Notification> notifications) {
        // A cancelled task still reports to the callback, passing whatever doInBackground returned
        // or null. Callers therefore cannot tell a cancellation from a failure by the argument
        // alone.
        super.onCancelled(notifications);
        if(callbacks != null) {
            callbacks.onResult(notifications);
        }
    }

    public interface Callbacks{
        void onResult(List<Notification> notifications);
    }
}
