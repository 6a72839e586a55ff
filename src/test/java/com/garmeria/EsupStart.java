package com.garmeria;

import com.garmeria.esup.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the esup program (README: mvn test -Dtest=EsupStart) against the server stand-in and writes what
 * its first screen shows to target/screens/esup-start.png and .txt. Not part of the default test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EsupStart {

    @Test
    public void start() throws Exception {
        MainActivity activity = Programs.launch(MainActivity.class);
        // As with Criterion, the first screen is a dialog, and whatever shows at the moment it
        // appears is what gets saved.
        Screen.waitFor("the first screen", () -> Screen.dialog() != null);
        Screen.save(activity, "esup-start");
    }
}
