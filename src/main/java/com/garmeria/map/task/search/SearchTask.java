/*
 * Runs a paged full-text search against the configured search endpoint and converts each hit into
 * a ClsElastic.ClsResult for the base task's callback. doInBackground records the server's overall
 * hit count in the total field and copies four fields from every hit. onPostExecute then passes
 * both the result array and that total to onComplete. An empty response, a missing Result array or
 * any exception gives a null array.
 */
package com.garmeria.map.task.search;

import android.text.TextUtils;

import com.garmeria.common.HttpUtil;
import com.garmeria.common.Logger;
import com.garmeria.esupcommon.EsupFactory;
import com.garmeria.esupcommon.GsonUtil;
import com.garmeria.esupcommon.contracts.ClsElastic;
import com.garmeria.esupcommon.contracts.ClsElasticRequest;
import com.garmeria.esupcommon.contracts.Permission;
import com.garmeria.esupcommon.contracts.User;
import com.garmeria.esupcommon.contracts.notifications.ClsSearch;
import com.garmeria.esupcommon.tasks.BaseAsyncTask;

import java.net.URLEncoder;
import java.util.List;
import java.util.Locale;

import org.apache.http.cookie.Cookie;
import org.json.JSONArray;
import org.json.JSONObject;

public class SearchTask extends BaseAsyncTask<Void, Void, ClsElastic.ClsResult[]> {
    protected ClsElasticRequest request;
    /**
     * Stays -1 unless a non-empty response parses as JSON. It then becomes the Total value, or 0
     * when that key is absent. The callback receives it unchanged, so -1 marks a search that
     * produced no readable reply.
     */
    protected int total = -1;

    public SearchTask(Cookie cookie, User user, List<Permission> permissions, ClsElasticRequest request, Callbacks<ClsElastic.ClsResult[]> callbacks) {
        super(cookie, user, permissions, callbacks);
        this.request = request;
    }

    @Override
    protected ClsElastic.ClsResult[] doInBackground(Void... params) {
        try {
            // The search text is URL-encoded as UTF-8. getSize() is sent as the page size and
            // getFrom() as the page number. includeFields names exactly the four fields copied in
            // the loop below.
            String searchUrl = String.format(Locale.getDefault(), "%s?q=%s&pagesize=%d&includeFields=Value,GroupName,WKT,Location&pagenumber=%d",
                    EsupFactory.getConfigString("setting.root.search"), URLEncoder.encode(request.getSearchText(), "UTF-8"), request.getSize(), request.getFrom());
            Logger.log(searchUrl);
            String json = HttpUtil.getData(searchUrl);

            if (!TextUtils.isEmpty(json)) {
                JSONObject obj = new JSONObject(json);
                this.total = obj.optInt("Total", 0);

                JSONArray arr = obj.optJSONArray("Result");
                if (arr != null) {
                    // The JSONArray is turned back into a string so Gson can map it straight onto
                    // ClsSearch objects.
                    ClsSearch[] elasticResults = GsonUtil.createGson().fromJson(arr.toString(), ClsSearch[].class);
                    ClsElastic.ClsResult[] result = new ClsElastic.ClsResult[elasticResults.length];
                    // ClsResult is created with elastic.new, so it is an inner class that needs an
                    // enclosing ClsElastic. This one instance serves every hit.
                    ClsElastic elastic = new ClsElastic();

                    // The output keeps the server's hit order, one entry per hit. Value becomes
                    // the main keyword, GroupName the application title, and WKT and Location are
                    // copied as they are.
                    for (int i = 0; i < elasticResults.length; i++) {
                        ClsElastic.ClsResult item = elastic.new ClsResult();
                        item.setMainKeyword(elasticResults[i].getItem().getValue());
                        item.setApplicationTitle(elasticResults[i].getItem().getGroupName());
                        item.setWKT(elasticResults[i].getItem().getWKT());
                        item.setLocation(elasticResults[i].getItem().getLocation());
                        result[i] = item;
                    }

                    return result;
                }
            }
        } catch (Exception ex) {
            Logger.log(ex);
        }

        return null;
    }

    @Override
    protected void onPostExecute(ClsElastic.ClsResult[] result) {
        if (callbacks != null) {
            callbacks.onComplete(result, total);
        }
    }
}
