/*
 * Loads the current user's map profile from the map service. The inherited user's GUID goes in the
 * PNidUser field and is posted with the session cookie, and a non-empty reply is parsed into one
 * MapUserProfile.
 */
package com.garmeria.map.task;

import android.text.TextUtils;

import com.garmeria.common.HttpUtil;
import com.garmeria.common.Logger;
import com.garmeria.esupcommon.EsupFactory;
import com.garmeria.esupcommon.GsonUtil;
import com.garmeria.esupcommon.contracts.Permission;
import com.garmeria.esupcommon.contracts.User;
import com.garmeria.esupcommon.tasks.BaseAsyncTask;
import com.garmeria.map.contract.MapUserProfile;

import java.util.List;

import org.apache.http.cookie.Cookie;
import org.json.JSONObject;

public class GetMapProfileTask extends BaseAsyncTask<Void, Void, MapUserProfile> {
    public GetMapProfileTask(Cookie cookie, User user, List<Permission> permissions, Callbacks<MapUserProfile> listener) {
        super(cookie, user, permissions, listener);
    }

    @Override
    protected MapUserProfile doInBackground(Void... voids) {
        try {
            JSONObject params = new JSONObject();
            // A null user or GUID throws here, inside the try, so the task returns null instead of
            // failing.
            params.put("PNidUser", user.getGUID().toString());
            String methodUrl = EsupFactory.getConfigString("setting.root.map") + "GetMapProfile";
            Logger.log(methodUrl);
            String json = HttpUtil.post(methodUrl, params.toString(), cookie);
            if (!TextUtils.isEmpty(json)) {
                return GsonUtil.createGson().fromJson(json, MapUserProfile.class);
            }
        } catch (Exception exp) { Logger.log(exp); }
        // Null also covers an empty reply and any parse or network exception, which is only
        // logged.
        return null;
    }
}
