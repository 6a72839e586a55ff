/*
 * Keeps the row list and the selected subset used by the tracking adapters. Subclasses bind rows
 * from items, read and edit itemsSelected, and report changes through listener. setItems,
 * selectAll and deselectAll reset the selection and redraw every row.
 */
package com.garmeria.map.adapter.tracking;

import android.support.v7.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public abstract class TrackingBaseAdapter<T, H extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<H> {

    protected List<T> items = new ArrayList<>();
    protected List<T> itemsSelected = new ArrayList<>();
    protected Listener<T> listener;

    protected TrackingBaseAdapter() {
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void setItems(List<T> items, List<T> selected) {
        // Both lists are copied, so later changes made by the caller don't reach the adapter, and
        // a null list becomes an empty one.
        this.items = (items == null) ? new ArrayList<>() : new ArrayList<>(items);
        this.itemsSelected = (selected == null) ? new ArrayList<>() : new ArrayList<>(selected);
        notifyDataSetChanged();
    }

    public void selectAll() {
        itemsSelected = new ArrayList<>(items);
        notifyDataSetChanged();
        if (listener != null) {
            // The listener receives the adapter's own lists, not copies, so it sees any later
            // edits to them.
            listener.onSelectionChanged(items, itemsSelected);
        }
    }

    public void deselectAll() {
        itemsSelected.clear();
        notifyDataSetChanged();
        if (listener != null) {
            listener.onSelectionChanged(items, itemsSelected);
        }
    }

    public void setListener(Listener<T> listener) {
        this.listener = listener;
    }

    public interface Listener<T> {
        void onSelectionChanged(List<T> items, List<T> selected);
    }

}
