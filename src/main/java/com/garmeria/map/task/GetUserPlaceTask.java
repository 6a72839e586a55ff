/*
 * Pages through an account's places on the map service, twenty per page. The account id and page
 * become an inclusive 1-based row range, which is posted with the session cookie, and the reply is
 * parsed into a UserPlace array.
 */
package com.garmeria.map.task;

import android.text.TextUtils;

import com.garmeria.common.HttpUtil;
import com.garmeria.common.Logger;
import com.garmeria.esupcommon.EsupFactory;
import com.garmeria.esupcommon.GsonUtil;
import com.garmeria.esupcommon.contracts.Permission;
import com.garmeria.esupcommon.contracts.User;
import com.garmeria.esupcommon.tasks.BaseAsyncTask;
import com.garmeria.map.contract.UserPlace;

import java.util.List;

import org.apache.http.cookie.Cookie;
import org.json.JSONObject;

public class GetUserPlaceTask extends BaseAsyncTask<Void, Void, UserPlace[]> {
    /**
     * Zero-based page number; it is turned into a row range and is not sent as is.
     */
    protected int page;
    protected String accountId;

    public GetUserPlaceTask(Cookie cookie, User user, List<Permission> permissions, String accountId, int page, Callbacks<UserPlace[]> listener) {
        super(cookie, user, permissions, listener);
        this.accountId = accountId;
        this.page = page;
    }

    @Override
    protected UserPlace[] doInBackground(Void... voids) {
        try {
            JSONObject params = new JSONObject();
            params.put("PNidAccount", accountId);
            // Page 0 asks for rows 1 to 20 and page 2 for rows 41 to 60; the page size 20 is
            // written inline here, separate from MapFindTask.pageSize.
            params.put("PFrom", page * 20 + 1);
            params.put("Pto", (page + 1) * 20);
            String methodUrl = EsupFactory.getConfigString("setting.root.map") + "GetUserPlace";
            Logger.log(methodUrl);
            String json = HttpUtil.post(methodUrl, params.toString(), cookie);
            if (!TextUtils.isEmpty(json)) {
                return GsonUtil.createGson().fromJson(json, UserPlace[].class);
            }
        } catch (Exception exp) { Logger.log(exp); }
        // Null covers an empty reply and any logged exception.
        return null;
    }
}
