/*
 * Renders ZabetehEdge items as striped rows from liststyle_grid, filling five text views with the
 * side code, path name, path width and two edge lengths.
 */
package com.garmeria.Criterion.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.garmeria.Criterion.R;
import com.garmeria.Criterion.model.ZabetehEdge;

import java.util.List;

public class ADP_grid extends ArrayAdapter<ZabetehEdge> {

    private List<ZabetehEdge> items;
    public Activity activity;
    private Context Tmpcontext;

    public ADP_grid(Activity activity, List<ZabetehEdge> items) {
        super(activity, android.R.layout.activity_list_item, items);
        this.Tmpcontext = activity;
        this.items = items;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        // The inflater is looked up from the stored activity's system services on every call
        // rather than cached.
        LayoutInflater inflater = (LayoutInflater) Tmpcontext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Passing parent with attach false gives the row layout params from the list and leaves
        // attaching it to the list itself.
        View view = inflater.inflate(R.layout.liststyle_grid, parent, false);
        // Stripes by parity: position 0 gets light blue #7ECEF6, position 1 white, position 2 blue
        // again, so neighbouring rows always differ.
        if (position % 2 == 1) {
            view.setBackgroundColor(Color.WHITE);
        } else {
            view.setBackgroundColor(Color.parseColor("#7ECEF6"));
        }
        TextView jahat = view.findViewById(R.id.jahat);
        TextView name_maabar = view.findViewById(R.id.name_maabar);
        TextView arze_mabar = view.findViewById(R.id.arze_mabar);
        TextView abaad_tebghe_sanad = view.findViewById(R.id.abaad_tebghe_sanad);
        TextView adaad_tebghe_naghshe = view.findViewById(R.id.adaad_tebghe_naghshe);
        // Each row shows the item at the same index in the list given to the constructor.
        ZabetehEdge zabetehEdgeObj = items.get(position);
        jahat.setText(zabetehEdgeObj.getSideCode());
        name_maabar.setText(zabetehEdgeObj.getPathName());
        arze_mabar.setText(zabetehEdgeObj.getPathWidth());
        abaad_tebghe_sanad.setText(zabetehEdgeObj.getEdgeLenCurrent());
        adaad_tebghe_naghshe.setText(zabetehEdgeObj.getEdgeLenCurrent_Map());
        return view;
    }
}
