/*
 * Shows tracking locations as rows of their Persian date-time text and reports the location of a
 * tapped row to the listener. The base adapter still keeps a selection, but onBindViewHolder never
 * reads it.
 */
package com.garmeria.map.adapter.tracking;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garmeria.esupcommon.contracts.TrackingLocation;
import com.garmeria.map.R;

public class TrackingHistoryAdapter extends TrackingBaseAdapter<TrackingLocation, TrackingHistoryAdapter.TrackingHistoryViewHolder> {

    /**
     * This field hides the base one: setListener here writes only this field, and row clicks read
     * only this field.
     */
    protected Listener listener;

    @NonNull
    @Override
    public TrackingHistoryViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        return new TrackingHistoryViewHolder(LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.view_map_tracking_history, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(@NonNull TrackingHistoryViewHolder holder, int position) {
        TrackingLocation location = items.get(position);
        holder.itemView.setOnClickListener(view -> {
            if (listener != null) {
                // The item is read at the holder's current adapter position when the click
                // happens, not the position captured at bind time, so a row that has moved since
                // binding still reports its own location.
                listener.onItemClick(items.get(holder.getAdapterPosition()));
            }
        });
        holder.time.setText(location.getPersianDateTime());
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    class TrackingHistoryViewHolder extends RecyclerView.ViewHolder {

        TextView time;

        TrackingHistoryViewHolder(View itemView) {
            super(itemView);
            time = itemView.findViewById(R.id.time);
        }
    }

    public interface Listener extends TrackingBaseAdapter.Listener<TrackingLocation> {
        void onItemClick(TrackingLocation trackingLocation);
    }
}
