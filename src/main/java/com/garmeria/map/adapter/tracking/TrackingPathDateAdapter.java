/*
 * Lists path dates as text rows, reusing the history row layout, and passes the date string of a
 * tapped row to the listener.
 */
package com.garmeria.map.adapter.tracking;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garmeria.esupcommon.contracts.TrackingPath;
import com.garmeria.map.R;

public class TrackingPathDateAdapter extends TrackingBaseAdapter<String, TrackingPathDateAdapter.TrackingPathViewHolder> {

    /**
     * This hides the base field: setListener writes only this one, and row clicks read only this
     * one.
     */
    protected Listener listener;

    @NonNull
    @Override
    public TrackingPathViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        return new TrackingPathViewHolder(LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.view_map_tracking_history, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(@NonNull TrackingPathViewHolder holder, int position) {
        // Items are shown exactly as given, with no formatting.
        String pathDate = items.get(position);
        // The lambda captures the date bound here, and each rebind sets a new lambda, so a
        // recycled row reports the date it currently shows.
        holder.itemView.setOnClickListener(view -> {
            if (listener != null) {
                listener.onItemClick(pathDate);
            }
        });
        holder.time.setText(pathDate);
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    class TrackingPathViewHolder extends RecyclerView.ViewHolder {

        TextView time;

        TrackingPathViewHolder(View itemView) {
            super(itemView);
            time = itemView.findViewById(R.id.time);
        }
    }

    public interface Listener extends TrackingBaseAdapter.Listener<TrackingPath> {
        void onItemClick(String date);
    }
}
