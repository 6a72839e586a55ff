/*
 * Loads the earlier workflow steps a process can be sent back to, identified by process id and
 * current state name. The request goes to GetTaskListForSendToBackResult under the task root. The
 * response is parsed as a Task array and handed to OnResult on the UI thread after the progress
 * dialog closes.
 */
package com.garmeria.esup.tasks;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.garmeria.common.HttpUtil;
import com.garmeria.common.Logger;
import com.garmeria.esupcommon.EsupFactory;
import com.garmeria.esupcommon.GsonUtil;
import com.garmeria.esupcommon.contracts.Task;

import java.util.Arrays;
import java.util.List;

import org.apache.http.cookie.Cookie;
import org.json.JSONObject;

public class BackTasksLoaderTask extends AsyncTask<Void, Void, List<Task>> {

    private Cookie cookie;
    private Context context;
    private Task task;
    private ProgressDialog progressDialog;

    protected BackTasksLoaderTask(Context context, Cookie cookie, Task task) {
        this.cookie = cookie;
        this.context = context;
        this.task = task;
    }

    @Override
    protected void onPreExecute() {
        this.progressDialog = new ProgressDialog(context);
        this.progressDialog.setCancelable(false);
        this.progressDialog.setMessage("دریافت مراحل");
        this.progressDialog.show();
    }

    @Override
    protected List<Task> doInBackground(Void... params) {
        try {
            JSONObject p = new JSONObject();
            p.put("PnidProc", task.getNidProc().toString());
            p.put("PStateName", task.getWorkflowStateName());
            String url = EsupFactory.getConfigString("setting.root.task") + "GetTaskListForSendToBackResult";
            Logger.log(url);
            String json = HttpUtil.post(url, p.toString(), cookie);
            // If the response is null, Gson yields a null array, and Arrays.asList then throws;
            // that is caught and yields null.
            Task[] tasks = GsonUtil.createGson().fromJson(json, Task[].class);
            // The list is fixed-size and backed by the array, so callers cannot add or remove
            // items.
            return Arrays.asList(tasks);
        } catch (Exception e) {
            Logger.log(e);
            return null;
        }
    }

    @Override
    protected void onPostExecute(List<Task> result) {
        progressDialog.dismiss();
        OnResult(result);
    }

    /**
     * Null signals a failure, while an empty list means the server returned no steps.
     */
    protected void OnResult(List<Task> result) {
    }
}
