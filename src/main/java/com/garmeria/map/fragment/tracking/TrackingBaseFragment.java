/*
 * Base for list fragments that show items with selection in a RecyclerView. A subclass must assign
 * adapter before onViewCreated runs, as in onCreateView. onViewCreated connects the adapter's
 * selection callback to this fragment's Listener and installs the adapter. If the layout has a
 * selection button, the button toggles between select-all and deselect-all. The item and selection
 * lists are held by reference and pushed to the adapter by refresh, which onResume calls again
 * with the stored lists.
 */
package com.garmeria.map.fragment.tracking;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;

import com.garmeria.esupcommon.fragments.BaseFragment;
import com.garmeria.map.R;
import com.garmeria.map.adapter.tracking.TrackingBaseAdapter;

import java.util.List;

public class TrackingBaseFragment<T, H extends RecyclerView.ViewHolder> extends BaseFragment {
    protected TrackingBaseAdapter<T, H> adapter;
    protected ImageButton selection;
    /**
     * Lists last passed to refresh; they are null until then, and onResume passes them to the
     * adapter as they are.
     */
    protected List<T> items;
    protected List<T> itemsSelected;

    /**
     * Receives the adapter's selection; it may be null, in which case changes are not forwarded.
     */
    protected Listener<T> listener;

    public interface Listener<T> {
        void onSelectionChanged(List<T> selection);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        this.adapter.setListener(new TrackingBaseAdapter.Listener<T>() {
            @Override
            public void onSelectionChanged(List<T> items, List<T> selection) {
                // The adapter reports both items and selection; only the selection goes on to the
                // listener.
                TrackingBaseFragment.this.onRecyclerSelectionChanged(selection);
            }
        });

        RecyclerView list = view.findViewById(R.id.recycler);
        list.setLayoutManager(new LinearLayoutManager(getContext()));
        list.setAdapter(this.adapter);

        this.selection = view.findViewById(R.id.selection);
        if (this.selection != null) {
            this.selection.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // All selected is judged only by equal sizes of the stored lists: 5 items with
                    // 5 selected deselects all, 5 with 4 selects all, and a null list selects all.
                    boolean allSelected = TrackingBaseFragment.this.items != null && TrackingBaseFragment.this.itemsSelected != null && TrackingBaseFragment.this.items.size() == TrackingBaseFragment.this.itemsSelected.size();
                    if (allSelected)
                        TrackingBaseFragment.this.adapter.deselectAll();
                    else
                        TrackingBaseFragment.this.adapter.selectAll();
                }
            });
        }
    }

    /**
     * Subclasses may override this hook to react to a selection change before forwarding it.
     */
    protected void onRecyclerSelectionChanged(List<T> selection) {
        if (this.listener != null) {
            this.listener.onSelectionChanged(selection);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Reapplies the stored lists each time the fragment resumes, for example after its view
        // was made again with a new adapter.
        this.refresh(this.items, this.itemsSelected);
    }

    public void setListener(Listener<T> listener) {
        this.listener = listener;
    }

    public void refresh(List<T> items, List<T> itemsSelected) {
        this.items = items;
        this.itemsSelected = itemsSelected;
        this.adapter.setItems(items, itemsSelected);
    }
}
