/*
 * Starts the map screen from intent extras. On a fresh start it copies the cookie, user,
 * permissions and nosazi code extras into the map fragment's arguments under the fragment's own
 * keys. On a recreation the fragment manager restores the fragment it already has.
 */
package com.garmeria.esup.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.garmeria.esup.R;
import com.garmeria.esup.fragments.EsupMapFragment;
import com.garmeria.esupcommon.fragments.BaseFragment;

/**
 * Hosts the esup map; opened from the cartable with the login extras and an optional nosazi code.
 */
public class EsupMap2Activity extends AppCompatActivity {

    /**
     * Extra keys a caller puts its values under. Each is read with getStringExtra, so values must
     * be put as strings, and a missing one arrives as null.
     */
    public static final String EXTRA_COOKIE = "com.garmeria.esup.EXTRA_COOKIE";
    public static final String EXTRA_USER = "com.garmeria.esup.EXTRA_USER";
    public static final String EXTRA_PERMISSIONS = "com.garmeria.esup.EXTRA_PERMISSIONS";
    public static final String EXTRA_NOSAZI_CODE = "com.garmeria.esup.map.EXTRA_NOSAZI_CODE";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Skipped on recreation so a second map fragment is not put over the restored one.
        if (savedInstanceState == null) {
            Intent intent = getIntent();
            Bundle args = new Bundle();
            args.putString(BaseFragment.ARG_COOKIE, intent.getStringExtra(EXTRA_COOKIE));
            args.putString(BaseFragment.ARG_USER, intent.getStringExtra(EXTRA_USER));
            args.putString(BaseFragment.ARG_PERMISSIONS, intent.getStringExtra(EXTRA_PERMISSIONS));
            // Passed even when absent; the fragment then receives null for the code.
            args.putString(EsupMapFragment.ARGS_NOSAZI_CODE, intent.getStringExtra(EXTRA_NOSAZI_CODE));

            EsupMapFragment fragment = new EsupMapFragment();
            fragment.setArguments(args);
            getSupportFragmentManager()
                    .beginTransaction()
                    .replace(R.id.fragment_holder, fragment)
                    .commit();
        }
    }
}
