/*
 * Shows one tracked user's recorded locations between a from and a to time, lists them, and passes
 * close, item clicks and each loaded result to a Listener. onCreateView builds the view and
 * adapter and then calls load. setLocation also calls load, which does nothing until both the root
 * view and a location exist, so the two can come in either order. load sets a default window
 * around the location's creation time and fetches points through GetLocationsTask. Each bound
 * picked in the date/time dialog replaces from or to and fetches again, while updateUI shows both
 * bounds as Jalali dates and 24-hour times.
 */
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

import com.garmeria.common.JalaliCalendar;
import com.garmeria.common.Logger;
import com.garmeria.common.ToastEx;
import com.garmeria.datepicker2.DialogFragmentWindow;
import com.garmeria.esupcommon.contracts.TrackingLocation;
import com.garmeria.esupcommon.fragments.BaseFragment;
import com.garmeria.map.R;
import com.garmeria.map.adapter.tracking.TrackingHistoryAdapter;
import com.garmeria.map.task.tracking.GetLocationsTask;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class TrackingHistoryFragment extends BaseFragment {

    protected View root;
    protected TrackingLocation location;
    protected TrackingHistoryAdapter adapter;
    protected Listener listener;
    /**
     * The fetch in flight. Starting a new fetch cancels it, and a new task replaces it.
     */
    protected AsyncTask task;
    protected String topic;
    protected TextView fromDate, fromTime;
    protected TextView toDate, toTime;
    /**
     * Bounds of the requested window. Each change assigns a new Date object, and fetch callbacks
     * rely on this by comparing these references to the ones they captured.
     */
    protected Date from, to;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        root = inflater.inflate(R.layout.fragment_map_tracking_history, container, false);

        root.findViewById(R.id.close).setOnClickListener(v -> {
            if (listener != null)
                listener.onClose();
        });

        adapter = new TrackingHistoryAdapter();
        adapter.setListener(new TrackingHistoryAdapter.Listener() {
            @Override
            public void onSelectionChanged(List<TrackingLocation> items,
                                           List<TrackingLocation> selected) {
            }

            @Override
            public void onItemClick(TrackingLocation item) {
                if (listener != null)
                    listener.onItemClick(item);
            }
        });
        RecyclerView recyclerView = root.findViewById(R.id.recycler);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);

        load();

        return root;
    }

    protected void load() {
        // Runs from onCreateView and from setLocation, so it must wait until both the view and the
        // location are present.
        if (root != null && location != null) {
            topic = location.getTopic();
            ((TextView) root.findViewById(R.id.name)).setText(location.getUserFullNameLastFirst());

            fromDate = root.findViewById(R.id.from_date);
            fromTime = root.findViewById(R.id.from_time);
            toDate = root.findViewById(R.id.to_date);
            toTime = root.findViewById(R.id.to_time);

            root.findViewById(R.id.from).setOnClickListener(v -> getDateTime(true));
            root.findViewById(R.id.to).setOnClickListener(v -> getDateTime(false));

            // Default window from one hour before the creation time to one millisecond after it.
            // For example, a creation time of 14:30:00.000 gives 13:30:00.000 to 14:30:00.001, so
            // the window reaches just past the creation instant itself.
            Calendar c = Calendar.getInstance();
            c.setTime(location.getCreationDateTime());
            c.add(Calendar.HOUR, -1);
            from = c.getTime();
            c.setTime(location.getCreationDateTime());
            c.add(Calendar.MILLISECOND, +1);
            to = c.getTime();

            getLocations();
        }
    }

    protected void getLocations() {
        // Refreshes the labels before the request, so they show the range being fetched.
        updateUI();
        if (task != null)
            task.cancel(true);
        ProgressBar progress = root.findViewById(R.id.progress);
        progress.setVisibility(View.VISIBLE);
        // Captured by reference. A later setDateTime installs new Date objects, so an older
        // callback sees a mismatch.
        Date taskFrom = from, taskTo = to;
        task = new GetLocationsTask(cookie, user, getPermissions(), topic, from, to,
                (locations, code) -> {
                    // a cancelled task still calls back: only the result of the range shown counts
                    if (taskFrom != from || taskTo != to)
                        return;
                    // A null context means the fragment is detached, and the result is dropped
                    // without touching views.
                    if (getContext() != null) {
                        progress.setVisibility(View.GONE);
                        if (locations != null) {
                            update(locations);
                            if (listener != null)
                                listener.onHistoryLoaded(locations);
                        } else {
                            ToastEx.show(getContext(), "خطا در دریافت سوابق");
                        }
                    }
                }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    protected void update(List<TrackingLocation> locations) {
        if (root != null)
            ((TextView) root.findViewById(R.id.count)).setText(String.valueOf(locations == null ?
                    0 : locations.size()));
        // Replaces the list with no preselected items. A null list shows a count of 0.
        adapter.setItems(locations, null);
    }

    protected void updateUI() {
        // The date is formatted as year/(getMonth()+1)/day with no zero padding, so month index 0
        // and day 5 of year 1402 print as 1402/1/5.
        JalaliCalendar.YearMonthDate jalaliFrom = from == null ? null : JalaliCalendar.gregorianToJalali(from);
        if (fromDate != null) {
            fromDate.setText(from == null ? "" :
                    String.format(Locale.US, "%d/%d/%d", jalaliFrom.getYear(), jalaliFrom.getMonth() + 1,
                            jalaliFrom.getDate()));
        }
        if (fromTime != null) {
            fromTime.setText(from == null ?
                    "" : new SimpleDateFormat("HH:mm", Locale.US).format(from));
        }

        JalaliCalendar.YearMonthDate jalaliTo = to == null ? null : JalaliCalendar.gregorianToJalali(to);
        if (toDate != null) {
            toDate.setText(to == null ? "" :
                    String.format(Locale.US, "%d/%d/%d", jalaliTo.getYear(), jalaliTo.getMonth() + 1,
                            jalaliTo.getDate()));
        }
        if (toTime != null) {
            toTime.setText(to == null ?
                    "" : new SimpleDateFormat("HH:mm", Locale.US).format(to));
        }
    }

    /**
     * Opens the picker at the current bound. A time pick keeps the dialog open, and a date pick
     * dismisses it. The dialog shows only while a fragment manager is available.
     */
    protected void getDateTime(boolean isFirst) {
        DialogFragmentWindow window = new DialogFragmentWindow();
        Bundle bundle = new Bundle();
        bundle.putSerializable(DialogFragmentWindow.ARG_INITIAL_DATE_TIME,
                isFirst ? from : to);
        window.setArguments(bundle);
        window.setCallbacks(time -> setDateTime(null, time, isFirst),
                date -> {
                    setDateTime(date, null, isFirst);
                    window.dismiss();
                });
        if (getFragmentManager() != null)
            window.show(getFragmentManager(), null);
    }

    /**
     * Builds a new bound from one picked part and one kept part. If date is null, the day comes
     * from the existing bound. If time is null, the time of day comes from the existing bound. A
     * picked Jalali date is converted to Gregorian yyyy-MM-dd. A picked time such as 08:15 becomes
     * 08:15:00.000, so seconds and milliseconds reset to zero.
     */
    protected void setDateTime(String date, String time, boolean isFrom) {
        try {
            date = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(
                    date == null ? (isFrom ? from : to) : new JalaliCalendar()
                            .getGregorianDate(date));

            // the date and the time of day are read in the device's zone, with the offset of that date
            time = new SimpleDateFormat("HH:mm:ss.SSS", Locale.US).format(time == null
                    ? (isFrom ? from : to) :
                    new SimpleDateFormat("HH:mm:ss.SSS", Locale.US)
                            .parse(time + ":00.000"));

            // Parsing the joined text, for example "yyyy-MM-dd 08:15:00.000", gives the new Date
            // instance.
            Date d = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US)
                    .parse(date + " " + time);
            if (isFrom)
                from = d;
            else
                to = d;

            getLocations();
        } catch (Exception e) {
            Logger.log(e);
        }
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /**
     * Setting a location resets the window to that location's defaults and fetches again.
     */
    public void setLocation(TrackingLocation location) {
        this.location = location;
        load();
    }

    public interface Listener {
        void onClose();

        void onItemClick(TrackingLocation item);

        void onHistoryLoaded(List<TrackingLocation> items);
    }
}
