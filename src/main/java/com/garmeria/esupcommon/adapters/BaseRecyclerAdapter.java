/*
 * Base for list adapters: keeps the items, appends or clears them, and on each bind attaches a
 * click listener. The listener looks up the item at the row's current adapter position. Subclasses
 * build holders and must call super.onBindViewHolder to get click reporting.
 */
package com.garmeria.esupcommon.adapters;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Recycler adapter over a growing list of items; a click on a row is reported to the listener.
 * Derived classes create their view holders and call {@code super.onBindViewHolder} when binding.
 */
public abstract class BaseRecyclerAdapter<T, H extends BaseRecyclerAdapter.BaseRecyclerViewHolder> extends RecyclerView.Adapter<H> {

    public interface Listener<T> {
        void onItemClick(T item);

        void onItemDelete(T item);
    }

    /**
     * Backing list shared with subclasses, read by position when binding.
     */
    protected List<T> items = new ArrayList<>();
    protected Listener<T> listener;

    public void setListener(Listener<T> listener) {
        this.listener = listener;
    }

    public void addItems(List<T> newItems) {
        int start = items.size();
        items.addAll(newItems);
        // Announces only the new range; for example, 5 items plus 2 gives inserted(5, 2).
        notifyItemRangeInserted(start, newItems.size());
    }

    public void clearItems() {
        items.clear();
        // A full refresh, since every row is gone.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(@NonNull H holder, int position) {
        holder.itemView.setOnClickListener(v -> {
            // The position is taken at click time; NO_POSITION means the row is leaving and the
            // click is dropped.
            int p = holder.getAdapterPosition();
            if (listener != null && p != RecyclerView.NO_POSITION)
                listener.onItemClick(items.get(p));
        });
    }

    /**
     * Holder type that subclass holders extend so the adapter can bind clicks on itemView.
     */
    public static class BaseRecyclerViewHolder extends RecyclerView.ViewHolder {
        public BaseRecyclerViewHolder(View itemView) {
            super(itemView);
        }
    }
}
