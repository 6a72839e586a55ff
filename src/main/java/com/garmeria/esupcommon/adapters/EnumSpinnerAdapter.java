/*
 * Feeds Enum values to a spinner through ArrayAdapter's simple_spinner_item rows and replaces each
 * row's text with the item's title instead of its toString.
 */
package com.garmeria.esupcommon.adapters;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.garmeria.esupcommon.contracts.Enum;

/**
 * Spinner items of an enumeration, shown by their titles.
 */
public class EnumSpinnerAdapter extends ArrayAdapter<Enum> {

    public EnumSpinnerAdapter(Context context, Enum[] items) {
        super(context, android.R.layout.simple_spinner_item, items);
    }

    @NonNull
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        // The cast holds because the root view of simple_spinner_item is a TextView.
        TextView view = (TextView) super.getView(position, convertView, parent);
        Enum item = getItem(position);
        // A null item shows an empty row instead of failing on getTitle.
        view.setText(item == null ? "" : item.getTitle());
        return view;
    }
}
