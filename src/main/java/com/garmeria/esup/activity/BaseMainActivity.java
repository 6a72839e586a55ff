/*
 * Drives startup as a chain of fragment swaps in one holder view. On a fresh start it shows the
 * config fragment, which calls back into onConfigLoaded. That step runs upgrade, which here goes
 * straight to login. setUpgradeCallbacks lets an ApplicationUpdateTask's result decide between an
 * update prompt and login instead. The login fragment takes its three service roots from the
 * config that EsupFactory loaded earlier, so config must come before login. onLogin then keeps the
 * session on the activity.
 */
package com.garmeria.esup.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.garmeria.common.ApplicationUpdateTask;
import com.garmeria.esup.R;
import com.garmeria.esup.fragments.ConfigFragment;
import com.garmeria.esup.fragments.LoginFragment;
import com.garmeria.esupcommon.EsupFactory;
import com.garmeria.esupcommon.contracts.Permission;
import com.garmeria.esupcommon.contracts.User;

import java.util.List;
import java.util.UUID;

import org.apache.http.cookie.Cookie;

/**
 * The start of both programs: config, then the update check, then login.
 */
public class BaseMainActivity extends AppCompatActivity implements ConfigFragment.ConfigListener {

    /**
     * Session state, written only by onLogin; all four stay null until it runs.
     */
    protected Cookie cookie;
    protected User user;
    protected UUID sessionId;
    protected List<Permission> permissions;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // After a recreation the fragment manager brings back the fragment that was showing, so
        // adding the config fragment again would restart the flow.
        if (savedInstanceState == null)
            showConfigFragment();
    }

    protected void showConfigFragment() {
        Bundle args = new Bundle();
        args.putBoolean(ConfigFragment.ARG_AUTO_LOAD, true);
        ConfigFragment fragment = new ConfigFragment();
        fragment.setArguments(args);
        // The listener is set on the instance, not passed in the arguments, so onConfigLoaded
        // reaches this activity.
        fragment.setConfigListener(this);
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_holder, fragment).commit();
    }

    @Override
    public void onConfigLoaded() {
        // Continues to the update step only after the config fragment reports a loaded config.
        upgrade();
    }

    /**
     * Goes straight to login here; being protected, it can be replaced by a step that runs an
     * update check first.
     */
    protected void upgrade() {
        showLoginFragment();
    }

    /**
     * Offers the update when a newer version is released, else goes on to login.
     */
    protected void setUpgradeCallbacks(Activity activity, ApplicationUpdateTask task) {
        task.setCallbacks((newVersion, downloadUrl) -> {
            // The result can arrive after the activity is closing, and showing a dialog on a
            // finishing activity fails.
            if (activity.isFinishing())
                return;
            // A null version means nothing newer was found, so the flow continues to login.
            if (newVersion == null) {
                showLoginFragment();
                return;
            }
            // The dialog cannot be dismissed, so the user must pick a button. Download opens the
            // URL in a viewer and does not show login; continue goes on to login.
            new AlertDialog.Builder(activity)
                    .setMessage("نسخه جدید " + newVersion + " موجود است")
                    .setCancelable(false)
                    .setPositiveButton("دریافت", (dialog, which) ->
                            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(downloadUrl))))
                    .setNegativeButton("ادامه", (dialog, which) -> showLoginFragment())
                    .show();
        });
    }

    protected void showLoginFragment() {
        Bundle args = new Bundle();
        // Each root is read from the loaded config and is null when its key is missing.
        args.putString("ARG_AUTH_ROOT", EsupFactory.getConfigString("setting.root.authentication"));
        args.putString("ARG_SEC_ROOT", EsupFactory.getConfigString("setting.root.security"));
        args.putString("ARG_ESUP_ROOT", EsupFactory.getConfigString("setting.root.esup"));
        LoginFragment fragment = new LoginFragment();
        fragment.setArguments(args);
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_holder, fragment).commit();
    }

    /**
     * Only stores the session; the caller decides what to show next.
     */
    public void onLogin(User user, Cookie cookie, UUID sessionId, List<Permission> permissions) {
        this.user = user;
        this.cookie = cookie;
        this.sessionId = sessionId;
        this.permissions = permissions;
    }
}
