/*
 * Starts archive screens, putting the session cookie, the business code, service endpoints built
 * from configuration, and the user's identity and permissions into the launching intent. Both
 * entry points share one extras builder.
 */
package com.garmeria.esup;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.garmeria.archive.ArchiveGroupActivity;
import com.garmeria.common.AppUtil;
import com.garmeria.common.HttpUtil;
import com.garmeria.esupcommon.EsupFactory;
import com.garmeria.esupcommon.GsonUtil;
import com.garmeria.esupcommon.activities.ArchiveActivity;
import com.garmeria.esupcommon.contracts.Permission;
import com.garmeria.esupcommon.contracts.User;

import java.util.List;

import org.apache.http.cookie.Cookie;

public class Utils {

    public static void showArchive(Context context, Cookie cookie, User user, String bizCode, String archiveBizCode, List<Permission> permissions) {

        // Passes the archive business code and permissions through, whereas showArchive2 sends an
        // empty archive code and null permissions.
        Intent intent = new Intent(context, ArchiveGroupActivity.class);
        addIntentExtras(cookie, user, bizCode, archiveBizCode, intent, permissions);
        context.startActivity(intent);
    }

    public static void showArchive2(Context context, Cookie cookie, User user, String bizCode) {

        Intent intent = new Intent(context, ArchiveActivity.class);
        addIntentExtras(cookie, user, bizCode, "", intent, null);
        context.startActivity(intent);
    }

    private static void addIntentExtras(Cookie cookie, @NonNull User user, String bizCode, String archiveBizCode, @NonNull Intent intent, List<Permission> permissions) {

        intent.putExtra("Cookie", HttpUtil.serializeCookie(cookie));
        intent.putExtra("BizCode", bizCode);
        // The domain extra is added only when the code has a dash after its first character:
        // "12-34" has its dash at index 2 and gets one, while "-12" or "1234" give 0 or -1 and get
        // none.
        if (!TextUtils.isEmpty(bizCode) && bizCode.indexOf('-') > 0) {
            intent.putExtra("domain", AppUtil.extractDistrictFromNosazi(bizCode));
        }
        // Each endpoint extra joins a configured root with a fixed path suffix; this one ends in
        // an empty query parameter for the code.
        intent.putExtra("get_archive_bizcode", EsupFactory.getConfigString("setting.root.scjson") + "GetArchiveBizCode?pNosaziCode=");
        intent.putExtra("archive_service", EsupFactory.getConfigString("setting.root.archive") + "getimages/");
        intent.putExtra("image_provider", EsupFactory.getConfigString("setting.root.archive.image"));
        // user must be non-null, since its GUID is read here.
        intent.putExtra("arg.profile.id", user.getGUID().toString());
        intent.putExtra("arg.user.compact", com.garmeria.esupcommon.Utils.compactUserInstance(user));

        intent.putExtra("EXTRA_PERMISSIONS", GsonUtil.createGson().toJson(permissions));
        intent.putExtra("archiveBizCode", archiveBizCode);
    }
}
