/*
 * Shows a non-cancelable progress dialog, then on a background thread posts {"PNidTask": id of the
 * task} with the session cookie to GetTaskInfo under the "setting.root.task" address and parses
 * the reply with the date-aware Gson. Back on the UI thread the dialog is dismissed and the result
 * goes to OnResult, which does nothing here and is meant to be overridden by subclasses, since the
 * constructor is protected.
 */
package com.garmeria.esup.tasks;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.garmeria.common.HttpUtil;
import com.garmeria.common.Logger;
import com.garmeria.esupcommon.EsupFactory;
import com.garmeria.esupcommon.GsonUtil;
import com.garmeria.esupcommon.contracts.ClsTaskInfo;
import com.garmeria.esupcommon.contracts.SrvGetNewTaskResult;

import org.apache.http.cookie.Cookie;
import org.json.JSONObject;

/**
 * Loads the full info of a cartable task (states, assignments, comments, forms, reports).
 */
public class TaskInfoLoaderTask extends AsyncTask<Void, Void, ClsTaskInfo> {

    private Cookie cookie;
    private Context context;
    private SrvGetNewTaskResult task;
    private ProgressDialog progressDialog;

    protected TaskInfoLoaderTask(Context context, Cookie cookie, SrvGetNewTaskResult task) {
        this.cookie = cookie;
        this.context = context;
        this.task = task;
    }

    @Override
    protected void onPreExecute() {
        this.progressDialog = new ProgressDialog(context);
        this.progressDialog.setCancelable(false);
        this.progressDialog.setMessage("دریافت اطلاعات کار");
        this.progressDialog.show();
    }

    @Override
    protected ClsTaskInfo doInBackground(Void... params) {
        try {
            JSONObject p = new JSONObject();
            p.put("PNidTask", task.getNidTask().toString());
            String url = EsupFactory.getConfigString("setting.root.task") + "GetTaskInfo";
            Logger.log(url);
            String json = HttpUtil.post(url, p.toString(), cookie);
            return GsonUtil.createGson().fromJson(json, ClsTaskInfo.class);
        } catch (Exception e) {
            Logger.log(e);
            return null;
        }
    }

    @Override
    protected void onPostExecute(ClsTaskInfo result) {
        progressDialog.dismiss();
        OnResult(result);
    }

    protected void OnResult(ClsTaskInfo result) {
    }
}
