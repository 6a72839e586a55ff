/*
 * Fetches one domain's details by its UUID from the map service's GetDomainInfo endpoint in the
 * background. The reply is parsed into a ClsDomain.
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
import com.garmeria.map.contract.ClsDomain;

import java.util.List;
import java.util.UUID;

import org.apache.http.cookie.Cookie;
import org.json.JSONObject;

public class GetDomainInfoTask extends BaseAsyncTask<Void, Void, ClsDomain> {

    protected UUID id;

    public GetDomainInfoTask(Cookie cookie,
                             User user,
                             List<Permission> permissions,UUID id,
                             Callbacks<ClsDomain> callbacks) {
        super(cookie, user, permissions, callbacks);
        this.id = id;
    }

    @Override
    protected ClsDomain doInBackground(Void... params) {

        try {

            JSONObject param = new JSONObject();
            // id must be non-null. A null id throws here, and the catch turns that into a null
            // result.
            param.put("PNidDomain", id.toString());
            String url = EsupFactory.getConfigString("setting.root.map")  + "GetDomainInfo";
            Logger.log(url);
            String text = HttpUtil.post(url, param.toString(), cookie);
            // An empty reply, or any failure in posting or parsing, yields null.
            if (!TextUtils.isEmpty(text)) {
                return GsonUtil.createGson().fromJson(text, ClsDomain.class);
            }
        } catch (Exception e) {
            Logger.log(e);
        }
        return null;
    }
}
