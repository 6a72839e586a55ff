/*
 * Runs a spatial search on the map service for one page of results. Each WKT geometry string is
 * copied into a JSON array. It is sent with a zero buffer, the given where clause and a 1-based
 * inclusive row range, and the reply is parsed into MapService_SrvFindResult entries. Failures of
 * any kind are logged and give a null result.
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
import com.garmeria.map.contract.MapService_SrvFindResult;

import java.util.List;

import org.apache.http.cookie.Cookie;
import org.json.JSONArray;
import org.json.JSONObject;

public class MapFindTask extends BaseAsyncTask<Void, Void, MapService_SrvFindResult[]> {
    /**
     * Rows per page, used to turn page into the Pfrom and Pto range.
     */
    public final static int pageSize = 20;
    private String[] wktList;
    private String whereClause;
    private int page;

    public MapFindTask(Cookie cookie, User user, List<Permission> permissions, String[] wktList, String whereClause, int page, Callbacks<MapService_SrvFindResult[]> listener) {
        super(cookie, user, permissions, listener);
        this.wktList = wktList;
        this.whereClause = whereClause;
        this.page = page;
    }

    @Override
    protected MapService_SrvFindResult[] doInBackground(Void... voids) {
        try {
            JSONArray wktArray = new JSONArray();
            // A null wktList throws here and ends the task with a null result; an empty one sends
            // an empty PWKt array.
            for (String wkt : wktList) {
                wktArray.put(wkt);
            }
            JSONObject params = new JSONObject();
            params.put("PWKt", wktArray);
            params.put("PBuffer", 0);
            params.put("PWhere", whereClause);
            // With page 1 this sends Pfrom 21 and Pto 40.
            params.put("Pfrom", page * pageSize + 1);
            params.put("Pto", (page + 1) * pageSize);
            String methodUrl = EsupFactory.getConfigString("setting.root.map") + "MapFind";
            Logger.log(methodUrl);
            String json = HttpUtil.post(methodUrl, params.toString(), cookie);
            if (!TextUtils.isEmpty(json)) {
                return GsonUtil.createGson().fromJson(json, MapService_SrvFindResult[].class);
            }
        } catch (Exception exp) { Logger.log(exp); }
        return null;
    }
}
