/*
 * Base for tasks that show a non-cancelable progress dialog while they run, then toast an error
 * for a null result and pass the result to OnResult. Subclasses supply the dialog text, the error
 * text and the result handler. getSettingWithDomain resolves per-domain configuration values for
 * them.
 */
package com.garmeria.esupcommon.tasks;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.garmeria.common.ToastEx;
import com.garmeria.esupcommon.EsupFactory;

import org.apache.http.cookie.Cookie;

public abstract class EsupBaseAsyncTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {

    @SuppressLint("StaticFieldLeak")
    protected Context context;
    private ProgressDialog progressDialog;
    protected Cookie cookie;

    protected EsupBaseAsyncTask(Context context, Cookie cookie) {
        this.context = context;
        this.cookie = cookie;
    }

    protected abstract String getErrorMessage();

    protected abstract String getMessage();

    protected abstract void OnResult(Result result);

    @Override
    protected void onPreExecute() {
        progressDialog = new ProgressDialog(context);
        progressDialog.setCancelable(false);
        progressDialog.setMessage(getMessage());
        progressDialog.show();
    }

    @Override
    protected void onPostExecute(Result result) {
        progressDialog.dismiss();
        // Null is the failure signal: the toast appears, but OnResult is still called with null.
        if (result == null) {
            ToastEx.show(context, getErrorMessage());
        }

        OnResult(result);
    }

    @Nullable
    public static String getSettingWithDomain(String settingName, String domain) {

        String setting = EsupFactory.getConfigString(settingName);

        if (setting == null)
            return null;

        if (TextUtils.isEmpty(domain)) {
            if (!setting.contains("#"))
                return setting;
        } else {
            String marker = "#" + domain + "#";
            if (setting.contains(marker)) {
                // indexOf finds the first marker and lastIndexOf the last one, so everything
                // between them is kept, including any other markers.
                return setting.substring(setting.indexOf(marker) + marker.length(), setting.lastIndexOf(marker));
            }
        }
        return null;
    }
}
