/*
 * Fetches a single form by its numeric id from the mobile GIS service. The id is posted as formId
 * with the session cookie to GetFormById, and the Form is read from GetFormByIdResult.Result in
 * the reply envelope. Any failure, including a missing envelope key, is logged and leaves the
 * result null.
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

public class GetFormByIdTask extends BaseAsyncTask<Void, Void, Form> {
    private int formId;

    public GetFormByIdTask(Cookie cookie, User user, List<Permission> permissions, int formId, Callbacks<Form> callbacks) {
        super(cookie, user, permissions, callbacks);
        this.formId = formId;
    }

    @Override
    protected Form doInBackground(Void... voids) {
        // Stays null unless the reply is non-empty and has the expected envelope.
        Form form = null;
        try {
            JSONObject params = new JSONObject();
            // Sent as a JSON number, not a string.
            params.put("formId", formId);
            String methodUrl = EsupFactory.getConfigString("setting.root.mobile_gis") + "GetFormById";
            Logger.log(methodUrl);
            String response = HttpUtil.post(methodUrl, params.toString(), cookie);
            if (!TextUtils.isEmpty(response)) {
                JSONObject result = new JSONObject(response);
                JSONObject jsonObject = result.getJSONObject("GetFormByIdResult").getJSONObject("Result");
                if(jsonObject != null) {
                    form = new Gson().fromJson(jsonObject.toString(0), Form.class);
                }
            }
        } catch (Exception exp) { Logger.log(exp); }
        return form;
    }
}
