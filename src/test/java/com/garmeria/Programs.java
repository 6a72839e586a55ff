package com.garmeria;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;

import com.garmeria.esup.R;
import com.garmeria.esup.fragments.LoginFragment;

import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * Starts a program as Android does (the manifest's Application, then the launcher activity) against the
 * server stand-in, and takes it through its start-up as a user: choose the config, answer the update offer.
 */
public final class Programs {
    private Programs() {
    }

    public static <T extends AppCompatActivity> T launch(Class<T> launcher) {
        server.StandInServer.start();
        mountStorage();
        // setup runs create, start, post-create and resume, as a launch does; the server and
        // storage come first so start-up finds them.
        return Robolectric.buildActivity(launcher).setup().get();
    }

    /** As on a device, the storage is mounted: osmdroid reads the downloaded map tiles from its cache there, and only then draws them. */
    public static void mountStorage() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    /** With no config kept: the config list comes from GetConfigs and the first one is chosen and downloaded. */
    public static void chooseConfig() {
        // The list is a dialog, and waiting for its button text also waits for GetConfigs to
        // answer.
        Screen.waitFor("the config list", () -> Screen.dialogTexts().contains("انتخاب"));
        Screen.clickInDialog("انتخاب");
    }

    public static Fragment shown(AppCompatActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.fragment_holder);
    }

    /** Waits for the login screen. */
    public static LoginFragment loginScreen(AppCompatActivity activity) {
        // The fragment can be attached before its view exists, so both checks must hold before the
        // view is used.
        Screen.waitFor("the login screen", () -> shown(activity) instanceof LoginFragment
                && shown(activity).getView() != null);
        return (LoginFragment) shown(activity);
    }

    /** esup from its start: config, then the user's login; returns its MainActivity once the cartable shows. */
    public static com.garmeria.esup.activity.MainActivity openCartable(String username, String password) {
        com.garmeria.esup.activity.MainActivity activity = launch(com.garmeria.esup.activity.MainActivity.class);
        chooseConfig();
        LoginFragment login = loginScreen(activity);
        ((android.widget.EditText) login.getView().findViewById(R.id.editTextUsername)).setText(username);
        ((android.widget.EditText) login.getView().findViewById(R.id.editTextPassword)).setText(password);
        Screen.click(login.getView(), "ورود");
        // The cartable gets the same pair of checks as the login screen.
        Screen.waitFor("the cartable", () -> shown(activity) instanceof com.garmeria.esup.fragments.CartableFragment
                && shown(activity).getView() != null);
        return activity;
    }

    /** Waits for the activity to start the next one, checks its class and hands its intent on. */
    public static Intent assertStarted(Activity activity, Class<?> expected) {
        // peek leaves the intent queued; get then removes it, so a later call waits for the
        // following start.
        Screen.waitFor("the next activity", () -> Shadows.shadowOf(activity).peekNextStartedActivity() != null);
        Intent intent = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** Criterion from its start: config, update offer, public login; returns the MainActivity that login starts. */
    public static ActivityController<com.garmeria.Criterion.MainActivity> openCriterion() {
        com.garmeria.Criterion.MainActivity.check_click = true; // as in a new process: statics outlive a test here
        com.garmeria.Criterion.LoginActivity login = launch(com.garmeria.Criterion.LoginActivity.class);
        chooseConfig();
        // Criterion offers an update after the config, and continuing dismisses it so the login
        // screen can show.
        Screen.waitFor("the update offer", () -> Screen.dialogTexts().contains("ادامه"));
        Screen.clickInDialog("ادامه");
        Screen.click(loginScreen(login).getView(), "ورود به سامانه");
        Intent intent = assertStarted(login, com.garmeria.Criterion.MainActivity.class);
        // The intent that login produced is used, so MainActivity starts with what login put in
        // it.
        return Robolectric.buildActivity(com.garmeria.Criterion.MainActivity.class, intent).setup();
    }
}
