/*
 * Lists tracked locations through the shared TrackingBaseFragment list handling and adds a sort
 * spinner and an item count. It reports a new sort position, and history or path requests from the
 * adapter's rows, to its Listener. Selection changes from the adapter go back to the base class's
 * handling.
 */
package com.garmeria.map.fragment.tracking;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Spinner;
import android.widget.TextView;

import com.garmeria.esupcommon.contracts.TrackingLocation;
import com.garmeria.map.R;
import com.garmeria.map.adapter.tracking.TrackingLocationsAdapter;

import java.util.List;

public class TrackingLocationsFragment
        extends TrackingBaseFragment<TrackingLocation, TrackingLocationsAdapter.TrackingLocationViewHolder> {

    /**
     * Starts at 0, so a selection of position 0 produces no onSortChanged call. Only a change of
     * position notifies.
     */
    int sortType;
    Spinner sort;
    TextView count;
    protected Listener listener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Created after the base onCreateView, which leaves adapter to the subclass.
        adapter = new TrackingLocationsAdapter();
        View rootView = inflater.inflate(R.layout.fragment_map_tracking_locations, container, false);

        sort = rootView.findViewById(R.id.sort);
        sort.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
                if (sortType != position) {
                    sortType = position;
                    if (listener != null)
                        listener.onSortChanged(position);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
        count = rootView.findViewById(R.id.count);

        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ((TrackingLocationsAdapter) adapter).setListener(new TrackingLocationsAdapter.Listener() {
            @Override
            public void onSelectionChanged(List<TrackingLocation> items,
                                           List<TrackingLocation> selected) {
                TrackingLocationsFragment.this.onRecyclerSelectionChanged(selected);
            }

            @Override
            public void onHistoryClicked(TrackingLocation location) {
                if (listener != null)
                    listener.onHistoryRequested(location);
            }

            @Override
            public void onHistoryPathClicked(TrackingLocation location) {
                if (listener != null)
                    listener.onHistoryPathRequested(location);
            }
        });
    }

    @Override
    public void refresh(List<TrackingLocation> items, List<TrackingLocation> selectedItems) {
        super.refresh(items, selectedItems);
        // Reads the adapter's count after the base refresh has loaded the new items.
        if (count != null)
            count.setText(String.valueOf(adapter.getItemCount()));
    }

    /**
     * The base listener is set as well, since this Listener extends it and the base class raises
     * its own events.
     */
    public void setListener(Listener listener) {
        super.setListener(listener);
        this.listener = listener;
    }

    public interface Listener
            extends TrackingBaseFragment.Listener<TrackingLocation> {
        void onHistoryRequested(TrackingLocation location);

        void onHistoryPathRequested(TrackingLocation location);

        void onSortChanged(int value);
    }
}
