/*
 * Shared base for config-server tasks that holds the fixed service root, the context and a
 * checkOnly flag. When checkOnly is false, it shows a blocking, indeterminate progress dialog
 * before the work starts, updates its text from publishProgress strings, and dismisses it
 * afterwards. When checkOnly is true, all dialog handling is skipped and the task runs silently.
 */
package com.garmeria.esupcommon.tasks;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;

import com.garmeria.common.Logger;

abstract class ConfigBaseAsyncTask extends AsyncTask<Void, String, Void> {

    static final String rootConfig = "http://config-server.example/ConfigServer/ConfigService.svc/JSON/";

    /**
     * Guards every access to the dialog, because progress is created only when this flag is false.
     */
    boolean checkOnly;
    @SuppressLint("StaticFieldLeak")
    protected Context context;
    protected ProgressDialog progress;

    ConfigBaseAsyncTask(Context context, boolean checkOnly) {
        this.context = context;
        this.checkOnly = checkOnly;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        if (!checkOnly) {
            progress = ProgressDialog.show(context, "", "", true, false);
        }
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);
        if (!checkOnly) {
            progress.dismiss();
        }
    }

    @Override
    protected void onProgressUpdate(String... values) {
        super.onProgressUpdate(values);
        if (!checkOnly) {
            progress.setMessage(values[0]);
        }
    }

    /**
     * Returns the installed versionCode as text, for example "17", or "" when there is no context
     * or the package lookup fails.
     */
    String getAppVersion() {
        try {
            if (context != null && context.getApplicationContext() != null) {
                PackageInfo packageInfo = context.getApplicationContext().getPackageManager().getPackageInfo(context.getApplicationContext().getPackageName(), 0);
                return String.valueOf(packageInfo.versionCode);
            }
        } catch (PackageManager.NameNotFoundException ex) {
            Logger.log(ex);
        }
        return "";
    }
}
