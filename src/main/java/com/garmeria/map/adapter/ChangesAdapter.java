/*
 * Binds session-change records to rows of a recycler list, each row inflated from view_map_change
 * and reused through ChangeViewHolder. The inherited items list from BaseRecyclerAdapter supplies
 * the data, and the base bind runs before the four text fields are filled.
 */
package com.garmeria.map.adapter;

import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garmeria.esupcommon.adapters.BaseRecyclerAdapter;
import com.garmeria.map.R;
import com.garmeria.map.contract.MapService_SrvGetSessionResult;

import java.util.Locale;

public class ChangesAdapter extends BaseRecyclerAdapter<MapService_SrvGetSessionResult, ChangesAdapter.ChangeViewHolder> {

    @NonNull
    @Override
    public ChangeViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_map_change, parent, false);
        return new ChangeViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ChangeViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);

        MapService_SrvGetSessionResult item = items.get(position);

        // Rows are numbered from one, so position 0 shows "1".
        holder.index.setText(String.valueOf(position + 1));
        // Locale.US keeps the layer number in ASCII digits, so caption "Roads" with layer 7 shows
        // "Roads (7)".
        holder.name.setText(String.format(Locale.US, "%s (%d)", item.getLayerCaption(), item.getNidLayer()));
        holder.status.setText(String.format(Locale.US, "%s", item.getStatusCaption()));
        // Date and time are each trimmed before being joined with a single space, so padded values
        // such as "1400/01/02 " and " 10:30" come out as one clean timestamp.
        holder.time.setText(String.format(Locale.US, "%s %s", item.getActionDate().trim(), item.getActionTime().trim()));
    }

    /**
     * Looks up the four text views once per inflated row so later binds only set text.
     */
    public class ChangeViewHolder extends BaseRecyclerAdapter.BaseRecyclerViewHolder {
        TextView index, name, status, time;

        ChangeViewHolder(View itemView) {
            super(itemView);

            index = itemView.findViewById(R.id.index);
            name = itemView.findViewById(R.id.name);
            status = itemView.findViewById(R.id.status);
            time = itemView.findViewById(R.id.time);
        }
    }

}
