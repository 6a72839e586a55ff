/*
 * Shows the messages fragment full screen. The activity sets no layout and places the fragment in
 * the window's content view. On a fresh start the cookie, user and permissions extras become
 * fragment arguments under the fragment's keys.
 */
package com.garmeria.esupcommon.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.garmeria.esupcommon.fragments.BaseFragment;
import com.garmeria.esupcommon.fragments.MessagesFragment;

/**
 * Hosts the messages screen; opened from the cartable with the login extras (BaseFragment.getBaseActivityIntent).
 */
public class MessagesActivity extends AppCompatActivity {

    /**
     * These key strings are the same as EsupMap2Activity's, so one intent's extras serve either
     * screen.
     */
    public static final String EXTRA_COOKIE = "com.garmeria.esup.EXTRA_COOKIE";
    public static final String EXTRA_USER = "com.garmeria.esup.EXTRA_USER";
    public static final String EXTRA_PERMISSIONS = "com.garmeria.esup.EXTRA_PERMISSIONS";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // On recreation the restored fragment is kept instead of adding a second one.
        if (savedInstanceState == null) {
            Intent intent = getIntent();
            Bundle args = new Bundle();
            args.putString(BaseFragment.ARG_COOKIE, intent.getStringExtra(EXTRA_COOKIE));
            args.putString(BaseFragment.ARG_USER, intent.getStringExtra(EXTRA_USER));
            args.putString(BaseFragment.ARG_PERMISSIONS, intent.getStringExtra(EXTRA_PERMISSIONS));

            MessagesFragment fragment = new MessagesFragment();
            fragment.setArguments(args);
            // android.R.id.content is used because no layout with a holder view is set.
            getSupportFragmentManager()
                    .beginTransaction()
                    .replace(android.R.id.content, fragment)
                    .commit();
        }
    }
}
