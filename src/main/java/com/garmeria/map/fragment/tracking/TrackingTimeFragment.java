/*
 * Lets the user set, pick or clear a from and a to date and time, and reports both to a Listener
 * after each change. The four TextViews hold the working state. Each pick or clear writes text,
 * readUI parses all four back into from and to, and raiseOnTimeChanged sends the pair. refresh
 * goes the other way and writes given bounds into the views through updateUI, without notifying.
 */
package com.garmeria.map.fragment.tracking;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garmeria.common.JalaliCalendar;
import com.garmeria.common.Logger;
import com.garmeria.datepicker2.DialogFragmentWindow;
import com.garmeria.esupcommon.fragments.BaseFragment;
import com.garmeria.map.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TrackingTimeFragment extends BaseFragment {

    protected Listener listener;
    protected TextView fromDate, fromTime;
    protected TextView toDate, toTime;
    /**
     * A null value means that bound is unset.
     */
    protected Date from, to;

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_map_tracking_time, container, false);

        fromDate = rootView.findViewById(R.id.from_date);
        fromTime = rootView.findViewById(R.id.from_time);
        toDate = rootView.findViewById(R.id.to_date);
        toTime = rootView.findViewById(R.id.to_time);

        rootView.findViewById(R.id.from).setOnClickListener(v -> getDateTime(true));
        rootView.findViewById(R.id.to).setOnClickListener(v -> getDateTime(false));

        rootView.findViewById(R.id.from_clear).setOnClickListener(v -> clearDateTime(true));
        rootView.findViewById(R.id.to_clear).setOnClickListener(v -> clearDateTime(false));

        return rootView;
    }

    public void refresh(Date from, Date to) {
        this.from = from;
        this.to = to;
        updateUI();
    }

    /**
     * Empties both fields of one bound, so readUI turns that bound into null.
     */
    protected void clearDateTime(boolean isFrom) {
        (isFrom ? fromTime : toTime).setText("");
        (isFrom ? fromDate : toDate).setText("");
        readUI();
        raiseOnTimeChanged();
    }

    /**
     * The picker opens without an initial value. Each time or date pick updates one field and
     * reports at once, and the dialog is not dismissed here.
     */
    protected void getDateTime(boolean isFrom) {
        DialogFragmentWindow window = new DialogFragmentWindow();

        window.setCallbacks(new DialogFragmentWindow.OnTimeSet() {
            @Override
            public void OnTime(String time) {
                (isFrom ? fromTime : toTime).setText(time);
                readUI();
                raiseOnTimeChanged();
            }
        }, new DialogFragmentWindow.OnDateSet() {
            @Override
            public void OnDate(String date) {
                (isFrom ? fromDate : toDate).setText(date);
                readUI();
                raiseOnTimeChanged();
            }
        });
        window.show(getFragmentManager(), null);
    }

    protected void readUI() {
        // Runs only after onCreateView has found all four views.
        if (fromDate != null && fromTime != null && toDate != null && toTime != null) {
            from = getDate(fromDate.getText().toString(), fromTime.getText().toString());
            to = getDate(toDate.getText().toString(), toTime.getText().toString());
        }
    }

    /**
     * Writes each bound as a Jalali year/(getMonth()+1)/day and an HH:mm time, or empty text when
     * the bound is null.
     */
    protected void updateUI() {
        JalaliCalendar.YearMonthDate jalaliFrom = from == null ? null : JalaliCalendar.gregorianToJalali(from);
        if (fromDate != null) {
            fromDate.setText(from == null ? "" :
                    String.format(Locale.US, "%d/%d/%d", jalaliFrom.getYear(), jalaliFrom.getMonth() + 1,
                            jalaliFrom.getDate()));
        }
        if (fromTime != null) {
            fromTime.setText(from == null ? "" :
                    new SimpleDateFormat("HH:mm", Locale.US).format(from));
        }

        JalaliCalendar.YearMonthDate jalaliTo = to == null ? null : JalaliCalendar.gregorianToJalali(to);
        if (toDate != null) {
            toDate.setText(to == null ? "" :
                    String.format(Locale.US, "%d/%d/%d", jalaliTo.getYear(), jalaliTo.getMonth() + 1,
                            jalaliTo.getDate()));
        }
        if (toTime != null) {
            toTime.setText(to == null ? "" :
                    new SimpleDateFormat("HH:mm", Locale.US).format(to));
        }
    }

    protected void raiseOnTimeChanged() {
        if (listener != null)
            listener.onTimeChanged(from, to);
    }

    /**
     * Returns null when the date text is empty, whatever the time. An empty time means midnight.
     * For example, a date with a cleared time becomes 00:00 of that day. The Jalali text is
     * converted to Gregorian first, and any failure is logged and returns null.
     */
    protected Date getDate(String date, String time) {
        if (!TextUtils.isEmpty(date)) {
            try {
                date = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(
                        new JalaliCalendar().getGregorianDate(date));
                return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).parse(
                        date + " " + (TextUtils.isEmpty(time) ? "00:00" : time));
            } catch (Exception e) {
                Logger.log(e);
            }
        }
        return null;
    }

    public interface Listener {
        void onTimeChanged(Date from, Date to);
    }
}
