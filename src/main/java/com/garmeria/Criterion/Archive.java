/*
 * Displays the archive layout; the screen holds no state and reacts to no input.
 */
package com.garmeria.Criterion;

import android.app.Activity;
import android.os.Bundle;

public class Archive extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.archive);

    }
}
