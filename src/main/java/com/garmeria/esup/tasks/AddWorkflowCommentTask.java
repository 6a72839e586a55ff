/*
 * Posts a free-text comment for a workflow process to the AddComments endpoint under the
 * configured task root. A progress dialog that cannot be cancelled is shown in the meantime. The
 * outcome goes to OnResult on the UI thread, which subclasses override to react.
 */
package com.garmeria.esup.tasks;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.garmeria.common.HttpUtil;
import com.garmeria.common.Logger;
import com.garmeria.esupcommon.EsupFactory;
import com.garmeria.esupcommon.contracts.User;

import java.util.UUID;

import org.apache.http.cookie.Cookie;
import org.json.JSONObject;

public class AddWorkflowCommentTask extends AsyncTask<Void, Void, Boolean> {
    
    private Cookie cookie;
    private Context context;
    private ProgressDialog progressDialog;
    private String comment;
    private UUID proc;
    private User user;
    
    /**
     * The constructor is protected, so instances come from subclasses or from this package,
     * usually overriding OnResult.
     */
    protected AddWorkflowCommentTask(Context context, Cookie cookie, String comment, UUID proc, User user) {
        this.cookie = cookie;
        this.context = context;
        this.comment = comment;
        this.proc = proc;
        this.user = user;
    }

    @Override
    protected void onPreExecute() {
        progressDialog = new ProgressDialog(context);
        progressDialog.setCancelable(false);
        progressDialog.setMessage("ارسال توضیحات جدید");
        progressDialog.show();
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        try {
            JSONObject pTask = new JSONObject();
            pTask.put("Comments", comment);
            pTask.put("NidProc", proc.toString());
            pTask.put("NidUser", user.getGUID().toString());
            // The display name joins login, first and last name, then the job location, as in
            // "login First Last / Location".
            pTask.put("UserName", user.getUserName() + " " + user.getFirstName() + " " + user.getLastName() + " / " + user.getJobLocations().getName());
            JSONObject p = new JSONObject();
            // The comment object is nested under "PComments" as the request body.
            p.put("PComments", pTask);
            String url = EsupFactory.getConfigString("setting.root.task") + "AddComments";
            Logger.log(url);
            String json = HttpUtil.post(url, p.toString(), cookie);
            // Success only means the response body was not empty, and its content is not
            // inspected.
            return !TextUtils.isEmpty(json);
        } catch (Exception e) {
            Logger.log(e);
            return false;
        }
    }

    @Override
    protected void onPostExecute(Boolean result) {
        // The dialog is dismissed before the callback, so the callback may open new UI.
        progressDialog.dismiss();
        OnResult(result);
    }

    protected void OnResult(boolean result) {
    }
}
