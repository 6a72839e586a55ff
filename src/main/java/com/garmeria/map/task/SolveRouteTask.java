/*
 * Asks the map service to solve a route. The given ClsRoute is serialised to JSON and sent as
 * PRoutParam to SolveRoute with the session cookie. The reply is parsed into a new ClsRoute
 * instance, separate from the one passed in.
 */
package com.garmeria.map.task;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.garmeria.common.HttpUtil;
import com.garmeria.common.Logger;
import com.garmeria.esupcommon.EsupFactory;
import com.garmeria.esupcommon.GsonUtil;
import com.garmeria.esupcommon.contracts.ClsRoute;
import com.garmeria.esupcommon.contracts.Permission;
import com.garmeria.esupcommon.contracts.User;
import com.garmeria.esupcommon.tasks.BaseAsyncTask;

import java.util.List;

import org.apache.http.cookie.Cookie;
import org.json.JSONObject;

public class SolveRouteTask extends BaseAsyncTask<Void, Void, ClsRoute> {
    protected ClsRoute route;

    public SolveRouteTask(Cookie cookie, User user, List<Permission> permissions, ClsRoute route, Callbacks<ClsRoute> callbacks) {
        super(cookie, user, permissions, callbacks);
        this.route = route;
    }

    @Override
    protected ClsRoute doInBackground(Void... voids) {
        try {
            JSONObject params = new JSONObject();
            // Going through a JSONObject embeds the route as an object rather than a string. A
            // null route serialises to the text null, which the JSONObject constructor rejects, so
            // the task returns null.
            JSONObject routJson = new JSONObject(new Gson().toJson(route));
            params.put("PRoutParam", routJson);
            String methodUrl = EsupFactory.getConfigString("setting.root.map") + "SolveRoute";
            Logger.log(methodUrl);
            String json = HttpUtil.post(methodUrl, params.toString(), cookie);
            if (!TextUtils.isEmpty(json)) {
                return GsonUtil.createGson().fromJson(json, ClsRoute.class);
            }
        } catch (Exception exp) {
            Logger.log(exp);
        }
        return null;
    }
}
