/*
 * Base dialog that rebuilds the session cookie, the user and the permission list from strings in
 * its arguments during onCreate.
 */
package com.garmeria.esupcommon.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;

import com.google.gson.reflect.TypeToken;
import com.garmeria.common.HttpUtil;
import com.garmeria.esupcommon.GsonUtil;
import com.garmeria.esupcommon.contracts.Permission;
import com.garmeria.esupcommon.contracts.User;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.cookie.Cookie;

public class BaseDialogFragment extends DialogFragment {

    protected Cookie cookie;
    protected User user;
    /**
     * Starts empty, so it holds an empty list rather than null when no arguments are given.
     */
    protected List<Permission> permissions = new ArrayList<>();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        if (arguments != null) {
            cookie = HttpUtil.deserializeCookie(arguments.getString("arg.cookie"));
            user = GsonUtil.createGson().fromJson(arguments.getString("arg.user"), User.class);
            // The TypeToken keeps the List<Permission> element type for Gson; a missing key passes
            // null, Gson returns null, and that replaces the empty list.
            permissions = GsonUtil.createGson().fromJson(arguments.getString("arg.permissions"),
                    new TypeToken<List<Permission>>() {
                    }.getType());
        }
    }
}
