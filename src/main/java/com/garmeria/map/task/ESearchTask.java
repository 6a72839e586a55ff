/*
 * Runs a search request against the map service's ESearch endpoint in the background. It hands
 * both the result array and the total hit count to the callbacks. doInBackground stores the count
 * in the total field, and onPostExecute and onCancelled read it afterwards, so the count reaches
 * callers only through this shared field.
 */
package com.garmeria.map.task;

import android.text.TextUtils;

import com.garmeria.common.HttpUtil;
import com.garmeria.common.Logger;
import com.garmeria.esupcommon.EsupFactory;
import com.garmeria.esupcommon.GsonUtil;
import com.garmeria.esupcommon.contracts.ClsElastic;
import com.garmeria.esupcommon.contracts.ClsElasticRequest;
import com.garmeria.esupcommon.contracts.Permission;
import com.garmeria.esupcommon.contracts.User;
import com.garmeria.esupcommon.tasks.BaseAsyncTask;

import java.util.List;

import org.apache.http.cookie.Cookie;
import org.json.JSONArray;
import org.json.JSONObject;

public class ESearchTask extends BaseAsyncTask<Void, Void, ClsElastic.ClsResult[]> {

    protected ClsElasticRequest request;

    /**
     * -1 means no reply was parsed; a reply without TotalResult sets 0.
     */
    protected int total = -1;

    public ESearchTask(Cookie cookie,
                       User user,
                       List<Permission> permissions, ClsElasticRequest request,
                       Callbacks<ClsElastic.ClsResult[]> callbacks) {
        super(cookie, user, permissions, callbacks);
        this.request = request;
    }

    @Override
    protected ClsElastic.ClsResult[] doInBackground(Void... params) {

        try {
            String url = EsupFactory.getConfigString("setting.root.map") + "ESearch";
            Logger.log(url);
            JSONObject json = new JSONObject();
            json.put("PRequest", new JSONObject(GsonUtil.createGson().toJson(request)));
            String text = HttpUtil.post(url, json.toString(), cookie);
            if (!TextUtils.isEmpty(text)) {
                json = new JSONObject(text);
                total = json.optInt("TotalResult", 0);
                JSONArray array = json.optJSONArray("Result");
                // A reply without a Result array returns null, even though total may already have
                // been set.
                if (array != null) {
                    return GsonUtil.createGson().fromJson(array.toString(), ClsElastic.ClsResult[].class);
                }
            }
        } catch (Exception e) {
            Logger.log(e);
        }
        return null;
    }

    @Override
    protected void onPostExecute(ClsElastic.ClsResult[] result) {
        // The two-argument onComplete is used so the count travels with the results.
        if (callbacks != null) callbacks.onComplete(result, total);
    }

    @Override
    protected void onCancelled(ClsElastic.ClsResult[] result) {
        // A cancelled task still reports whatever total was set before cancellation, together with
        // the result it was given.
        if (callbacks != null) callbacks.onComplete(result, total);
    }
}
