/*
 * Fetches one page of extended feature properties for a layer, limited by a where clause and a
 * list of WKT geometries. If the config flag setting.map.use.layer.id is on, a LayerId condition
 * is first added to the clause. The request goes to the layer's own map service when it names one,
 * and otherwise to the configured map root. Each page holds 20 rows.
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
import com.garmeria.map.contract.MapLayerNode;
import com.garmeria.map.contract.ClsExtendedFeature;

import java.util.List;
import java.util.Locale;
import java.util.UUID;

import org.apache.http.cookie.Cookie;
import org.json.JSONArray;
import org.json.JSONObject;

public class GetExtendedPropTask extends BaseAsyncTask<Void, Void, ClsExtendedFeature[]> {

    /**
     * Pages are zero-based: page 0 asks for rows 1 to 20, and page 2 for rows 41 to 60.
     */
    public static final int pageSize = 20;

    private MapLayerNode mapLayerNode;

    private String where;

    private String[] wktList;

    private int page;

    public GetExtendedPropTask(Cookie cookie, User user, List<Permission> permissions, MapLayerNode mapLayerNode, String where, String[] wktList, int page, Callbacks<ClsExtendedFeature[]> callbacks) {
        super(cookie, user, permissions, callbacks);

        this.mapLayerNode = mapLayerNode;
        // An empty or null clause becomes a single space, so the text sent is never empty.
        this.where = TextUtils.isEmpty(where)?" ":where;
        this.wktList = wktList;
        this.page = page;
    }

    @Override
    protected ClsExtendedFeature[] doInBackground(Void... params) {

        try {

            boolean isFilter = Boolean.parseBoolean(EsupFactory.getConfigString("setting.map.use.layer.id", "false"));
            // With the flag on, for layer 5 the where value " " becomes "  and LayerId in(5) ".
            // The clause is changed in place, once per run.
            if (isFilter) {
                where = where + " and LayerId in(" + mapLayerNode.getLayer().getID() + ") ";
            }

            JSONArray wktArray = new JSONArray();
            // A null wktList throws here, and the task then returns null.
            for (String wkt : this.wktList) {
                wktArray.put(wkt);
            }

            JSONObject param = new JSONObject();
            // A fresh random session id is sent with every request.
            param.put("PNIdSession", UUID.randomUUID().toString());
            param.put("PLayerId", mapLayerNode.getLayer().getID());
            param.put("PStrWktList", wktArray);
            param.put("PFrom", page*pageSize + 1);
            param.put("Pto", (page+1)*pageSize);
            param.put("PWhere", where);

            String url;
            // The scheme is tested case-insensitively. A service URL starting with https gets
            // /jsons/GetExtendedProp appended, and any other gets /json/GetExtendedProp.
            if(mapLayerNode.getLayer().getMapServiceUrl() != null && !mapLayerNode.getLayer().getMapServiceUrl().equals("")) {
                url = mapLayerNode.getLayer().getMapServiceUrl() + (mapLayerNode.getLayer().getMapServiceUrl().toLowerCase(Locale.US).startsWith("https")?"/jsons/":"/json/") + "GetExtendedProp";
            } else {
                url = EsupFactory.getConfigString("setting.root.map") + "GetExtendedProp";
            }
            Logger.log(url);
            String text = HttpUtil.post(url, param.toString(), cookie);
            if (!TextUtils.isEmpty(text)) {
                return GsonUtil.createGson().fromJson(text, ClsExtendedFeature[].class);
            }
        } catch (Exception e) {
            Logger.log(e);
        }
        return null;
    }
}
