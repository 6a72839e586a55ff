/*
 * Adapts a flat JSONObject to a list with one row per key, showing the key in bold italic above
 * its value as a string. Row order follows the key order returned by names().
 */
package com.garmeria.esup.adapters;

import android.content.Context;
import android.graphics.Typeface;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garmeria.common.Logger;
import com.garmeria.esupcommon.Utils;

import org.json.JSONException;
import org.json.JSONObject;

public class SettingsAdapter extends ArrayAdapter {
    private JSONObject settings;
    private Context context;

    public SettingsAdapter(@NonNull Context context, JSONObject settings) {
        super(context, 0);
        this.context = context;
        this.settings = settings;
    }

    @Override
    public int getCount() {
        // The count is the number of keys, so an empty object shows no rows.
        return settings.length();
    }

    @NonNull
    @Override
    public View getView(int position, @Nullable View row, @NonNull ViewGroup parent) {
        // The value returned by Utils.dip2pix for 1 is scaled by 5 and 10 for the margin and
        // padding below.
        int dip2pix = Utils.dip2pix(context, 1);

        // A new view tree is built on every call; the recycled row parameter is not read.
        TextView name = new TextView(context);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(0, 0, 0, dip2pix * 5);
        name.setLayoutParams(params);
        name.setTypeface(null, Typeface.BOLD_ITALIC);
        try {
            // If reading the key fails, the exception is logged and the text stays empty, so the
            // row still appears.
            name.setText((String) settings.names().get(position));
        } catch (JSONException e) {
            Logger.log(e);
        }

        TextView value = new TextView(context);
        try {
            value.setText(settings.getString((String) settings.names().get(position)));
        } catch (JSONException e) {
            Logger.log(e);
        }

        LinearLayoutCompat result = new LinearLayoutCompat(context);
        result.setPadding(dip2pix * 5, dip2pix * 5, dip2pix * 5, dip2pix * 10);
        result.setOrientation(LinearLayoutCompat.VERTICAL);
        result.addView(name);
        result.addView(value);
        return result;
    }
}
