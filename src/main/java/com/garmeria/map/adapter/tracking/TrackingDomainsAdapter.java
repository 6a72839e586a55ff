/*
 * Lists domain names with a checkbox each, using the base adapter's items and itemsSelected.
 * Ticking or unticking a box edits itemsSelected and passes both lists to the listener.
 */
package com.garmeria.map.adapter.tracking;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.garmeria.map.R;

public class TrackingDomainsAdapter extends TrackingBaseAdapter<String, TrackingDomainsAdapter.DomainViewHolder> {

    @NonNull
    @Override
    public DomainViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        return new DomainViewHolder(LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.view_map_tracking_domain, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(@NonNull DomainViewHolder domainViewHolder, int position) {
        String domain = items.get(position);
        domainViewHolder.name.setText(domain);
        // The recycled holder's old listener is cleared first, so the setChecked below doesn't
        // fire it and change the selection of a different row.
        domainViewHolder.checkBox.setOnCheckedChangeListener(null);
        // A box is ticked only when an equal name is in itemsSelected.
        domainViewHolder.checkBox.setChecked(itemsSelected.contains(domain));
        domainViewHolder.checkBox.setOnCheckedChangeListener((compoundButton, isChecked) -> {
            if (isChecked) {
                // The contains check keeps a name from being added twice, with matching done by
                // String equality.
                if (!itemsSelected.contains(domain)) {
                    itemsSelected.add(domain);
                }
            } else {
                itemsSelected.remove(domain);
            }
            if (listener != null) {
                // The adapter's live lists are passed, so the receiver also sees later edits to
                // them.
                listener.onSelectionChanged(items, itemsSelected);
            }
        });
    }

    public class DomainViewHolder extends RecyclerView.ViewHolder {

        TextView name;
        CheckBox checkBox;

        DomainViewHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.name);
            checkBox = itemView.findViewById(R.id.checkbox);
        }
    }
}
