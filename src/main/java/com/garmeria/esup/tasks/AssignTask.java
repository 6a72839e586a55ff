/*
 * Sends a task assignment to the AssignTask endpoint and returns the server's version of the
 * assignment. The assignment is serialized with Gson, nested under "PTaskAssignment" and posted
 * with the session cookie, with a progress dialog shown meanwhile. OnResult receives the parsed
 * result, or null on failure.
 */
package com.garmeria.esup.tasks;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.garmeria.common.HttpUtil;
import com.garmeria.common.Logger;
import com.garmeria.esupcommon.EsupFactory;
import com.garmeria.esupcommon.GsonUtil;
import com.garmeria.esupcommon.contracts.ClsTaskAssignment;

import org.apache.http.cookie.Cookie;
import org.json.JSONObject;

public class AssignTask extends AsyncTask<Void, Void, ClsTaskAssignment> {

    private Cookie cookie;
    private Context context;
    private ProgressDialog progressDialog;
    private ClsTaskAssignment assignment;

    protected AssignTask(Context context, Cookie cookie, ClsTaskAssignment assignment) {
        this.cookie = cookie;
        this.context = context;
        this.assignment = assignment;
    }

    @Override
    protected void onPreExecute() {
        this.progressDialog = new ProgressDialog(context);
        this.progressDialog.setCancelable(false);
        this.progressDialog.setMessage("ارجاع به گیرنده");
        this.progressDialog.show();
    }

    @Override
    protected ClsTaskAssignment doInBackground(Void... params) {
        try {
            JSONObject p = new JSONObject();
            // The Gson output is reparsed into a JSONObject so it is embedded as a nested object
            // rather than a quoted string.
            p.put("PTaskAssignment", new JSONObject(GsonUtil.createGson().toJson(assignment)));
            String url = EsupFactory.getConfigString("setting.root.task") + "AssignTask";
            Logger.log(url);
            String json = HttpUtil.post(url, p.toString(), cookie);
            // Gson returns null for a null response string, so a failed post reaches OnResult as
            // null.
            return GsonUtil.createGson().fromJson(json, ClsTaskAssignment.class);
        } catch (Exception e) {
            Logger.log(e);
            return null;
        }
    }

    @Override
    protected void onPostExecute(ClsTaskAssignment result) {
        progressDialog.dismiss();
        OnResult(result);
    }

    /**
     * This is a no-op hook; null means the request or parsing failed.
     */
    protected void OnResult(ClsTaskAssignment result) {
    }
}
