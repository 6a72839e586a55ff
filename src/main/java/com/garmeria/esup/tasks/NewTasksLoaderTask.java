/*
 * Fetches one page of new tasks assigned to a user from the task service and passes the parsed
 * array to Callbacks on the main thread. Pages are zero-based and sized by pageSize. Any failure
 * yields null, and a cancelled run reports through the same callback.
 */
package com.garmeria.esup.tasks;

import android.os.AsyncTask;

import com.garmeria.common.HttpUtil;
import com.garmeria.common.Logger;
import com.garmeria.esupcommon.GsonUtil;
import com.garmeria.esupcommon.contracts.SrvGetNewTaskResult;

import java.util.UUID;

import org.apache.http.cookie.Cookie;
import org.json.JSONObject;

public class NewTasksLoaderTask extends AsyncTask<Void, Void, SrvGetNewTaskResult[]> {

    private Cookie cookie;
    private UUID userId;
    private String taskRoot;
    private int page;
    private Callbacks callbacks;
    /**
     * Public so that callers can change it before execute; it is read when the request is built.
     */
    public int pageSize = 50;
    private String whereClause;

    public interface Callbacks {
        public void onResult(SrvGetNewTaskResult[] results);
    }

    public NewTasksLoaderTask(String taskRoot, Cookie cookie, UUID userId, int page, String whereClause, Callbacks callbacks) {
        this.taskRoot = taskRoot;
        this.cookie = cookie;
        this.userId = userId;
        this.page = page;
        this.whereClause = whereClause;
        this.callbacks = callbacks;
    }

    @Override
    protected SrvGetNewTaskResult[] doInBackground(Void... params) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("PAssingUser", userId);
            jsonObject.put("PtaskState", 0);
            // Page 2 with pageSize 50 asks for rows 101 to 150, and page 0 asks for rows 1 to 50.
            jsonObject.put("PFrom", page * pageSize + 1);
            jsonObject.put("PTo", (page + 1) * pageSize);
            jsonObject.put("PStrWhere", whereClause);
            String getNewTask = taskRoot + "GetNewTask";
            Logger.log(getNewTask);
            String json = HttpUtil.post(getNewTask, jsonObject.toString(), cookie);
            // Any exception while building, posting or parsing returns null to the callback.
            return GsonUtil.createGson().fromJson(json, SrvGetNewTaskResult[].class);
        } catch (Exception e) {
            Logger.log(e);
            return null;
        }
    }

    @Override
    protected void onPostExecute(SrvGetNewTaskResult[] results) {
        if (callbacks != null)
            callbacks.onResult(results);
    }

    protected void OnResult(SrvGetNewTaskResult[] results) {

    }

    @Override
    protected void onCancelled(SrvGetNewTaskResult[] results) {
        if (callbacks != null)
            callbacks.onResult(results);
    }
}
