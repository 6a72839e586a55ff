/*
 * Turns a list of group titles into folder rows, each labelled with its title and the number of
 * images in pics that carry that title. The ALL_DOCUMENTS row shows the total size of pics
 * instead.
 */
package com.garmeria.archive;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

public class ArchiveGroupAdapter extends ArrayAdapter<String> {
    private List<String> titles;
    private List<ImageDetails> pics;

    ArchiveGroupAdapter(Context context, List<String> titles, List<ImageDetails> pics) {
        super(context, R.layout.view_chooser_list_item, titles);
        this.titles = titles;
        this.pics = pics;
    }

    @NonNull
    @Override
    public View getView(final int position, View convertView, @NonNull ViewGroup parent) {
        View v = convertView;
        // Reuses convertView when one is passed and inflates a new row only when it is null.
        if (v == null) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            v = inflater.inflate(R.layout.view_chooser_list_item, parent, false);
        }
        String title = titles.get(position);


        ImageView imageView = v.findViewById(R.id.icon);
        TextView textView = v.findViewById(R.id.label);

        imageView.setBackgroundResource(R.drawable.folder);
        if (title.equals(ArchiveGroupActivity.ALL_DOCUMENTS)) {
            textView.setText(title + " (" + pics.size() + ")");
        } else {
            // Counts by exact title match, so pics titled A, A, B give A (2) and B (1). Each row
            // scans all of pics.
            int count = 0;
            for (int i = 0; i < pics.size(); i++)
                if (pics.get(i).getTitle().equals(title))
                    count++;
            textView.setText(title + " (" + count + ")");
        }
        return v;
    }

}
