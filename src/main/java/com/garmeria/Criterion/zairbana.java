/*
 * Lists the entries of karbari.zirbana, the static list filled by karbari's load task, through
 * ADP_zirbana. Any exception while building the list is ignored, which leaves the view without an
 * adapter.
 */
package com.garmeria.Criterion;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ListView;

import com.garmeria.Criterion.adapter.ADP_zirbana;
import com.garmeria.Criterion.model.zirbana;

import java.util.List;

public class zairbana extends Activity {

    List<zirbana> zirbana;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.zirbana);

        zirbana = karbari.zirbana;

        try {
            ListView list = findViewById(R.id.listzirbana);
            ADP_zirbana adapter = new ADP_zirbana(zairbana.this, zirbana);
            list.setAdapter(adapter);
        } catch (Exception e) {
        }
    }

}
