/*
 * Sends one user place to the map service's AddUserPlace endpoint in the background and returns
 * the places the server answers with. The place is serialised with Gson and wrapped as PDto, and
 * the session cookie held by the base task goes with the post.
 */
package com.garmeria.map.task;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.garmeria.common.HttpUtil;
import com.garmeria.common.Logger;
import com.garmeria.esupcommon.EsupFactory;
import com.garmeria.esupcommon.GsonUtil;
import com.garmeria.esupcommon.contracts.Permission;
import com.garmeria.esupcommon.contracts.User;
import com.garmeria.esupcommon.tasks.BaseAsyncTask;
import com.garmeria.map.contract.UserPlace;

import java.util.List;

import org.apache.http.cookie.Cookie;
import org.json.JSONObject;

public class AddUserPlaceTask extends BaseAsyncTask<Void, Void, UserPlace[]> {

    protected UserPlace userPlace;

    public AddUserPlaceTask(Cookie cookie, User user, List<Permission> permissions, UserPlace userPlace, Callbacks<UserPlace[]> callbacks) {
        super(cookie, user, permissions, callbacks);

        this.userPlace = userPlace;
    }

    @Override
    protected UserPlace[] doInBackground(Void... params) {

        try {

            JSONObject param = new JSONObject();
            // The Gson output is parsed back into a JSONObject so it nests as an object rather
            // than as an escaped string.
            param.put("PDto", new JSONObject(new Gson().toJson(userPlace)));
            String url = EsupFactory.getConfigString("setting.root.map") + "AddUserPlace";
            Logger.log(url);
            String text = HttpUtil.post(url, param.toString(), cookie);
            // An empty reply, or any exception thrown above, ends in null, so callbacks must treat
            // null as failure.
            if (!TextUtils.isEmpty(text)) {
                return GsonUtil.createGson().fromJson(text, UserPlace[].class);
            }
        } catch (Exception e) {
            Logger.log(e);
        }
        return null;
    }
}
