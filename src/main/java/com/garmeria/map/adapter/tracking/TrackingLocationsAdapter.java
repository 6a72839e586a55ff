/*
 * Lists tracking locations with the user name, job location, time and a green or red live
 * indicator, and highlights the rows whose topic matches the first selected item. A row tap
 * doesn't change itemsSelected; it gives the listener a one-item list holding that row's location.
 * The two history icons each pass the row's location to their own callback. The highlight follows
 * itemsSelected as set through the base adapter.
 */
package com.garmeria.map.adapter.tracking;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.garmeria.esupcommon.contracts.TrackingLocation;
import com.garmeria.map.R;

import java.util.Collections;

public class TrackingLocationsAdapter extends TrackingBaseAdapter<TrackingLocation, TrackingLocationsAdapter.TrackingLocationViewHolder> {

    /**
     * This hides the base field; setListener fills both, so the base selectAll and deselectAll and
     * the history callbacks all reach the same object.
     */
    Listener listener;

    @NonNull
    @Override
    public TrackingLocationViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        return new TrackingLocationViewHolder(LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.view_map_tracking_location, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(@NonNull TrackingLocationViewHolder holder, int position) {
        TrackingLocation location = items.get(position);
        holder.user.setText(location.getUserFullNameLastFirst());
        holder.job.setText(location.getJobLocationName());
        holder.time.setText(location.getPersianDateTime());
        holder.indicator.setColorFilter(location.getIsLive() ? Color.GREEN : Color.RED);
        holder.history.setOnClickListener(view -> {
            if (listener != null) {
                listener.onHistoryClicked(items.get(holder.getAdapterPosition()));
            }
        });
        holder.historyPath.setOnClickListener(v -> listener.onHistoryPathClicked(items.get(holder.getAdapterPosition())));
        holder.itemView.setOnClickListener(view -> {
            if (listener != null) {
                // singletonList gives an immutable list with one item, the tapped row's location.
                listener.onSelectionChanged(items, Collections.singletonList(items.get(holder.getAdapterPosition())));
            }
        });

        // The highlight is decided by topic id, not by object identity. With nothing selected,
        // every row gets the plain background. With a selection, only rows whose topic id equals
        // that of the first selected location are tinted.
        if (itemsSelected.size() == 0 || !itemsSelected.get(0).getTopicId().equals(location.getTopicId())) {
            // Rows that don't match get a newly loaded bg_round background instead of keeping the
            // one a recycled view had.
            ViewCompat.setBackground(holder.itemView, ContextCompat.getDrawable(holder.itemView.getContext(),
                    R.drawable.bg_round));
        } else {
            // The view's current background is tinted indigo, drawn over the existing drawable
            // with SRC_ATOP.
            holder.itemView.getBackground().setColorFilter(ContextCompat.getColor(holder.itemView.getContext(),
                    R.color.md_indigo_a100), PorterDuff.Mode.SRC_ATOP);
        }
    }

    public void setListener(Listener listener) {
        super.setListener(listener);
        this.listener = listener;
    }

    public class TrackingLocationViewHolder extends RecyclerView.ViewHolder {

        TextView user;
        TextView job;
        TextView time;
        ImageView indicator;
        ImageView history;
        ImageView historyPath;

        TrackingLocationViewHolder(View itemView) {
            super(itemView);
            user = itemView.findViewById(R.id.user);
            job = itemView.findViewById(R.id.job);
            time = itemView.findViewById(R.id.time);
            indicator = itemView.findViewById(R.id.indicator);
            history = itemView.findViewById(R.id.history);
            historyPath = itemView.findViewById(R.id.history_path);
        }
    }

    public interface Listener extends TrackingBaseAdapter.Listener<TrackingLocation> {
        void onHistoryClicked(TrackingLocation trackingLocation);

        void onHistoryPathClicked(TrackingLocation trackingLocation);
    }
}
