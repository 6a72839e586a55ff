package com.garmeria;

import com.garmeria.Criterion.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the Criterion program (README: mvn test -Dtest=CriterionStart) against the server stand-in and writes what
 * its first screen shows to target/screens/criterion-start.png and .txt. Not part of the default test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CriterionStart {

    @Test
    public void start() throws Exception {
        LoginActivity activity = Programs.launch(LoginActivity.class);
        // The start-up's first screen is a dialog; once one shows, save draws it over the activity
        // and lists its texts after the activity's.
        Screen.waitFor("the first screen", () -> Screen.dialog() != null);
        Screen.save(activity, "criterion-start");
    }
}
