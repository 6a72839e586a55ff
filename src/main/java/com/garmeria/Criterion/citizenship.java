/*
 * Hosts six tab pages for one map code and lets the user move between them by swiping. onCreate
 * reads the code from the launching intent into the static mapCode, which the karbari and koroki
 * pages read later, then registers one TabSpec per page activity. onTouchEvent records where a
 * touch goes down and, on release, compares the X positions to call switchTabs, which steps the
 * current tab index with wraparound at both ends.
 */
package com.garmeria.Criterion;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.TabHost;

import java.util.List;

public class citizenship extends TabActivity {

    /**
     * Set in onCreate from the "mapcode" intent extra; the launching intent must carry extras,
     * because getExtras() is used directly without a check.
     */
    public static String mapCode;
    TabHost tabHost;
    float lastX;
    List<com.garmeria.Criterion.model.karbari> karbariList;
    com.garmeria.Criterion.model.karbari selectedKarbari;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);

        mapCode = this.getIntent().getExtras().getString("mapcode");
        Log.w("mapcode", mapCode);
        tabHost = getTabHost();

        TabHost.TabSpec spec1, spec2, spec3, spec4, spec5, spec6;
        spec1 = tabHost.newTabSpec("karbari");
        spec1.setIndicator(getString(R.string.karbari));
        spec1.setContent(new Intent(this, karbari.class));

        spec3 = tabHost.newTabSpec("zavabet");
        spec3.setIndicator(getString(R.string.zavabet));
        spec3.setContent(new Intent(this, zavabet.class));

        spec6 = tabHost.newTabSpec("zairbana");
        spec6.setIndicator(getString(R.string.zairbana));
        spec6.setContent(new Intent(this, zairbana.class));

        spec2 = tabHost.newTabSpec("avarez");
        spec2.setIndicator(getString(R.string.avarez));
        spec2.setContent(new Intent(this, avarez.class));

        spec5 = tabHost.newTabSpec("koroki");
        spec5.setIndicator(getString(R.string.koroki));
        spec5.setContent(new Intent(this, koroki.class));

        spec4 = tabHost.newTabSpec("front");
        spec4.setIndicator(getString(R.string.front));
        spec4.setContent(new Intent(this, FrontActivity.class));

        // Tabs are added in this order rather than by spec number, so the indexes switchTabs works
        // with are karbari 0, zavabet 1, zairbana 2, avarez 3, koroki 4 and front 5.
        tabHost.addTab(spec1);
        tabHost.addTab(spec3);
        tabHost.addTab(spec6);

        tabHost.addTab(spec2);
        tabHost.addTab(spec5);
        tabHost.addTab(spec4);

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Horizontal swipe switches between tabs
        int action = event.getActionMasked();
        switch (action) {

            case MotionEvent.ACTION_DOWN:

                lastX = event.getX();

                break;

            // Moving the finger to the right (lastX < currentX) goes to the next tab and moving it
            // to the left goes back; a release at the same X changes nothing.
            case MotionEvent.ACTION_UP:

                float currentX = event.getX();
                if (lastX < currentX) {
                    switchTabs(false);
                }
                if (lastX > currentX) {
                    switchTabs(true);
                }

        }
        // Returning true claims the gesture, so the ACTION_UP that follows an ACTION_DOWN is
        // delivered here as well.
        return true;
    }

    /**
     * isBack true steps one tab back and false one tab forward, with wraparound; with six tabs,
     * going back from 0 lands on 5 and going forward from 5 lands on 0.
     */
    public void switchTabs(boolean isBack) {

        if (isBack) {
            if (tabHost.getCurrentTab() == 0) {
                tabHost.setCurrentTab(tabHost.getTabWidget().getTabCount() - 1);
            } else {
                tabHost.setCurrentTab(tabHost.getCurrentTab() - 1);
            }
        } else {
            if (tabHost.getCurrentTab() == tabHost.getTabWidget().getTabCount() - 1) {
                tabHost.setCurrentTab(0);
            } else {
                tabHost.setCurrentTab(tabHost.getCurrentTab() + 1);
            }
        }
    }
}
