/*
 * Resolves the archive business code for a domain and business code while a non-cancelable
 * progress dialog is shown. For the BuildingPolice domain, the given bizCode is returned as is
 * with no request. Otherwise the GET response is parsed as JSON and
 * GetArchiveBizCodeResult.ArchiveBizCode is taken from it. The callback receives the code, or
 * null.
 */
package com.garmeria.archive.task;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.garmeria.common.HttpUtil;
import com.garmeria.esupcommon.Utils;

import java.lang.ref.WeakReference;

import org.apache.http.cookie.Cookie;
import org.json.JSONObject;

public class GetArchiveBizCodeTask extends AsyncTask<Void, Void, String> {

    private ProgressDialog progressDialog;
    private WeakReference<Context> contextWeak;
    private String domain, bizCode, profileId, getArchiveBizcode;
    private Cookie cookie;
    private Callback callback;

    public GetArchiveBizCodeTask(String bizCode, String domain, String getArchiveBizcode, String profileId,Context context,Cookie cookie,Callback callback) {
        this.bizCode = bizCode;
        this.domain = domain;
        this.getArchiveBizcode = getArchiveBizcode;
        this.profileId = profileId;
        contextWeak = new WeakReference<>(context);
        this.cookie=cookie;
        this.callback = callback;
    }


    @Override
    protected void onPreExecute() {
        progressDialog = ProgressDialog.show(contextWeak.get(), domain + " " + bizCode, "دریافت کد آرشیو", true, true);
        // Overrides the cancelable flag passed to show, so the user cannot back out while the
        // request runs.
        progressDialog.setCancelable(false);
    }

    @Override
    protected String doInBackground(Void... voids) {
        try {
            if (domain.equals("BuildingPolice")) {
                return bizCode;
            } else {
                // bizCode is appended directly to getArchiveBizcode, so that string must end where
                // the code value belongs. The rest adds archive group 1, the device id and
                // profileId.
                String URL = getArchiveBizcode + bizCode + "&pCI_ArchiveGroup=1&DeviceId=" + Utils.getDeviceId(contextWeak.get(), true) + "&ProfileId=" + profileId;
                String getArchiveBizCodeData = HttpUtil.getData(URL, 20, cookie);
                JSONObject jsonObject = new JSONObject(getArchiveBizCodeData);
                return jsonObject.getJSONObject("GetArchiveBizCodeResult").getString("ArchiveBizCode");
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }

    @Override
    protected void onPostExecute(String data) {
        progressDialog.dismiss();
        if (data != null && !TextUtils.isEmpty(data))
            callback.result(data);
        else
            callback.result(null);
    }

    public interface Callback{
        void result(String archiveBizCode);
    }
}
