/*
 * Fetches the entries of one named enumeration from a server endpoint on a background thread and
 * turns them into an array of Enum contracts. The task looks up a root address from settings,
 * optionally scoped to a domain, and posts the enumeration name to that address. It accepts the
 * reply either as a bare JSON array or as an object that wraps the array. Failures come back as a
 * null result, and the progress and error texts come from the two message overrides.
 */
package com.garmeria.esupcommon.tasks;

import android.content.Context;
import android.text.TextUtils;

import com.garmeria.common.HttpUtil;
import com.garmeria.common.Logger;
import com.garmeria.esupcommon.GsonUtil;

import org.apache.http.cookie.Cookie;
import org.json.JSONObject;

public class GetEnumTask  extends EsupBaseAsyncTask<Void, Void, com.garmeria.esupcommon.contracts.Enum[]> {
    private String enumName;
    /**
     * Stays null unless the four-argument constructor is used; it is passed as is to the
     * root-setting lookup.
     */
    private String enumDomain = null;
    protected GetEnumTask(Context context, Cookie cookie, String enumName) {
        super(context, cookie);
        this.enumName = enumName;
    }

    protected GetEnumTask(Context context, Cookie cookie, String enumName, String enumDomain) {
        super(context, cookie);
        this.enumName = enumName;
        this.enumDomain = enumDomain;
    }

    @Override
    protected com.garmeria.esupcommon.contracts.Enum[] doInBackground(Void... params) {
        try{
            JSONObject req = new JSONObject();
            req.put("pEumName", enumName);

            String root = getSettingWithDomain("setting.root.ci",enumDomain);
            // When no root is configured, no request is sent and the task yields null.
            if(TextUtils.isEmpty(root))return null;

            String url = root + "GetEum";
            Logger.log(url);
            String response =  HttpUtil.post(url, req.toString(),  this.cookie);
            // the response is either a bare array or wrapped in GetEumResult
            if(!response.startsWith("[")){
                JSONObject res = new JSONObject(response);
                response = res.getJSONArray("GetEumResult").toString();
            }
            return GsonUtil.createGson().fromJson(response, com.garmeria.esupcommon.contracts.Enum[].class);

        } catch (Exception e) {
            Logger.log(e);
            return null;
        }
    }

    @Override
    protected void OnResult(com.garmeria.esupcommon.contracts.Enum[] result) {

    }


    @Override
    protected String getMessage() {
        return "دریافت اطلاعات ...";
    }

    @Override
    protected String getErrorMessage() {
        // The enumeration name goes on a second line so the message shows which lookup failed.
        return "خطا در دریافت اطلاعات\r\n" + enumName;
    }
}
