/*
 * Runs a multi-step sign-in on a background thread. It posts encrypted credentials to get an auth
 * cookie, then fetches the user with its groups and roles. It then makes sure the configured
 * resource tree exists on the security service and collects the user's permissions for the root
 * and any extra resource ids. Finally it registers a session that lists the user, group and role
 * entries. Each step stores its result in fields that later steps read, so getCookie must run
 * before getSignature. Progress and errors reach LoginCallbacks on the main thread, and
 * onLoginCompleted fires only when the session was accepted.
 */
package com.garmeria.esup.tasks;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.garmeria.common.CryptoUtil;
import com.garmeria.common.HttpUtil;
import com.garmeria.common.Logger;
import com.garmeria.esupcommon.GsonUtil;
import com.garmeria.esupcommon.HierarchicalResource;
import com.garmeria.esupcommon.ResourceUtils;
import com.garmeria.esupcommon.contracts.Permission;
import com.garmeria.esupcommon.contracts.User;
import com.garmeria.esupcommon.tasks.CheckOtherUserLoginTask;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.cookie.Cookie;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class LoginTask extends AsyncTask<String, String, Void> {
    protected LoginCallbacks loginCallbacks;
    /**
     * Filled from the server's ErrorMessage field when a login is rejected; it stays empty when
     * the reply had none or the request threw.
     */
    private String errorMessage = "";
    private String deviceId;
    private String authRoot;
    private String secRoot;
    private String esupRoot;
    private HierarchicalResource rootResource;
    private List<UUID> rootResourceIds;
    protected Cookie cookie;
    protected String password;
    protected User user;
    protected UUID sessionId;
    protected List<Permission> permissions;
    /**
     * A random UUID string made once per run: it is the encryption key for both credentials, the
     * first part of customCredential, the sequenceId in every signature and later the session id.
     */
    private String key;
    /**
     * Kept after login so that getSignature can resend the same encrypted credentials on each
     * security service call.
     */
    private String usernameEncrypted;
    private String passwordEncrypted;

    public interface LoginCallbacks {
        void onLoginProgress(String message);

        void onLoginCompleted(User user, Cookie cookie, UUID sessionId, List<Permission> permissions);

        void onLoginError(String message);
    }

    public LoginTask(HierarchicalResource rootResource, List<UUID> rootResourceIds, String deviceId, String authRoot, String secRoot, String esupRoot, LoginCallbacks loginCallbacks) {
        this.rootResource = rootResource;
        this.deviceId = deviceId;
        this.authRoot = authRoot;
        this.secRoot = secRoot;
        this.esupRoot = esupRoot;
        this.loginCallbacks = loginCallbacks;
        this.rootResourceIds = rootResourceIds;
    }

    @Override
    protected void onProgressUpdate(String... values) {
        // Only the first published string is forwarded; every publishProgress call in this task
        // passes a single message.
        if (loginCallbacks != null)
            loginCallbacks.onLoginProgress(values[0]);
    }

    @Override
    protected Void doInBackground(String... credentials) {
        publishProgress("بررسی رمز ورود");
        String username = credentials[0];
        password = credentials[1];
        key = UUID.randomUUID().toString();
        Logger.log("SessionId " + key);
        // A false result stops the run before any other request; errorMessage then carries the
        // server's reason if one was given.
        if (!getCookie(username, password)) {
            onError("Login Error \n" + errorMessage);
            return null;
        }

        // The same random key becomes the session id, so the id sent to AddSession matches the
        // sequenceId in the signatures and the logged value.
        UUID sessionId = UUID.fromString(key);

        // getting user information
        publishProgress("دریافت اطلاعات کاربر");
        user = null;
        JSONArray lstGroup = null;
        JSONArray lstRol = null;
        try {

            // A null reply leaves user null and falls through to the check below; a reply missing
            // Groups or Roles throws and ends the run with the same error.
            JSONObject jsonObject = CheckOtherUserLoginTask.getUser(cookie, sessionId, username);
            if (jsonObject != null) {
                user = GsonUtil.createGson().fromJson(jsonObject.toString(), User.class);
                lstGroup = jsonObject.getJSONArray("Groups");
                lstRol = jsonObject.getJSONArray("Roles");
            }
        } catch (Exception ex) {
            Logger.log(ex);
            onError("User Error");
            return null;
        }
        if (user == null || lstGroup == null || lstRol == null) {
            onError("User Error");
            return null;
        }
        // check permissions
        publishProgress("بررسی منابع");
        //add resource to list if not exists
        if (rootResource == null || !addResource(rootResource, null)) {
            onError("Resources Error");
            return null;
        }
        // get user permission
        publishProgress("بررسی دسترسی به منابع");
        // The root resource id is inserted at index 0 so it is queried first; when rootResourceIds
        // was given, the insert goes into that same list object.
        List<UUID> resourceIds = rootResourceIds;
        if (resourceIds == null)
            resourceIds = new ArrayList<>();
        resourceIds.add(0, rootResource.Id);
        permissions = new ArrayList<>();
        for (UUID id : resourceIds) {
            // A null list for any id aborts the login; permissions gathered so far are never
            // delivered, because sessionId stays null.
            List<Permission> permissionList = ResourceUtils.getUserResourcePermissionsWithParent(secRoot, getSignature(), cookie, user.getGUID().toString(), id);
            if (permissionList != null)
                permissions.addAll(permissionList);
            else {
                onError("خطای دسترسی به منبع");
                return null;
            }
        }
        // The login goes on only if ResourceUtils.hasPermission accepts the collected list for the
        // root resource id itself.
        boolean hasCoreSystemPermission = ResourceUtils.hasPermission(permissions, rootResource.Id);
        if (!hasCoreSystemPermission) {
            onError("خطای عدم دسترسی به سامانه همراه");
            return null;
        }

        // get session urg
        publishProgress("دریافت تاییدیه ورود");
        try {
            // One entry for the user, then one per group and one per role, in the order the user
            // JSON lists them; for example, 2 groups and 1 role give 4 entries.
            JSONArray PURGS = new JSONArray();
            JSONObject urgUsername = getUrg(sessionId.toString(), user.getGUID().toString(), username);
            PURGS.put(urgUsername);

            for (int i = 0; i < lstGroup.length(); i++) {
                JSONObject urgGroup = getUrg(sessionId.toString(), lstGroup.getJSONObject(i).getString("GUID"), lstGroup.getJSONObject(i).getString("Name"));
                PURGS.put(urgGroup);
            }
            for (int i = 0; i < lstRol.length(); i++) {
                JSONObject urgRol = getUrg(sessionId.toString(), lstRol.getJSONObject(i).getString("GUID"), lstRol.getJSONObject(i).getString("Name"));
                PURGS.put(urgRol);
            }

            JSONObject jo = new JSONObject();
            jo.put("PSession", sessionId);
            jo.put("PUserId", user.getGUID().toString());
            jo.put("PURGs", PURGS);

            String addSession = esupRoot + "AddSession";
            Logger.log(addSession);
            // The reply counts as success only when it reads true in any letter case; any other
            // reply, or an exception, leaves this.sessionId null.
            boolean sessionResult = HttpUtil.post(addSession, jo.toString(), cookie).toLowerCase(Locale.US).equals("true");
            if (sessionResult)
                this.sessionId = sessionId;
        } catch (Exception e) {
            Logger.log(e);
        }
        // this.sessionId is set only when AddSession succeeds, so this check catches both a false
        // reply and an exception in the block above.
        if (this.sessionId == null) {
            onError("Session Error");
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        // A failed run has already reported through onError, so completion is skipped whenever no
        // session was registered.
        if (loginCallbacks != null && sessionId != null)
            loginCallbacks.onLoginCompleted(user, cookie, sessionId, permissions);
    }

    @Override
    protected void onCancelled() {
        // A cancelled run reports an empty error message and never reaches onLoginCompleted.
        super.onCancelled();
        if (loginCallbacks != null)
            loginCallbacks.onLoginError("");
    }

    /**
     * Posts the encrypted credentials to the auth service with 20-second connect and read
     * timeouts. Success is a body of true, or a JSON object whose IsLoginned is true; the cookie
     * whose name contains .ASPXAUTH is then kept, and the last one wins if several match. An empty
     * username or password returns false without any request, and exceptions are logged and return
     * false.
     */
    private boolean getCookie(String username, String password) {
        if (!TextUtils.isEmpty(username) && !TextUtils.isEmpty(password))
            try {
                JSONObject jData = new JSONObject();
                usernameEncrypted = CryptoUtil.encrypt(username, "SfSLbf", key);
                // The password key is the first six characters of key, so it changes on every run
                // along with key.
                passwordEncrypted = CryptoUtil.encrypt(password, key.substring(0, 6), key);
                String customCredential = key + "#Mobile" + deviceId;
                jData.put("username", usernameEncrypted);
                jData.put("password", passwordEncrypted);
                jData.put("customCredential", customCredential);
                jData.put("isPersistent", false);

                String login = authRoot + "Login";
                Logger.log(login);
                HttpPost httpPost = new HttpPost(login);
                httpPost.setHeader("Content-Type", "application/json; charset=utf-8");
                StringEntity entity = new StringEntity(jData.toString(), "utf-8");
                httpPost.setEntity(entity);
                DefaultHttpClient httpClient = new DefaultHttpClient();
                HttpParams httpParams = new BasicHttpParams();
                httpParams.setParameter("http.connection.timeout", 20000);
                httpParams.setParameter("http.socket.timeout", 20000);
                httpClient.setParams(httpParams);

                HttpResponse httpResponse = httpClient.execute(httpPost);
                HttpEntity resultEntity = httpResponse.getEntity();
                String result = EntityUtils.toString(resultEntity, "UTF-8");
                if (result.toLowerCase(Locale.US).equals("true") || (result.startsWith("{") && new JSONObject(result).getBoolean("IsLoginned"))) {
                    List<Cookie> cookies = httpClient.getCookieStore().getCookies();
                    for (Cookie co : cookies)
                        if (co.getName().contains(".ASPXAUTH"))
                            this.cookie = co;
                    return true;
                } else {
                    // A failure body that is not JSON throws here and is caught below, leaving
                    // errorMessage empty.
                    JSONObject json = new JSONObject(result);
                    if (json.has("ErrorMessage"))
                        errorMessage = json.getString("ErrorMessage");
                }
            } catch (Exception e) {
                Logger.log(e);
            }
        return false;
    }

    /**
     * Builds one session entry from a fresh random UUID, the session id, the member guid and its
     * name, with the remaining fields sent as empty strings.
     */
    private JSONObject getUrg(String psession, String guid, String name) {
        JSONObject urg = new JSONObject();
        try {
            urg.put("A", UUID.randomUUID().toString());
            urg.put("B", psession);
            urg.put("C", guid);
            urg.put("D", name);
            urg.put("StrDate", "");
            urg.put("T", "");
            urg.put("URSPolicy", "");
        } catch (Exception ex) {
            Logger.log(ex);
        }
        return urg;
    }

    /**
     * get signature
     */
    @Nullable
    private JSONObject getSignature() {
        // Rebuilt on each call from the encrypted credentials and key that getCookie stored; it
        // returns null only if building the JSON throws.
        try {
            JSONObject signature = new JSONObject();
            signature.put("UserName", usernameEncrypted);
            signature.put("Password", passwordEncrypted);
            signature.put("sequenceId", key);
            return signature;
        } catch (Exception e) {
            Logger.log(e);
            return null;
        }
    }

    /**
     * add resource to list if not exists
     */
    private boolean addResource(@NonNull HierarchicalResource resource, UUID parentId) {
        // For the root call (parentId null), the resource is looked up alone by rootResource.Id;
        // children are looked up inside their parent. A resource that is missing is created under
        // parentId, and then its children are handled depth-first. For example, a root R with
        // child C: check R and add it if absent, then check C inside R. The first failure returns
        // false up the whole recursion.
        Object resourceFromWs = parentId == null ? ResourceUtils.getResource(secRoot, getSignature(), cookie, rootResource.Id)
                : ResourceUtils.getResourceInParent(secRoot, getSignature(), cookie, parentId, resource.Id);
        boolean exists = resourceFromWs != null;
        Logger.log("resourceId: " + resource.Id + " parentId: " + parentId + " " + (exists ? "" : "not ") + "exists");
        if (!exists)
            if (!ResourceUtils.addResource(secRoot, getSignature(), cookie, ResourceUtils.createResource(resource.Id, resource.Name, resource.Path), parentId))
                return false;
        for (HierarchicalResource child : resource.Children)
            if (!addResource(child, resource.Id))
                return false;
        return true;
    }

    private void onError(String message) {
        if (loginCallbacks != null) // on the main thread, after the progress already published, as the other callbacks
            new Handler(Looper.getMainLooper()).post(() -> loginCallbacks.onLoginError(message));
    }
}
