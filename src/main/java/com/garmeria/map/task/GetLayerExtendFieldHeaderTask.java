/*
 * Fetches the extended-field headers of one layer in the background, posting its id as PlayerId.
 * Like GetExtendedPropTask, it targets the layer's own map service when one is set and the
 * configured map root otherwise.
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
import com.garmeria.map.contract.LayerExtendFieldHeader;
import com.garmeria.map.contract.MapLayerNode;

import java.util.List;
import java.util.Locale;

import org.apache.http.cookie.Cookie;
import org.json.JSONObject;

public class GetLayerExtendFieldHeaderTask extends BaseAsyncTask<Void, Void, LayerExtendFieldHeader[]> {

    private MapLayerNode mapLayerNode;

    public GetLayerExtendFieldHeaderTask(Cookie cookie, User user, List<Permission> permissions, MapLayerNode mapLayerNode, Callbacks<LayerExtendFieldHeader[]> callbacks) {
        super(cookie, user, permissions, callbacks);

        this.mapLayerNode = mapLayerNode;
    }

    @Override
    protected LayerExtendFieldHeader[] doInBackground(Void... params) {

        try {

            JSONObject param = new JSONObject();
            // mapLayerNode and its layer must be non-null; otherwise this call throws and the task
            // returns null.
            param.put("PlayerId", mapLayerNode.getLayer().getID());

            String url;
            // Null and empty service URLs both fall back to the root. An https prefix in any
            // letter case selects /jsons/, and any other prefix selects /json/.
            if(mapLayerNode.getLayer().getMapServiceUrl() != null && !mapLayerNode.getLayer().getMapServiceUrl().equals("")) {
                url = mapLayerNode.getLayer().getMapServiceUrl() + (mapLayerNode.getLayer().getMapServiceUrl().toLowerCase(Locale.US).startsWith("https")?"/jsons/":"/json/") + "GetLayerExtendFieldHeader";
            } else {
                url = EsupFactory.getConfigString("setting.root.map") + "GetLayerExtendFieldHeader";
            }
            Logger.log(url);
            String text = HttpUtil.post(url, param.toString(), cookie);
            // An empty reply, or any failure in posting or parsing, yields null.
            if (!TextUtils.isEmpty(text)) {
                return GsonUtil.createGson().fromJson(text, LayerExtendFieldHeader[].class);
            }
        } catch (Exception e) {
            Logger.log(e);
        }
        return null;
    }
}
