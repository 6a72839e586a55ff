/*
 * Sends a task back to an earlier step by posting the given ClsSendToBack1 to the task service's
 * SendToBack endpoint, with a non-cancelable dialog shown meanwhile. The reply is parsed into the
 * same type and handed to OnResult, which subclasses override; a failed request or parse gives
 * null.
 */
package com.garmeria.esup.tasks;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.garmeria.common.HttpUtil;
import com.garmeria.common.Logger;
import com.garmeria.esupcommon.EsupFactory;
import com.garmeria.esupcommon.GsonUtil;
import com.garmeria.esupcommon.contracts.ClsSendToBack1;

import org.apache.http.cookie.Cookie;
import org.json.JSONObject;

public class SendBackTask extends AsyncTask<Void, Void, ClsSendToBack1> {
    @SuppressLint("StaticFieldLeak")
    private Context context;
    private Cookie cookie;
    private ClsSendToBack1 sendToBack;
    private ProgressDialog progressDialog;

    protected SendBackTask(Context context, Cookie cookie, ClsSendToBack1 sendToBack) {
        this.cookie = cookie;
        this.context = context;
        this.sendToBack = sendToBack;
    }

    @Override
    protected void onPreExecute() {
        progressDialog = new ProgressDialog(context);
        progressDialog.setCancelable(false);
        progressDialog.setMessage("بازگشت به مرحله");
        progressDialog.show();
    }

    @Override
    protected ClsSendToBack1 doInBackground(Void... params) {
        try {
            JSONObject jsonObject = new JSONObject();
            // The object is serialized with Gson and reparsed with org.json so that it nests as an
            // object under PObj rather than as a string.
            jsonObject.put("PObj", new JSONObject(GsonUtil.createGson().toJson(sendToBack)));
            String url = EsupFactory.getConfigString("setting.root.task") + "SendToBack";
            Logger.log(url);
            String json = HttpUtil.post(url, jsonObject.toString(), cookie);
            return GsonUtil.createGson().fromJson(json, ClsSendToBack1.class);
        } catch (Exception e) {
            Logger.log(e);
        }
        return null;
    }

    @Override
    protected void onPostExecute(ClsSendToBack1 result) {
        // The dialog is dismissed before OnResult runs, also when the result is null.
        progressDialog.dismiss();
        OnResult(result);
    }

    protected void OnResult(ClsSendToBack1 result) {

    }
}
