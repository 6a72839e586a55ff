/*
 * Supplies list rows for FrontDataModel items, building each row from the customview_front layout,
 * which holds seven text views found by id.
 */
package com.garmeria.Criterion.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.garmeria.Criterion.R;
import com.garmeria.Criterion.model.FrontDataModel;

import java.util.List;

public class ADP_Front extends ArrayAdapter<FrontDataModel> {
    private List<FrontDataModel> items;
    private Context context;

    public ADP_Front(Context context, List<FrontDataModel> items) {
        // The layout id handed to the base class is only used by ArrayAdapter's own getView, which
        // this class overrides, so rows never use it.
        super(context, android.R.layout.activity_list_item, items);
        this.items = items;
        this.context = context;
    }

    public View getView(int position, View convertView, ViewGroup parent) {

        LayoutInflater inflater = LayoutInflater.from(getContext());
        // Inflating with a null root drops the layout params of customview_front's root view; the
        // annotation silences the lint warning about that.
        @SuppressLint("InflateParams") View v = inflater.inflate(R.layout.customview_front, null);

        TextView UsingGroupTitle = v.findViewById(R.id.UsingGroupTitle);
        TextView UsingTypeTitle = v.findViewById(R.id.UsingTypeTitle);
        TextView FrontLength = v.findViewById(R.id.FrontLength);
        TextView FrontWidth = v.findViewById(R.id.FrontWidth);
        TextView FloorNo = v.findViewById(R.id.FloorNo);
        TextView FrontArea = v.findViewById(R.id.FrontArea);
        TextView UnitNo = v.findViewById(R.id.UnitNo);

        return v;
    }
}
