/*
 * Asks the police endpoint whether the last sealing order for a process is confirmed. The one
 * response is parsed twice: into ClsTaskInfo and into its ErrorResult.BizErrors array.
 * onPostExecute passes the callback either an error message with null info, or an empty string
 * with the info.
 */
package com.garmeria.esup.tasks;

import android.os.AsyncTask;

import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.garmeria.common.HttpUtil;
import com.garmeria.common.Logger;
import com.garmeria.esupcommon.EsupFactory;
import com.garmeria.esupcommon.GsonUtil;
import com.garmeria.esupcommon.contracts.ClsTaskInfo;

import org.apache.http.cookie.Cookie;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CheckIsConfirmLastSealedOrderAsync extends AsyncTask<Void, Void, JSONArray> {
    private Cookie cookie;
    private String pNidProc;
    private ResultCallBack resultCallBack;
    /**
     * This field is written in doInBackground and read in onPostExecute; AsyncTask makes the write
     * visible on the UI thread.
     */
    private ClsTaskInfo clsTaskInfo;

    public interface ResultCallBack {
        /**
         * An empty error string means success, and only then is clsTaskInfo non-null.
         */
        void onResult(String error, ClsTaskInfo clsTaskInfo);
    }

    public CheckIsConfirmLastSealedOrderAsync(String pNidProc, Cookie cookie, ResultCallBack resultCallBack) {
        this.pNidProc = pNidProc;
        this.cookie = cookie;
        this.resultCallBack = resultCallBack;
    }

    @Override
    protected JSONArray doInBackground(Void... params) {
        JsonObject json = new JsonObject();
        json.addProperty("pNidProc", pNidProc);

        String url = EsupFactory.getConfigString("setting.root.police") + "CheckIsConfirmLastSealedOrder";
        String jsonResult = HttpUtil.post(url, json.toString(), cookie);
        try {
            clsTaskInfo = GsonUtil.createGson().fromJson(jsonResult, ClsTaskInfo.class);
            // A missing ErrorResult or BizErrors key throws JSONException, which is treated like a
            // parse failure.
            return new JSONObject(jsonResult).getJSONObject("ErrorResult").getJSONArray("BizErrors");
        } catch (JSONException | JsonParseException e) {
            Logger.log(e);
            return null;
        }
    }

    @Override
    protected void onPostExecute(JSONArray jsonArray) {
        // A parse failure (null) and a non-empty error list both produce the same fixed message.
        // Only an empty BizErrors array counts as confirmed.
        if (jsonArray == null || jsonArray.length() > 0) {
            resultCallBack.onResult("خطا! آخرین دستور پلمب تایید نشده است", null);
        } else {
            resultCallBack.onResult("", clsTaskInfo);
        }
    }
}
