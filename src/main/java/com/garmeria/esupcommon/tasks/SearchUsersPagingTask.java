/*
 * Searches users on the security service by the fields of a UserModel and returns one page of
 * matches. The static search methods make a blocking request and can be called directly from any
 * background thread. The task wraps the paged search and hands its list to a callback on the main
 * thread, also when cancelled. The single-user overloads narrow the paged search down to its first
 * hit.
 */
package com.garmeria.esupcommon.tasks;

import android.os.AsyncTask;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.garmeria.common.HttpUtil;
import com.garmeria.common.Logger;
import com.garmeria.esupcommon.EsupFactory;
import com.garmeria.esupcommon.GsonUtil;
import com.garmeria.esupcommon.contracts.User;
import com.garmeria.esupcommon.contracts.UserModel;

import java.util.List;
import java.util.UUID;

import org.apache.http.cookie.Cookie;
import org.json.JSONArray;
import org.json.JSONObject;

public class SearchUsersPagingTask extends AsyncTask< Void, Void, List<User>> {
    private UserModel userModel;
    private int page;
    private int pageSize;
    private Cookie cookie;
    private Callback callback;

    public SearchUsersPagingTask(Cookie cookie, Callback callback, UserModel userModel, int page, int pageSize) {
        this.cookie = cookie;
        this.callback = callback;
        this.userModel = userModel;
        this.page = page;
        this.pageSize = pageSize;
    }

    @Override
    protected List<User> doInBackground(Void... params) {
        return search(cookie, userModel, page, pageSize);
    }

    /**
     * Posts the model under pUser along with PageIndex and PageSize, then maps the reply's
     * UserList array to User objects. An empty reply, a missing UserList member or any exception
     * gives null, while an empty array gives an empty list.
     */
    @Nullable
    public static List<User> search(Cookie cookie, UserModel userModel, int page, int pageSize) {
        String root = EsupFactory.getConfigString("setting.root.security");
        String url = root + "SearchUsersPaging";
        Logger.log(url);

        try {
            JSONObject req = new JSONObject();
            req.put("pUser", new JSONObject(GsonUtil.createGson().toJson(userModel)));
            req.put("PageIndex", page);
            req.put("PageSize", pageSize);

            String response = HttpUtil.post(url, req.toString(), cookie);
            if(!TextUtils.isEmpty(response)) {
                JSONObject data = new JSONObject(response);
                JSONArray userList = data.optJSONArray("UserList");
                if(userList != null){
                    return GsonUtil.createGson()
                            .fromJson(userList.toString(), new TypeToken<List<User>>(){
                            }.getType());
                }
            }
        } catch (Exception e) {
            Logger.log(e);
        }

        return null;
    }

    /**
     * Requests page 0 with one entry and returns that entry, or null when the search failed or
     * matched nobody.
     */
    @Nullable
    public static User search(Cookie cookie, UserModel userModel) {
        List<User> userList = search(cookie, userModel, 0, 1);
        if(userList != null && userList.size() > 0){
            return userList.get(0);
        }

        return null;
    }

    /**
     * Builds a new model, sets its GUID and returns the first user that matches it.
     */
    @Nullable
    public static User search(Cookie cookie, UUID guid) {
        UserModel userModel = new UserModel();
        userModel.setGUID(guid);
        return search(cookie, userModel);
    }

    @Override
    protected void onPostExecute(List<User> userList) {
        super.onPostExecute(userList);
        if(this.callback != null) {
            this.callback.onResult(userList);
        }
    }

    @Override
    protected void onCancelled(List<User> userList) {
        // A cancelled run still calls back, with the finished list or null.
        super.onCancelled(userList);
        if(this.callback != null) {
            this.callback.onResult(userList);
        }
    }

    public interface Callback {
        void onResult(List<User> userList);
    }
}
