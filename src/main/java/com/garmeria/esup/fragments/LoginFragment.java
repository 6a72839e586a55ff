/*
 * Inflates the login layout and starts a LoginTask either with the typed user name, password and
 * this device's id, or with the public user name, password and device id taken from the fragment
 * arguments. The task also receives the resources read from the "setting.resources" config, the
 * app's resource id and three root addresses from the arguments. It reports back through the
 * LoginCallbacks this fragment implements: progress and error text go to the message view, and a
 * completed login is handed to the hosting activity.
 */
package com.garmeria.esup.fragments;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.garmeria.common.ToastEx;
import com.garmeria.esup.R;
import com.garmeria.esup.activity.BaseMainActivity;
import com.garmeria.esup.tasks.LoginTask;
import com.garmeria.esupcommon.EsupFactory;
import com.garmeria.esupcommon.HierarchicalResource;
import com.garmeria.esupcommon.Utils;
import com.garmeria.esupcommon.contracts.Permission;
import com.garmeria.esupcommon.contracts.User;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.apache.http.cookie.Cookie;

/**
 * Login with a typed user name and password, or with the public account of the arguments.
 */
public class LoginFragment extends Fragment implements LoginTask.LoginCallbacks {

    protected View rootView;
    protected EditText editTextUsername, editTextPassword;
    protected TextView buttonPublicLogin, textViewMessage;
    protected LoginTask loginTask;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_login, container, false);
        editTextUsername = rootView.findViewById(R.id.editTextUsername);
        editTextPassword = rootView.findViewById(R.id.editTextPassword);
        buttonPublicLogin = rootView.findViewById(R.id.buttonPublicLogin);
        textViewMessage = rootView.findViewById(R.id.login_message);

        rootView.findViewById(R.id.btnLogin).setOnClickListener(v -> {
            // The user name is trimmed but the password is not, so spaces in a password are kept.
            String username = editTextUsername.getText().toString().trim();
            String password = editTextPassword.getText().toString();
            if (TextUtils.isEmpty(username) || TextUtils.isEmpty(password))
                ToastEx.show(getContext(), "نام کاربری و رمز عبور را وارد کنید");
            else
                login(username, password, Utils.getDeviceId(getContext()));
        });

        String publicUsername = getArguments() == null ? null : getArguments().getString("ARG_PUBLIC_USERNAME");
        // The public login button shows only when the arguments carry a public user name.
        buttonPublicLogin.setVisibility(TextUtils.isEmpty(publicUsername) ? View.GONE : View.VISIBLE);
        buttonPublicLogin.setOnClickListener(v -> login(publicUsername,
                getArguments().getString("ARG_PUBLIC_PASSWORD"), getArguments().getString("ARG_PUBLIC_DEVICE_ID")));
        return rootView;
    }

    protected void login(String username, String password, String deviceId) {
        // A task that is pending or running makes further taps do nothing, so only one login runs
        // at a time; a finished task is replaced.
        if (loginTask != null && loginTask.getStatus() != AsyncTask.Status.FINISHED)
            return;
        // Without arguments an empty Bundle is used, so the three root strings passed to the task
        // become null.
        Bundle args = getArguments() == null ? new Bundle() : getArguments();
        List<UUID> resourceIds = new ArrayList<>();
        UUID appResourceId = Utils.getAppResourceId(getContext());
        // The list stays empty when the app has no resource id.
        if (appResourceId != null)
            resourceIds.add(appResourceId);
        loginTask = new LoginTask(HierarchicalResource.ReadResourceFromJson(EsupFactory.getConfigString("setting.resources")),
                resourceIds, deviceId, args.getString("ARG_AUTH_ROOT"), args.getString("ARG_SEC_ROOT"), args.getString("ARG_ESUP_ROOT"), this);
        // The thread pool executor keeps this task from waiting behind other AsyncTasks on the
        // default serial executor; the user name and password go in as the task's parameters.
        loginTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, username, password);
    }

    @Override
    public void onLoginProgress(String message) {
        textViewMessage.setText(message);
    }

    @Override
    public void onLoginCompleted(User user, Cookie cookie, UUID sessionId, List<Permission> permissions) {
        // Only a BaseMainActivity host receives the result; under any other activity a completed
        // login has no effect here.
        if (getActivity() instanceof BaseMainActivity)
            ((BaseMainActivity) getActivity()).onLogin(user, cookie, sessionId, permissions);
    }

    @Override
    public void onLoginError(String message) {
        // getActivity() is null once the fragment is detached, and then the error is dropped;
        // runOnUiThread makes the view and toast updates happen on the UI thread whichever thread
        // calls this.
        FragmentActivity activity = getActivity();
        if (activity != null)
            activity.runOnUiThread(() -> {
                textViewMessage.setText(message);
                ToastEx.show(activity, message);
            });
    }
}
