/*
 * Submits a feature change to the mobile GIS service's CreateChange method and returns the change
 * from the reply. The change is serialised with Gson, nested under the key change and posted with
 * the session cookie. The reply is read as an envelope whose CreateChangeResult.Result object is
 * mapped back to a FeatureChange.
 */
package com.garmeria.map.task.mobile_gis;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.garmeria.common.HttpUtil;
import com.garmeria.common.Logger;
import com.garmeria.esupcommon.EsupFactory;
import com.garmeria.esupcommon.contracts.Permission;
import com.garmeria.esupcommon.contracts.User;
import com.garmeria.esupcommon.tasks.BaseAsyncTask;
import com.garmeria.map.contract.mobile_gis.FeatureChange;

import java.util.List;

import org.apache.http.cookie.Cookie;
import org.json.JSONObject;

public class CreateChangeTask extends BaseAsyncTask<Void, Void, FeatureChange> {
    private FeatureChange featureChange;

    public CreateChangeTask(Cookie cookie, User user, List<Permission> permissions, FeatureChange change, Callbacks<FeatureChange> listener) {
        super(cookie, user, permissions, listener);
        this.featureChange = change;
    }

    @Override
    protected FeatureChange doInBackground(Void... voids) {
        // Stays null unless every step below succeeds.
        FeatureChange value = null;
        try {
            JSONObject params = new JSONObject();
            JSONObject featureChangeJsonObject = new JSONObject(new Gson().toJson(featureChange));
            params.put("change", featureChangeJsonObject);
            // Uses the mobile_gis root, not the map root used by the map tasks.
            String methodUrl = EsupFactory.getConfigString("setting.root.mobile_gis") + "CreateChange";
            Logger.log(methodUrl);
            String response = HttpUtil.post(methodUrl, params.toString(), cookie);
            if (!TextUtils.isEmpty(response)) {
                JSONObject object = new JSONObject(response);
                // getJSONObject throws if either key is missing or not an object, so a reply
                // without this envelope ends in the catch with a null result.
                JSONObject jsonObject = object.getJSONObject("CreateChangeResult").getJSONObject("Result");
                if(jsonObject != null) {
                    value = new Gson().fromJson(jsonObject.toString(0), FeatureChange.class);
                }
            }
        } catch (Exception exp) { Logger.log(exp); }
        return value;
    }
}
