/*
 * Lists listavarez2 entries as striped rows from avarez_list2_style, each row showing only the
 * entry's UsingTitle_DueUsing text.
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
import com.garmeria.Criterion.model.listavarez2;

import java.util.List;

public class ADP_listavarez2 extends ArrayAdapter<listavarez2> {
    private List<listavarez2> items;
    private Activity context;
    private Context Tmpcontext;

    public ADP_listavarez2(Activity context,
                       List<listavarez2> items) {
        super(context, android.R.layout.activity_list_item, items);
        this.Tmpcontext = context;
        this.items = items;
    }

    public View getView(int position, View convertView, ViewGroup parent) {

        LayoutInflater inflater = (LayoutInflater) Tmpcontext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The parent is given only so the row picks up matching layout params; attachToRoot false
        // leaves adding the row to the list widget.
        View view = inflater.inflate(R.layout.avarez_list2_style, parent, false);
        // Row 0 is light blue and row 1 white, alternating down the list.
        if (position % 2 == 1) {
            view.setBackgroundColor(Color.WHITE);
        } else {
            view.setBackgroundColor(Color.parseColor("#7ECEF6"));
        }
        TextView usingtitle_dueusing = view.findViewById(R.id.usingtitle_dueusing);
        listavarez2 listavarez2Obj = items.get(position);
        // Only one text view is bound, so this text is the whole content of a row.
        usingtitle_dueusing.setText(listavarez2Obj.getUsingTitle_DueUsing());

        return view;

    }
}
