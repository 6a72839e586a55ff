/*
 * Base for archive screens that reads the image provider, domain, business code, an archive
 * service name, the session cookie and the user from the fragment arguments in onCreate.
 */
package com.garmeria.esupcommon.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;

import com.garmeria.common.HttpUtil;
import com.garmeria.esupcommon.GsonUtil;
import com.garmeria.esupcommon.contracts.User;

import org.apache.http.cookie.Cookie;

public class BaseArchiveFragment extends Fragment {

    public String imageProvider = "";
    public String domainName = "1";
    public String bizCode = "3";
    public String archiveBizCodeService;
    public Cookie cookie;
    public User user;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments the field defaults stay; with arguments every field is overwritten,
        // and Bundle.getString gives null for a missing key, replacing the default.
        if (getArguments() != null) {
            imageProvider = getArguments().getString("image_provider");
            domainName = getArguments().getString("domain");
            bizCode = getArguments().getString("BizCode");
            archiveBizCodeService = getArguments().getString("get_archive_bizcode");
            cookie = HttpUtil.deserializeCookie(getArguments().getString("Cookie"));
            user = GsonUtil.createGson().fromJson(getArguments().getString("arg.user.compact"), User.class);
        }
    }
}
