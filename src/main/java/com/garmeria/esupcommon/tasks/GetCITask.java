/*
 * Fetches CI records by name from a CI service chosen by domain, showing the base-class progress
 * dialog meanwhile. The service root comes from getSettingWithDomain. The reply may be a bare JSON
 * array or an object that wraps it in "GetCIResult", and either form is mapped to a CI array. A
 * null result triggers the base error toast, which names ciName.
 */
package com.garmeria.esupcommon.tasks;

import android.content.Context;
import android.text.TextUtils;

import com.garmeria.common.HttpUtil;
import com.garmeria.common.Logger;
import com.garmeria.esupcommon.GsonUtil;
import com.garmeria.esupcommon.contracts.CI;

import org.apache.http.cookie.Cookie;
import org.json.JSONObject;

public class GetCITask extends EsupBaseAsyncTask<Void, Void, CI[]> {

    private String ciName;
    /**
     * Null selects the undomained setting, which getSettingWithDomain returns only if it contains
     * no "#".
     */
    private String ciDomain = null;

    protected GetCITask(Context context, Cookie cookie, String ciName) {
        super(context, cookie);
        this.ciName = ciName;
    }

    protected GetCITask(Context context, Cookie cookie, String ciName, String ciDomain) {
        super(context, cookie);
        this.ciName = ciName;
        this.ciDomain = ciDomain;
    }

    @Override
    protected String getErrorMessage() {
        return "خطا در دریافت اطلاعات\r\n" + ciName;
    }

    @Override
    protected String getMessage() {
        return "دریافت اطلاعات ...";
    }

    @Override
    protected CI[] doInBackground(Void... params) {
        try {
            JSONObject jData = new JSONObject();
            jData.put("PCiName", ciName);

            String root = getSettingWithDomain("setting.root.ci", ciDomain);

            // When this domain has no usable root, the task ends with null, which shows the error
            // toast.
            if (TextUtils.isEmpty(root))
                return null;
            String url = root + "GetCI";

            Logger.log(url);

            String jsonResult = HttpUtil.post(url, jData.toString(), cookie);
            // Example: "[{...}]" is used as is, while {"GetCIResult":[{...}]} is first unwrapped
            // to its array.
            jsonResult = jsonResult.startsWith("[") ? jsonResult : new JSONObject(jsonResult).getJSONArray("GetCIResult").toString();
            return GsonUtil.createGson().fromJson(jsonResult, CI[].class);
        } catch (Exception ex) {
            Logger.log(ex);
        }
        return null;
    }

    @Override
    protected void OnResult(CI[] ci) {

    }
}
