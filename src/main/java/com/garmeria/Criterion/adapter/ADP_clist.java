/*
 * Turns zavaber objects into list rows from the style_list layout, copying four text values from
 * each object into the row's text views.
 */
package com.garmeria.Criterion.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.garmeria.Criterion.R;
import com.garmeria.Criterion.model.zavaber;

import java.util.List;

public class ADP_clist extends ArrayAdapter<zavaber> {
    /**
     * Kept as an Activity rather than a plain Context because getView takes its layout inflater
     * from it.
     */
    private final Activity context;
    List<zavaber> items;

    public ADP_clist(Activity context,
                           List<zavaber> items) {
        super(context, R.layout.style_list, items);
        this.context = context;
        this.items = items;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        LayoutInflater inflater = context.getLayoutInflater();
        // A new row is inflated on each call and convertView is not reused; with a null root the
        // attach flag has no effect.
        View rowView = inflater.inflate(R.layout.style_list, null, true);

        TextView zabetehType = rowView.findViewById(R.id.txt_zabete);
        TextView valueZabeteh = rowView.findViewById(R.id.txt_sh_meghdar);
        TextView valueZabetehComments = rowView.findViewById(R.id.txt_meghdar);
        TextView detailsComments = rowView.findViewById(R.id.txt_comment);

        // The same list was handed to the base class, so position matches the adapter's count.
        zavaber zavaberObj = items.get(position);
        zabetehType.setText(zavaberObj.getZabetehType());
        valueZabeteh.setText(zavaberObj.getValueZabeteh());
        valueZabetehComments.setText(zavaberObj.getValueZabetehComments());
        detailsComments.setText(zavaberObj.getDetailsComments());
        return rowView;
    }

}
