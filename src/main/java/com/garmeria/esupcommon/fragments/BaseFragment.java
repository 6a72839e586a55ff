/*
 * Restores a session cookie, a user and a permission list from the fragment's argument bundle when
 * the fragment is created. It then passes the same three values to any activity it starts, as
 * intent extras. Subclasses read and replace these values through the public fields or the getters
 * and setters, so an intent built later carries whatever is current at that time.
 */
package com.garmeria.esupcommon.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;

import com.google.gson.reflect.TypeToken;
import com.garmeria.common.HttpUtil;
import com.garmeria.esupcommon.GsonUtil;
import com.garmeria.esupcommon.Utils;
import com.garmeria.esupcommon.contracts.Permission;
import com.garmeria.esupcommon.contracts.User;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.cookie.Cookie;

/**
 * Base fragment to be derived from.
 */
public class BaseFragment extends Fragment {

    // States tags
    public static final String ARG_COOKIE = "arg.cookie";
    public static final String ARG_USER = "arg.user";
    public static final String ARG_PERMISSIONS = "arg.permissions";

    // Access tokens, credentials
    public Cookie cookie;
    public User user;

    // Instance properties
    protected List<Permission> permissions = new ArrayList<>();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        // Without arguments, cookie and user stay null and permissions keeps its empty default
        // list.
        if (args == null) return;

        cookie = HttpUtil.deserializeCookie(args.getString(ARG_COOKIE));
        // The user is stored as JSON text under ARG_USER and parsed with the shared Gson setup.
        user = GsonUtil.createGson().fromJson(args.getString(ARG_USER), User.class);
        // The anonymous TypeToken subclass keeps the generic element type, so Gson builds
        // Permission objects instead of maps. Gson returns null for a null string, so a bundle
        // without ARG_PERMISSIONS replaces the empty default list with null.
        setPermissions(GsonUtil.createGson().fromJson(args.getString(ARG_PERMISSIONS), new TypeToken<List<Permission>>(){}.getType()));
    }

    /**
     * Builds an intent for the given activity class carrying the cookie, user and permissions.
     */
    protected Intent getBaseActivityIntent(Class activityClass) {
        Intent intent = new Intent(getContext(), activityClass);
        // These extra keys are not the ARG_ constants, so the receiving activity must read these
        // literal names. The user is passed through Utils.compactUserInstance rather than as plain
        // Gson JSON.
        intent.putExtra("com.garmeria.esup.EXTRA_COOKIE", HttpUtil.serializeCookie(cookie));
        intent.putExtra("com.garmeria.esup.EXTRA_USER", Utils.compactUserInstance(user));
        intent.putExtra("com.garmeria.esup.EXTRA_PERMISSIONS", GsonUtil.createGson().toJson(getPermissions()));
        return intent;
    }

    public Cookie getCookie() {
        return cookie;
    }

    public void setCookie(Cookie cookie) {
        this.cookie = cookie;
    }

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public List<Permission> getPermissions() {
        return permissions;
    }

    public void setPermissions(List<Permission> permissions) {
        this.permissions = permissions;
    }
}
