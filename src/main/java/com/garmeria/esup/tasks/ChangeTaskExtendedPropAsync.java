/*
 * Posts a hidden extended property named PoliceSendKartabl_Value with the given value to
 * ChangeTaskExtendedProp. It runs fire-and-forget, with no progress dialog, result or callback.
 */
package com.garmeria.esup.tasks;

import android.os.AsyncTask;

import com.google.gson.JsonObject;
import com.garmeria.common.HttpUtil;
import com.garmeria.esupcommon.EsupFactory;

import org.apache.http.cookie.Cookie;

public class ChangeTaskExtendedPropAsync extends AsyncTask<Void, Void, Void> {
    private String PropValue;
    private Cookie cookie;

    public ChangeTaskExtendedPropAsync(String PropValue, Cookie cookie) {
        this.PropValue = PropValue;
        this.cookie = cookie;
    }

    @Override
    protected Void doInBackground(Void... params) {
        // The property object is posted directly as the body, without a wrapper key, and no
        // process id is included.
        JsonObject json = new JsonObject();
        json.addProperty("PropName", "PoliceSendKartabl_Value");
        json.addProperty("PropTitle", "مقدار ارسال به کارتابل پلیس ساختمان");
        json.addProperty("PropValue", PropValue);
        json.addProperty("PropType", "Hidden");

        HttpUtil.post(EsupFactory.getConfigString("setting.root.task") + "ChangeTaskExtendedProp", json.toString(), cookie);
        // Any exception from the post is not caught here, and the outcome is not reported to the
        // caller.
        return null;
    }
}
