/*
 * Fetches map layers for a user or group id from the map service in the background. The id string
 * goes in the JSON body field PNidUserOrGroup and is posted with the session cookie, and a
 * non-empty reply is parsed as a JSON array of layer results.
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
import com.garmeria.map.contract.MapService_GetLayerListResult;

import java.util.List;

import org.apache.http.cookie.Cookie;
import org.json.JSONObject;

public class GetLayersTask extends BaseAsyncTask<Void, Void, MapService_GetLayerListResult[]> {
    /**
     * Sent unchanged as PNidUserOrGroup.
     */
    private String idList;

    public GetLayersTask(Cookie cookie, User user, List<Permission> permissions, String idList, Callbacks<MapService_GetLayerListResult[]> listener) {
        super(cookie, user, permissions, listener);
        this.idList = idList;
    }

    @Override
    protected MapService_GetLayerListResult[] doInBackground(Void... voids) {
        try {
            JSONObject params = new JSONObject();
            params.put("PNidUserOrGroup", idList);
            // The method name is appended to the configured map root with no separator in between.
            String methodUrl = EsupFactory.getConfigString("setting.root.map") + "GetLayerList";
            Logger.log(methodUrl);
            String json = HttpUtil.post(methodUrl, params.toString(), cookie);
            if (!TextUtils.isEmpty(json)) {
                return GsonUtil.createGson().fromJson(json, MapService_GetLayerListResult[].class);
            }
        } catch (Exception exp) { Logger.log(exp); }
        // Reached when the reply is null or empty or when any step above throws, so the task's
        // result is null rather than an empty array.
        return null;
    }
}
