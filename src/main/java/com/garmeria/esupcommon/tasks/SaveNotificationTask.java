/*
 * Saves a notification through the notifications service and passes the identifier the server
 * assigns, as a UUID, to a callback. The notification is serialized with Gson and nested under the
 * "notification" key. The reply's SaveNotificationResult string is then parsed as a UUID.
 */
package com.garmeria.esupcommon.tasks;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.garmeria.common.HttpUtil;
import com.garmeria.common.Logger;
import com.garmeria.esupcommon.EsupFactory;
import com.garmeria.esupcommon.GsonUtil;
import com.garmeria.esupcommon.contracts.notifications.Notification;

import java.util.UUID;

import org.apache.http.cookie.Cookie;
import org.json.JSONObject;

public class SaveNotificationTask extends AsyncTask<Void, Void, UUID> {
    private Notification notification;
    private Cookie cookie;
    private Callbacks callbacks;



    public SaveNotificationTask(Cookie cookie, Notification notification, Callbacks callbacks) {
        this.cookie = cookie;
        this.notification = notification;
        this.callbacks = callbacks;
    }

    @Override
    protected UUID doInBackground(Void... params) {
        String root = EsupFactory.getConfigString("setting.root.notifications");
        String url = root + "SaveNotification";
        Logger.log(url);
        try {
            JSONObject req = new JSONObject();
            req.put("notification", new JSONObject(GsonUtil.createGson().toJson(this.notification)));

            String response = HttpUtil.post(url, req.toString(), cookie);
            if(!TextUtils.isEmpty(response)) {
                JSONObject data = new JSONObject(response);
                // optString returns an empty string when the member is missing, and the next check
                // turns that into a null result.
                String id = data.optString("SaveNotificationResult");
                if(!TextUtils.isEmpty(id)){
                    // A value not in UUID form makes fromString throw IllegalArgumentException,
                    // which the catch below logs, giving null.
                    return UUID.fromString(id);
                }
            }
        } catch (Exception e) {
            Logger.log(e);
        }

        return null;
    }

    @Override
    protected void onPostExecute(UUID guid) {
        super.onPostExecute(guid);
        if(callbacks != null) {
            callbacks.onResult(guid);
        }
    }

    @Override
    protected void onCancelled(UUID guid) {
        // A cancelled task also reports, passing null or the finished result, so the callback must
        // accept a null id.
        super.onCancelled(guid);
        if(callbacks != null) {
            callbacks.onResult(guid);
        }
    }

    public interface Callbacks{
        void onResult(UUID notificationId);
    }
}
