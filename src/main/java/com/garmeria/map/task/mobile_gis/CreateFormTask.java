/*
 * Creates a form on the mobile GIS service. The Form is serialised with Gson, nested under form
 * and posted to CreateForm with the session cookie, and the Form inside CreateFormResult.Result of
 * the reply is returned.
 */
package com.garmeria.map.task.mobile_gis;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.garmeria.common.HttpUtil;
import com.garmeria.common.Logger;
import com.garmeria.esupcommon.EsupFactory;
import com.garmeria.esupcommon.contracts.Permission;
import com.garmeria.esupcommon.contracts.User;
import com.garmeria.esupcommon.tasks.BaseAsyncTask;
import com.garmeria.map.contract.mobile_gis.Form;

import java.util.List;

import org.apache.http.cookie.Cookie;
import org.json.JSONObject;

public class CreateFormTask extends BaseAsyncTask<Void, Void, Form> {
    protected Form form;

    public CreateFormTask(Cookie cookie, User user, List<Permission> permissions, Form form, Callbacks<Form> listener) {
        super(cookie, user, permissions, listener);
        this.form = form;
    }

    @Override
    protected Form doInBackground(Void... voids) {
        Form value = null;
        try {
            JSONObject params = new JSONObject();
            // Round-tripping through JSONObject nests the form as an object in the body rather
            // than as a quoted string.
            JSONObject formJsonObject = new JSONObject(new Gson().toJson(form));
            params.put("form", formJsonObject);
            String methodUrl = EsupFactory.getConfigString("setting.root.mobile_gis") + "CreateForm";
            Logger.log(methodUrl);
            String response = HttpUtil.post(methodUrl, params.toString(), cookie);
            if (!TextUtils.isEmpty(response)) {
                JSONObject object = new JSONObject(response);
                // An envelope without CreateFormResult or Result throws JSONException here, which
                // the catch logs, leaving value null.
                JSONObject jsonObject = object.getJSONObject("CreateFormResult").getJSONObject("Result");
                if(jsonObject != null) {
                    // toString(0) turns the inner object back into text, since Gson parses from a
                    // string here.
                    value = new Gson().fromJson(jsonObject.toString(0), Form.class);
                }
            }
        } catch (Exception exp) { Logger.log(exp); }
        return value;
    }
}
