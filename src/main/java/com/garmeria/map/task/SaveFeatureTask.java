/*
 * Sends one feature to the map service's SaveFeature method and returns the feature the service
 * replies with. The feature is serialised with a default Gson, nested under PFeature and posted
 * with the session cookie. The reply is parsed with the Gson from GsonUtil.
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
import com.garmeria.map.contract.ClsFeature;

import java.util.List;

import org.apache.http.cookie.Cookie;
import org.json.JSONObject;

public class SaveFeatureTask extends BaseAsyncTask<Void, Void, ClsFeature> {
    protected ClsFeature feature;

    public SaveFeatureTask(Cookie cookie, User user, List<Permission> permissions, ClsFeature feature, Callbacks<ClsFeature> listener) {
        super(cookie, user, permissions, listener);
        this.feature = feature;
    }

    @Override
    protected ClsFeature doInBackground(Void... voids) {
        try {
            JSONObject params = new JSONObject();
            // Parsing the Gson text back into a JSONObject makes PFeature a nested object; putting
            // the raw string would send it as a quoted string value.
            JSONObject featureJson = new JSONObject(new Gson().toJson(feature));
            params.put("PFeature", featureJson);
            String methodUrl = EsupFactory.getConfigString("setting.root.map") + "SaveFeature";
            Logger.log(methodUrl);
            String json = HttpUtil.post(methodUrl, params.toString(), cookie);
            if (!TextUtils.isEmpty(json)) {
                return GsonUtil.createGson().fromJson(json, ClsFeature.class);
            }
        } catch (Exception exp) { Logger.log(exp); }
        // Null covers an empty reply and any thrown exception.
        return null;
    }
}
