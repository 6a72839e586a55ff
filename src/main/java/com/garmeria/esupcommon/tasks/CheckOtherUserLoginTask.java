/*
 * Asks the security service whether the given username and session id are logged in elsewhere, and
 * turns the returned "User" object into a User. doInBackground delegates the HTTP call to the
 * static getUser, which other code can also call directly on a worker thread, then maps the JSON
 * with the shared Gson setup. The listener receives the User, or null when the call, parsing or
 * lookup failed, after both normal completion and cancellation.
 */
package com.garmeria.esupcommon.tasks;

import android.os.AsyncTask;
import android.support.annotation.Nullable;

import com.google.gson.Gson;
import com.garmeria.common.HttpUtil;
import com.garmeria.common.Logger;
import com.garmeria.esupcommon.EsupFactory;
import com.garmeria.esupcommon.GsonUtil;
import com.garmeria.esupcommon.contracts.User;

import java.util.UUID;

import org.apache.http.cookie.Cookie;
import org.json.JSONObject;

public class CheckOtherUserLoginTask extends AsyncTask<Void, Void, User> {

    private Callback callback;
    private Cookie cookie;
    private UUID sessionId;
    private String username;

    public CheckOtherUserLoginTask(Cookie cookie, UUID sessionId, String username, Callback callback) {
        this.cookie = cookie;
        this.sessionId = sessionId;
        this.username = username;
        this.callback = callback;
    }

    @Override
    protected User doInBackground(Void... params) {
        // A null here means getUser caught a failure; no exception reaches this point.
        JSONObject jUser = getUser(cookie, sessionId, username);

        if (jUser != null) {
            Gson gson = GsonUtil.createGson();
            return gson.fromJson(jUser.toString(), User.class);
        }

        return null;
    }

    @Override
    protected void onPostExecute(User user) {
        super.onPostExecute(user);
        if (callback != null)
            callback.onResult(user);
    }

    @Override
    protected void onCancelled(User user) {
        super.onCancelled(user);
        if (callback != null)
            callback.onResult(user);
    }

    /**
     * Returns null for any failure: a network error, a non-JSON reply, or a reply without a "User"
     * object, because getJSONObject throws and the catch swallows it. The call does blocking I/O,
     * so run it only off the main thread.
     */
    @Nullable
    public static JSONObject getUser(Cookie cookie, UUID sessionId, String username) {
        try {
            JSONObject jData = new JSONObject();
            jData.put("pUserName", username);
            // The request body keys are "pUserName" and "pSessionID".
            jData.put("pSessionID", sessionId);

            String url = EsupFactory.getConfigString("setting.root.security") + "CheckOtherUserLogin";

            Logger.log(url);

            String jsonResult = HttpUtil.post(url, jData.toString(), cookie);
            JSONObject jResult = new JSONObject(jsonResult);
            return jResult.getJSONObject("User");
        } catch (Exception ex) {
            Logger.log(ex);
        }
        return null;
    }

    public interface Callback {
        void onResult(User user);
    }
}
