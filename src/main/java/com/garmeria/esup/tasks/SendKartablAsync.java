/*
 * Posts a task's district, process id, first assignee and workflow state to the SendKartabl
 * endpoint. The JSON reply is turned into either an error text or a kartabl value for
 * ResultCallBack. The request is built with Gson's JsonObject while the reply is read with
 * org.json. onPostExecute calls resultCallBack on every path without a null check, so it must be
 * non-null.
 */
package com.garmeria.esup.tasks;

import android.os.AsyncTask;

import com.google.gson.JsonObject;
import com.garmeria.common.HttpUtil;
import com.garmeria.common.Logger;
import com.garmeria.esupcommon.EsupFactory;
import com.garmeria.esupcommon.contracts.ClsTaskInfo;

import org.apache.http.cookie.Cookie;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SendKartablAsync extends AsyncTask<Void, Void, JSONObject> {
    private ClsTaskInfo taskInfo;
    private ResultCallBack resultCallBack;
    private Cookie cookie;

    public interface ResultCallBack {
        public void onResult(String error, String kartablValue);
    }

    public SendKartablAsync(ClsTaskInfo taskInfo, Cookie cookie, ResultCallBack resultCallBack) {
        this.taskInfo = taskInfo;
        this.cookie = cookie;
        this.resultCallBack = resultCallBack;
    }

    @Override
    protected JSONObject doInBackground(Void... voids) {
        String url = EsupFactory.getConfigString("setting.root.police.kartabl") + "SendKartabl";
        // The district is the first dash segment of the workflow biz code read as an int; for
        // example, a code starting 12- gives 12.
        int district = Integer.parseInt(taskInfo.getWorkflowInstance().getBizCode().split("-")[0]);
        JsonObject inputParam = new JsonObject();
        JsonObject pUser = new JsonObject();
        JsonObject pDtoWorkflowData = new JsonObject();

        inputParam.addProperty("pDistrict", district);
        inputParam.addProperty("pNidProc", taskInfo.getDtoTask().getNidProc().toString());

        // Only the first task assignment's user is sent.
        pUser.addProperty("UserGuid", taskInfo.getTaskAssignment().get(0).getNidUser().toString());
        inputParam.add("pUser", pUser);

        pDtoWorkflowData.addProperty("StateName", taskInfo.getStatesInfo().getWorkflowStateName());
        pDtoWorkflowData.addProperty("WorkflowGuid", taskInfo.getStatesInfo().getNidWorkflowDeff());
        inputParam.add("pDtoWorkflowData", pDtoWorkflowData);

        String json = HttpUtil.post(url, inputParam.toString(), cookie);
        try {
            // A reply that is not a JSON object raises JSONException and returns null, which
            // onPostExecute reports with the fixed error text.
            return new JSONObject(json);
        } catch (JSONException e) {
            Logger.log(e);
            return null;
        }
    }

    @Override
    protected void onPostExecute(JSONObject json) {
        if (json == null) {
            resultCallBack.onResult("خطا! مقدار برگشتی سرویس Null می باشد. لطفا به مدیر سیستم اطلاع دهید.", null);
            return;
        }
        try {
            // Both fields are read before the code is checked, so a reply missing either one goes
            // to the catch and reports an error even when the code is 1.
            String formulaErrorCode = json.getString("FormulaErrorCode");
            String kartablValue = json.getString("SendKartabl_Value");
            // Code 1 is success; any other code still succeeds when ErrorResult has no BizErrors,
            // and otherwise the fixed error text is sent with a null value.
            if (Integer.parseInt(formulaErrorCode) == 1) {
                resultCallBack.onResult("", kartablValue);
            } else {
                JSONObject errorResult = json.getJSONObject("ErrorResult");
                JSONArray bizErrors = errorResult.getJSONArray("BizErrors");
                if (bizErrors != null && bizErrors.length() > 0) {
                    resultCallBack.onResult("خطا! مقدار برگشتی سرویس Null می باشد. لطفا به مدیر سیستم اطلاع دهید.", null);
                } else {
                    resultCallBack.onResult("", kartablValue);
                }
            }
        } catch (JSONException e) {
            Logger.log(e);
            resultCallBack.onResult("خطا! مقدار برگشتی سرویس Null می باشد. لطفا به مدیر سیستم اطلاع دهید.", null);
        }
    }
}
