package com.garmeria.map.fragment.tracking;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.garmeria.common.DateUtil;
import com.garmeria.common.ToastEx;
import com.garmeria.esupcommon.contracts.TrackingPath;
import com.garmeria.map.R;
import com.garmeria.map.Utils;
import com.garmeria.map.adapter.tracking.TrackingPathDateAdapter;
import com.garmeria.map.task.tracking.GetUserPathTask;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Reuses the history screen to list the days on which one user has recorded paths over the last
 * ten days, instead of single points. Its adapter and listener fields are separate from the
 * parent's fields of the same name. The parent's onCreateView runs first and calls this class's
 * load. This onCreateView then rebinds close and swaps in a TrackingPathDateAdapter. Clicking a
 * day passes every path of that day, found with Utils.findTrackingPathsOfDate, to this class's
 * Listener.
 */
public class TrackingHistoryPathFragment extends TrackingHistoryFragment {

    protected List<TrackingPath> trackingPaths;
    protected TrackingPathDateAdapter adapter;
    protected Listener listener;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // Inflates root, sets the parent's adapter and calls load, which here is the override
        // below.
        super.onCreateView(inflater, container, savedInstanceState);

        // Rebinds close to this class's listener field, which is distinct from the one the
        // parent's handler reads.
        root.findViewById(R.id.close).setOnClickListener(v -> {
            if (listener != null)
                listener.onClose();
        });

        adapter = new TrackingPathDateAdapter();
        adapter.setListener(new TrackingPathDateAdapter.Listener() {
            @Override
            public void onSelectionChanged(List<TrackingPath> items,
                                           List<TrackingPath> selected) {
            }

            @Override
            public void onItemClick(String date) {
                listener.onItemClick(Utils.findTrackingPathsOfDate(date, trackingPaths));
            }
        });
        RecyclerView recyclerView = root.findViewById(R.id.recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // Replaces the parent's adapter on the same recycler.
        recyclerView.setAdapter(adapter);

        return root;
    }

    @Override
    protected void load() {
        if (root != null && location != null) {
            topic = location.getTopic();
            ((TextView) root.findViewById(R.id.name)).setText(location.getUserFullNameLastFirst());

            fromDate = root.findViewById(R.id.from_date);
            fromTime = root.findViewById(R.id.from_time);
            toDate = root.findViewById(R.id.to_date);
            toTime = root.findViewById(R.id.to_time);

            root.findViewById(R.id.from).setOnClickListener(v -> getDateTime(true));
            root.findViewById(R.id.to).setOnClickListener(v -> getDateTime(false));

            // Window from exactly ten days before now up to now.
            Calendar c = Calendar.getInstance();
            to = c.getTime();
            c.add(Calendar.DAY_OF_YEAR, -10);
            from = c.getTime();

            getLocations();
        }
    }

    @Override
    protected void getLocations() {
        updateUI();
        if (task != null)
            task.cancel(true);
        ProgressBar progress = root.findViewById(R.id.progress);
        progress.setVisibility(View.VISIBLE);
        Date taskFrom = from, taskTo = to;
        // Requests paths for the whole location rather than a topic.
        task = new GetUserPathTask(cookie, location, getPermissions(), from, to,
                (paths, code) -> {
                    // a cancelled task still calls back: only the result of the range shown counts
                    if (taskFrom != from || taskTo != to)
                        return;
                    // Saved before the context check, so day clicks search the latest result. A
                    // failed fetch stores null here.
                    trackingPaths = paths;
                    if (getContext() != null) {
                        progress.setVisibility(View.GONE);
                        if (paths != null) {
                            SimpleDateFormat dFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
                            // Used only as a set, to drop repeated raw date strings. The values
                            // are unused.
                            Map<String, String> map = new HashMap<>();
                            for (int i = 0; i < paths.size(); i++)
                                map.put(paths.get(i).getDate(), "");

                            List<String> list = new ArrayList<>(map.keySet());
                            List<String> items = new ArrayList<>();
                            for (int i = 0; i < list.size(); i++) {
                                // Each distinct date is parsed as UTC and printed as yyyy-MM-dd in
                                // the device zone.
                                Date d = DateUtil.fromUtc(list.get(i));
                                items.add(dFormat.format(d));
                            }
                            // Plain string sorting is chronological here because yyyy-MM-dd has
                            // fixed width and zero padding.
                            Collections.sort(items);
                            list.clear();
                            map.clear();
                            ((TextView) root.findViewById(R.id.count)).setText(String.valueOf(items.size()));
                            adapter.setItems(items, null);
                            if (listener != null)
                                listener.onHistoryPathLoaded(paths);
                        } else {
                            ToastEx.show(getContext(), "خطا در دریافت خطوط");
                        }
                    }
                }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Takes this class's Listener type, so it overloads the parent's setListener rather than
     * replacing it.
     */
    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public interface Listener {
        void onClose();

        void onItemClick(List<TrackingPath> trackingPaths);

        void onHistoryPathLoaded(List<TrackingPath> trackingPaths);
    }
}
