/*
 * Builds an alert dialog of five WheelViews: year, month and day wheels for a Jalali date and hour
 * and minute wheels for a time. The initial Date from the arguments, or the current time, is
 * converted with JalaliCalendar to place the date wheels and read with java.util.Calendar to place
 * the time wheels. Changing the year or month rebuilds the day wheel's adapter through updateDays,
 * so the day count follows the chosen month and leap year. The confirm button formats both
 * selections and passes them to the callbacks given to setCallbacks, then dismisses.
 */
package com.garmeria.datepicker2;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garmeria.common.JalaliCalendar;
import com.garmeria.datepicker.ArrayWheelAdapter;
import com.garmeria.datepicker.NumericWheelAdapter;
import com.garmeria.datepicker.WheelView;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Picks a Jalali date (year/month/day wheels) and a time (hour/minute wheels).
 * "تایید" reports the time ("HH:mm") and then the date ("y/M/d", 1-based month).
 */
public class DialogFragmentWindow extends DialogFragment {

    /**
     * Key of a Serializable Date in the arguments; when it is missing or null the dialog starts at
     * the current time.
     */
    public static final String ARG_INITIAL_DATE_TIME = "arg.initial.date.time";

    // years shown before and after the initial year
    private static final int YEARS_AROUND = 20;
    /**
     * Used both for every wheel adapter's text and for the ":" separator, so the time row lines up
     * with the numbers.
     */
    private static final int TEXT_SIZE = 20;
    private static final String[] MONTHS = {"فروردین", "اردیبهشت", "خرداد", "تیر", "مرداد",
            "شهریور", "مهر", "آبان", "آذر", "دی", "بهمن", "اسفند"};

    private OnTimeSet onTimeSet;
    private OnDateSet onDateSet;

    /**
     * Created in onCreateDialog and read by onOk and updateDays; updateDays reads year, month and
     * day, so all three must exist before it first runs.
     */
    private WheelView year, month, day, hour, minute;
    /**
     * Jalali year of item 0 of the year wheel; a year is always stored as an index from here.
     * Example: initial year 1402 gives firstYear 1382, a wheel of 1382..1422 (41 items) and
     * current index 20.
     */
    private int firstYear;

    public void setCallbacks(OnTimeSet onTimeSet, OnDateSet onDateSet) {
        this.onTimeSet = onTimeSet;
        this.onDateSet = onDateSet;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Context context = getActivity();

        Date initial = null;
        if (getArguments() != null)
            initial = (Date) getArguments().getSerializable(ARG_INITIAL_DATE_TIME);
        if (initial == null)
            initial = new Date();
        JalaliCalendar.YearMonthDate jalali = JalaliCalendar.gregorianToJalali(initial);
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(initial);

        firstYear = jalali.getYear() - YEARS_AROUND;

        year = new WheelView(context);
        year.setViewAdapter(numeric(context, firstYear, jalali.getYear() + YEARS_AROUND));
        // setCurrentItem clamps and does nothing on an empty wheel, so the adapter has to be set
        // first, as here.
        year.setCurrentItem(jalali.getYear() - firstYear);

        month = new WheelView(context);
        ArrayWheelAdapter<String> monthAdapter = new ArrayWheelAdapter<>(context, MONTHS);
        monthAdapter.setTextSize(TEXT_SIZE);
        month.setViewAdapter(monthAdapter);
        // getMonth() is used directly as the zero-based wheel index, whereas the day below is
        // shifted by one.
        month.setCurrentItem(jalali.getMonth());

        day = new WheelView(context);
        // The day wheel gets its adapter before its current item is set, because setCurrentItem
        // returns without effect while the wheel has no items.
        updateDays(context);
        day.setCurrentItem(jalali.getDate() - 1);

        // Added only after the initial positions are set, so those setCurrentItem calls do not
        // rebuild the day wheel again. When a rebuild shrinks the range, setViewAdapter clamps the
        // day: day 31 of month 6 becomes day 30 on moving to month 7.
        year.addChangingListener((wheel, oldValue, newValue) -> updateDays(context));
        month.addChangingListener((wheel, oldValue, newValue) -> updateDays(context));

        hour = new WheelView(context);
        hour.setViewAdapter(numeric(context, 0, 23));
        hour.setCurrentItem(calendar.get(Calendar.HOUR_OF_DAY));

        minute = new WheelView(context);
        minute.setViewAdapter(numeric(context, 0, 59));
        minute.setCurrentItem(calendar.get(Calendar.MINUTE));

        LinearLayout dateLayout = new LinearLayout(context);
        dateLayout.addView(year, new LinearLayout.LayoutParams(0,
                LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
        dateLayout.addView(month, new LinearLayout.LayoutParams(0,
                LinearLayout.LayoutParams.WRAP_CONTENT, 1.2f));
        dateLayout.addView(day, new LinearLayout.LayoutParams(0,
                LinearLayout.LayoutParams.WRAP_CONTENT, .8f));

        TextView separator = new TextView(context);
        separator.setText(":");
        separator.setTextSize(TEXT_SIZE);
        separator.setGravity(Gravity.CENTER);

        LinearLayout timeLayout = new LinearLayout(context);
        // Fixed left to right so the hour stays left of the minute even when the layout runs right
        // to left.
        timeLayout.setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
        timeLayout.setGravity(Gravity.CENTER_VERTICAL);
        timeLayout.addView(hour, new LinearLayout.LayoutParams(0,
                LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
        timeLayout.addView(separator, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        timeLayout.addView(minute, new LinearLayout.LayoutParams(0,
                LinearLayout.LayoutParams.WRAP_CONTENT, 1f));

        LinearLayout rootLayout = new LinearLayout(context);
        rootLayout.setOrientation(LinearLayout.VERTICAL);
        rootLayout.setPadding(20, 20, 20, 0);
        rootLayout.addView(dateLayout, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        rootLayout.addView(timeLayout, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        // A negative button with a null listener only closes the dialog.
        return new AlertDialog.Builder(context)
                .setView(rootLayout)
                .setPositiveButton("تایید", (dialog, which) -> onOk())
                .setNegativeButton("انصراف", null)
                .create();
    }

    /**
     * Example: hour 9, minute 5, firstYear 1382, year index 20, month index 0, day index 0 give
     * "09:05" and "1402/1/1". Locale.US keeps ASCII digits in both strings. The time callback runs
     * before the date callback.
     */
    private void onOk() {
        String time = String.format(Locale.US, "%02d:%02d", hour.getCurrentItem(),
                minute.getCurrentItem());
        String date = String.format(Locale.US, "%d/%d/%d", firstYear + year.getCurrentItem(),
                month.getCurrentItem() + 1, day.getCurrentItem() + 1);

        // the callbacks are lost when the dialog is recreated (e.g. after a rotation)
        if (onTimeSet != null)
            onTimeSet.OnTime(time);
        if (onDateSet != null)
            onDateSet.OnDate(date);
        dismiss();
    }

    /**
     * Sets the day wheel to the days of the selected year and month.
     */
    private void updateDays(Context context) {
        // Months 1 to 6 have 31 days, 7 to 11 have 30, and month 12 has 30 in a leap year and 29
        // otherwise; for example month index 11 of a non-leap year gives a 1..29 wheel.
        int selectedMonth = month.getCurrentItem() + 1;
        int days = selectedMonth <= 6 ? 31 : selectedMonth <= 11 ? 30
                : JalaliCalendar.isLeapYear(firstYear + year.getCurrentItem()) ? 30 : 29;
        day.setViewAdapter(numeric(context, 1, days));
    }

    /**
     * Gives every numeric wheel the same text size as the month wheel.
     */
    private static NumericWheelAdapter numeric(Context context, int min, int max) {
        NumericWheelAdapter adapter = new NumericWheelAdapter(context, min, max);
        adapter.setTextSize(TEXT_SIZE);
        return adapter;
    }

    public interface OnTimeSet {
        void OnTime(String time);
    }

    public interface OnDateSet {
        void OnDate(String date);
    }
}
