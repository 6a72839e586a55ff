/*
 * Builds striped rows from zirbana_list_style for zirbana records, each row showing a building
 * number, floor number, using group, using type, using area and unit count taken from one record.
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
import com.garmeria.Criterion.model.zirbana;

import java.util.List;

public class ADP_zirbana extends ArrayAdapter<zirbana> {
    private List<zirbana> items;
    private Activity context;
    private Context Tmpcontext;

    /**
     * The activity serves as the context for both the base adapter and the inflater; the list is
     * kept so getView can read records by position.
     */
    public ADP_zirbana(Activity context,
                       List<zirbana> items) {
        super(context, android.R.layout.activity_list_item, items);
        this.Tmpcontext = context;
        this.items = items;
    }

    public View getView(int position, View convertView, ViewGroup parent) {

        LayoutInflater inflater = (LayoutInflater) Tmpcontext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Each call inflates a new row against parent without attaching it, so convertView is
        // never recycled and the list adds the row itself.
        View view = inflater.inflate(R.layout.zirbana_list_style, parent, false);
        // Even positions take #7ECEF6 and odd ones white, so rows 0, 1 and 2 come out blue, white
        // and blue.
        if (position % 2 == 1) {
            view.setBackgroundColor(Color.WHITE);
        } else {
            view.setBackgroundColor(Color.parseColor("#7ECEF6"));
        }
        TextView shomare_sakhteman = view.findViewById(R.id.shomare_sakhteman);
        TextView tabaghe = view.findViewById(R.id.tabaghe);
        TextView karbari = view.findViewById(R.id.karbari);
        TextView mored_estefade = view.findViewById(R.id.mored_estefade);
        TextView masahat = view.findViewById(R.id.masahat);
        TextView tedade_vahed = view.findViewById(R.id.tedade_vahed);
        zirbana zirbanaObj = items.get(position);
        shomare_sakhteman.setText(zirbanaObj.getBuildingN());
        tabaghe.setText(zirbanaObj.getFloorNo());
        karbari.setText(zirbanaObj.getUsingGroup());
        mored_estefade.setText(zirbanaObj.getUsingType());
        masahat.setText(zirbanaObj.getUsingArea());
        tedade_vahed.setText(zirbanaObj.getUnitCount());
        return view;

    }
}
