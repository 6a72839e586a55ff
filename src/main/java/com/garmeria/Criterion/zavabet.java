/*
 * Lists the entries of karbari.zavaberList, filled by karbari's load task, through ADP_clist.
 * Unlike zairbana, it catches no exceptions, so it depends on that task having set the list first.
 */
package com.garmeria.Criterion;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.widget.ListView;

import com.garmeria.Criterion.adapter.ADP_clist;
import com.garmeria.Criterion.model.zavaber;

import java.util.List;

public class zavabet extends Activity {
    List<zavaber> zavaberList;
    ListView clist;

    @SuppressLint("ShowToast")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.zavabet);

        clist = findViewById(R.id.l);

        zavaberList = karbari.zavaberList;

        ADP_clist adp = new ADP_clist(zavabet.this, zavaberList);
        clist.setAdapter(adp);
    }
}
