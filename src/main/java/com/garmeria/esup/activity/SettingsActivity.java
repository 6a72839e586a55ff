/*
 * Lists every config entry in a plain ListView and turns the first row into a hidden trigger: ten
 * quick taps on it throw an exception.
 */
package com.garmeria.esup.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.ListView;

import com.garmeria.common.ToastEx;
import com.garmeria.esup.adapters.SettingsAdapter;
import com.garmeria.esupcommon.EsupFactory;

import java.util.Date;

public class SettingsActivity extends AppCompatActivity {
    Date lastClick;
    int clicks;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ListView lv = new ListView(this);
        SettingsAdapter adapter = new SettingsAdapter(this, EsupFactory.getConfigJson());
        lv.setAdapter(adapter);
        lv.setOnItemClickListener((parent, view, position, id) -> {
            if (position == 0) {
                Date now = new Date();
                // The first tap, or a gap of more than two seconds since the last tap, restarts
                // the count at 1. Taps 2 to 9 increment it, and the tenth quick tap, with clicks
                // at 9, takes the last branch. The toast shows the taps left, e.g. 9 after the
                // first.
                if (lastClick == null || now.getTime() - lastClick.getTime() > 2000) {
                    clicks = 1;
                } else if (clicks < 9) {
                    clicks += 1;
                } else {
                    // deliberate crash to test crash reporting
                    ToastEx.show(SettingsActivity.this, "Testing ACRA");
                    ((String) null).trim();
                }
                lastClick = now;
                ToastEx.show(SettingsActivity.this, "Clicks To Test ACRA: " + (10 - clicks));
            }
        });
        setContentView(lv);
    }
}
