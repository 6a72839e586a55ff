/*
 * Fetches the list of layer charts from the map service's GetLayerCharts endpoint in the
 * background. It posts an empty JSON object and parses the reply into an array.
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
import com.garmeria.map.contract.LayersChart;

import java.util.List;

import org.apache.http.cookie.Cookie;

public class GetLayerChartsTask extends BaseAsyncTask<Void, Void, LayersChart[]> {


    public GetLayerChartsTask(Cookie cookie, User user, List<Permission> permissions, Callbacks<LayersChart[]> callbacks) {
        super(cookie, user, permissions, callbacks);
    }

    @Override
    protected LayersChart[] doInBackground(Void... params) {

        try {

            String url = EsupFactory.getConfigString("setting.root.map") + "GetLayerCharts";
            Logger.log(url);
            // The endpoint takes no parameters, so an empty object is posted. An empty reply or
            // any exception yields null.
            String text = HttpUtil.post(url, "{}", cookie);
            if (!TextUtils.isEmpty(text)) {
                return GsonUtil.createGson().fromJson(text, LayersChart[].class);
            }
        } catch (Exception e) {
            Logger.log(e);
        }
        return null;
    }
}
