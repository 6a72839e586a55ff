/*
 * Shows archive category titles as rows, each with a folder icon. Items and clicks come from
 * BaseRecyclerAdapter.
 */
package com.garmeria.esupcommon.adapters;

import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.garmeria.esupcommon.R;

/**
 * Archive categories (document titles), each shown as a folder.
 */
public class ArchiveGroupAdapter extends BaseRecyclerAdapter<String, ArchiveGroupAdapter.ArchiveGroupHolder> {

    @NonNull
    @Override
    public ArchiveGroupHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_chooser_list_item, parent, false);
        return new ArchiveGroupHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ArchiveGroupHolder holder, int position) {
        // The base class attaches the click listener that reports the item.
        super.onBindViewHolder(holder, position);

        holder.icon.setImageResource(R.drawable.folder);
        // The title string itself is the label, so items need no further mapping.
        holder.label.setText(items.get(position));
    }

    static class ArchiveGroupHolder extends BaseRecyclerAdapter.BaseRecyclerViewHolder {
        ImageView icon;
        TextView label;

        ArchiveGroupHolder(View itemView) {
            super(itemView);

            icon = itemView.findViewById(R.id.icon);
            label = itemView.findViewById(R.id.label);
        }
    }
}
