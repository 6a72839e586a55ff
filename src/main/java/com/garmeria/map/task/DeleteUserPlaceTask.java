/*
 * Asks the map service, in the background, to delete one user place by its id, posted as
 * PNidPlace, and reports whether the server agreed.
 */
package com.garmeria.map.task;

import android.text.TextUtils;

import com.garmeria.common.HttpUtil;
import com.garmeria.common.Logger;
import com.garmeria.esupcommon.EsupFactory;
import com.garmeria.esupcommon.contracts.Permission;
import com.garmeria.esupcommon.contracts.User;
import com.garmeria.esupcommon.tasks.BaseAsyncTask;

import java.util.List;

import org.apache.http.cookie.Cookie;
import org.json.JSONObject;

public class DeleteUserPlaceTask extends BaseAsyncTask<Void, Void, Boolean> {

    private String nidPlace;

    public DeleteUserPlaceTask(Cookie cookie, User user, List<Permission> permissions, String nidPlace, Callbacks<Boolean> callbacks) {
        super(cookie, user, permissions, callbacks);
        this.nidPlace = nidPlace;
    }

    @Override
    protected Boolean doInBackground(Void... params) {

        try {

            JSONObject param = new JSONObject();
            param.put("PNidPlace", nidPlace);
            String url = EsupFactory.getConfigString("setting.root.map") + "DeleteUserPlace";
            Logger.log(url);
            String text = HttpUtil.post(url, param.toString(), cookie);
            if (!TextUtils.isEmpty(text)) {
                // parseBoolean yields true only for "true" in any letter case; any other non-empty
                // reply, such as "1", yields false.
                return Boolean.parseBoolean(text);
            }
        } catch (Exception e) {
            Logger.log(e);
        }
        // Null, as distinct from false, means an empty reply or an exception, such as a failed
        // post.
        return null;
    }
}
