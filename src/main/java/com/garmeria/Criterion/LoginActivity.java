/*
 * Ties the shared base login activity to this app: it checks for updates, shows a login screen
 * configured from EsupFactory settings, and opens MainActivity after login. showLoginFragment puts
 * the service roots and public-account settings into the fragment's arguments. When onLogin fires,
 * the base handling runs first, and showCriterion then packs the inherited cookie, user and
 * permissions into the intent.
 */
package com.garmeria.Criterion;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;

import com.garmeria.common.ApplicationUpdateTask;
import com.garmeria.common.HttpUtil;
import com.garmeria.common.Logger;
import com.garmeria.esup.activity.BaseMainActivity;
import com.garmeria.esupcommon.EsupFactory;
import com.garmeria.esupcommon.GsonUtil;
import com.garmeria.esupcommon.Utils;
import com.garmeria.esupcommon.contracts.Permission;
import com.garmeria.esupcommon.contracts.User;

import java.util.List;
import java.util.UUID;

import org.apache.http.cookie.Cookie;

public class LoginActivity extends BaseMainActivity {

    @Override
    protected void upgrade() {
        String appVersionUrl="http://updates.example/android/criterion/release/";
        Logger.log(appVersionUrl);
        String download = "";
        ApplicationUpdateTask applicationUpdateTask = new ApplicationUpdateTask(this, appVersionUrl, "criterion.txt", download);

        // The callbacks are registered before the task starts, so they are in place for its
        // results.
        setUpgradeCallbacks(this, applicationUpdateTask);
        applicationUpdateTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    public void onLogin(User user, Cookie cookie, UUID sessionId, List<Permission> permissions) {
        super.onLogin(user, cookie, sessionId, permissions);
        showCriterion();
    }

    @Override
    protected void showLoginFragment() {
        Bundle args = new Bundle();

        // Each value is read from configuration under a fixed key and passed to the fragment under
        // an ARG_ name.
        args.putString("ARG_AUTH_ROOT", EsupFactory.getConfigString("setting.root.authentication"));

        args.putString("ARG_SEC_ROOT", EsupFactory.getConfigString("setting.root.security"));

        args.putString("ARG_ESUP_ROOT", EsupFactory.getConfigString("setting.root.esup"));

        args.putString("ARG_PUBLIC_USERNAME", EsupFactory.getConfigString("setting.public.username"));
        args.putString("ARG_PUBLIC_PASSWORD", EsupFactory.getConfigString("setting.public.password"));
        args.putString("ARG_PUBLIC_DEVICE_ID", EsupFactory.getConfigString("setting.public.device.id"));

        CriterionLoginFragment criterionLoginFragment = new CriterionLoginFragment();
        criterionLoginFragment.setArguments(args);

        android.support.v4.app.FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        // replace drops whatever fragment fragment_holder held before.
        fragmentTransaction.replace(R.id.fragment_holder, criterionLoginFragment).commit();
    }

    protected void showCriterion() {
        try {
            Intent criterionIntent = new Intent(this, MainActivity.class);

            // The cookie is serialized, the user compacted and the permission list written as
            // JSON, so all three travel as intent extras.
            criterionIntent.putExtra("com.garmeria.esup.EXTRA_COOKIE", HttpUtil.serializeCookie(cookie));

            criterionIntent.putExtra("com.garmeria.esup.EXTRA_USER", Utils.compactUserInstance(user));

            criterionIntent.putExtra("com.garmeria.esup.EXTRA_PERMISSIONS", GsonUtil.createGson().toJson(permissions));

            startActivity(criterionIntent);
        } catch (Exception ex) {
            ex.printStackTrace();
            ex.getMessage();
        }
    }
}
