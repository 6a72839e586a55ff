/*
 * Asks the config server for the configurations available for this app id and version code, and
 * passes the raw reply to onResult on the UI thread. Subclasses override onResult, whose default
 * does nothing; configs is null if the request failed.
 */
package com.garmeria.esupcommon.tasks;

import android.content.Context;

import com.garmeria.common.AppUtil;
import com.garmeria.common.HttpUtil;
import com.garmeria.common.Logger;

import org.json.JSONObject;

@SuppressWarnings("WeakerAccess")
public class GetConfigsTask extends ConfigBaseAsyncTask {

    private String configs;

    protected GetConfigsTask(Context context, boolean checkOnly) {
        super(context, checkOnly);
    }

    @Override
    protected Void doInBackground(Void... params) {
        // Published even in checkOnly mode; the base class ignores it there.
        publishProgress("دریافت نسخه ها");

        try {
            JSONObject jData = new JSONObject();
            jData.put("app", AppUtil.getConfig(context, "setting.app.id"));
            jData.put("version", getAppVersion());

            String url = rootConfig + "GetConfigs";
            Logger.log(url);
            configs = HttpUtil.post(url, jData.toString());
        } catch (Exception ex) {
            Logger.log(ex);
        }

        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);
        onResult(configs);
    }

    protected void onResult(String configs) {
    }
}
