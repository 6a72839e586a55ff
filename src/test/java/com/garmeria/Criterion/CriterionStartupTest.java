/*
 * Robolectric tests of the Criterion program's start. Each test launches LoginActivity, chooses a
 * config through Programs, and answers the update dialog to reach the login fragment.
 * openCriterion continues through the public login to MainActivity. The tests check config values
 * read back from EsupFactory and the login screen's views.
 */
package com.garmeria.Criterion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.garmeria.Programs;
import com.garmeria.Screen;
import com.garmeria.esup.fragments.LoginFragment;
import com.garmeria.esupcommon.EsupFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CriterionStartupTest {

    /** Job 1: config list, config download, the update offer of criterion.txt (1.1 against 1.0), then login. */
    @Test
    public void startsThroughConfigAndUpdateCheckToLogin() {
        LoginActivity activity = Programs.launch(LoginActivity.class);
        Programs.chooseConfig();

        Screen.waitFor("the update offer", () -> Screen.dialogTexts().contains("نسخه جدید 1.1 موجود است"));
        // The config id and a setting are already readable from EsupFactory when the update offer
        // appears. This shows the chosen config was loaded before the version check.
        assertEquals("standin", EsupFactory.getConfigId(activity));
        assertTrue(EsupFactory.getConfigString("setting.root.crowdsourcing").startsWith("http://127.0.0.1/"));
        Screen.clickInDialog("ادامه");

        LoginFragment login = Programs.loginScreen(activity);
        assertTrue(login instanceof CriterionLoginFragment);
        // btnLogin from esup's own layout is hidden. A view carrying the login text is still
        // present, and that is the one the wrong-password test clicks.
        assertEquals(View.GONE, login.getView().findViewById(com.garmeria.esup.R.id.btnLogin).getVisibility());
        assertTrue(Screen.texts(login.getView()).contains("ورود به سامانه"));
    }

    /** Job 2: the public account reaches Criterion's MainActivity. */
    @Test
    public void publicLoginOpensCriterion() {
        MainActivity main = Programs.openCriterion().get();
        assertTrue(main.findViewById(R.id.nosazi_code).isShown());
    }

    /** Job 2: a wrong public password shows the login error, and the program goes on running. */
    @Test
    public void wrongPublicPasswordShowsTheLoginError() throws Exception {
        LoginActivity activity = Programs.launch(LoginActivity.class);
        Programs.chooseConfig();
        Screen.waitFor("the update offer", () -> Screen.dialogTexts().contains("ادامه"));
        // The password is overwritten in the loaded config JSON before the dialog is dismissed, so
        // the login that follows uses "wrong".
        EsupFactory.getConfigJson().put("setting.public.password", "wrong");
        Screen.clickInDialog("ادامه");

        LoginFragment login = Programs.loginScreen(activity);
        Screen.click(login.getView(), "ورود به سامانه");
        Screen.waitFor("the login error", () -> Screen.texts(login.getView()).stream().anyMatch(t -> t.startsWith("Login Error")));
        // Waits until the fragment is resumed and the activity is not finishing, so a failed login
        // that closed the program would time out here.
        Screen.waitFor("the login task's end", () -> login.isResumed() && !activity.isFinishing());
        // No activity was started, so the failed login did not go on to Criterion's MainActivity.
        assertEquals(null, org.robolectric.Shadows.shadowOf(activity).getNextStartedActivity());
    }
}
