/*
 * Shows listavarez entries as alternating-colour rows from avarez_list_style, each with a duty
 * title, calculated value, calculation style and calculation comments.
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
import com.garmeria.Criterion.model.listavarez;

import java.util.List;

public class ADP_listavarez extends ArrayAdapter<listavarez> {
    private List<listavarez> items;
    private Activity context;
    private Context Tmpcontext;

    public ADP_listavarez(Activity context,
                       List<listavarez> items) {
        super(context, android.R.layout.activity_list_item, items);
        this.Tmpcontext = context;
        this.items = items;
    }

    public View getView(int position, View convertView, ViewGroup parent) {

        // Every call inflates a fresh row instead of reusing convertView, so no stale text or
        // colour carries over between positions.
        LayoutInflater inflater = (LayoutInflater) Tmpcontext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.avarez_list_style, parent, false);
        // Odd positions such as 1 and 3 turn white; even ones such as 0 and 2 take #7ECEF6.
        if (position % 2 == 1) {
            view.setBackgroundColor(Color.WHITE);
        } else {
            view.setBackgroundColor(Color.parseColor("#7ECEF6"));
        }

        TextView onvan_avarez = view.findViewById(R.id.onvan_avarez);
        TextView meghdar = view.findViewById(R.id.meghdar);
        TextView ravesh_mohasebe = view.findViewById(R.id.ravesh_mohasebe);
        TextView tozihate_mohasebe = view.findViewById(R.id.tozihate_mohasebe);
        // A position outside the list makes get throw IndexOutOfBoundsException.
        listavarez listavarezObj = items.get(position);
        onvan_avarez.setText(listavarezObj.getDutyTitle());
        meghdar.setText(listavarezObj.getCalcValue());
        ravesh_mohasebe.setText(listavarezObj.getCalculationStyle());
        tozihate_mohasebe.setText(listavarezObj.getCalculationComments());
        return view;

    }

}
