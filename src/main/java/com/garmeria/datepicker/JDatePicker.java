/*
 * Dialog that picks a Persian date with three wheels for year, month and day, and reports the
 * result through DatePickerListener. The constructor builds the layout and fills the month and
 * year wheels from the initial date. It hooks one change listener to both wheels, so every scroll
 * rebuilds the day wheel through updateDays. Done reads the wheels through updateDays, Today sends
 * the current date from JDF, and closing the dialog is left to the listener.
 */
package com.garmeria.datepicker;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import com.garmeria.common.jdate.JDF;
import com.garmeria.common.jdate.JPersianDate;

public class JDatePicker extends Dialog implements IValidation {
	private Context context;
	/**
	 * Half-width of the year range: the year wheel shows 40 years before and after the initial
	 * year, 81 items in all, with the initial year at index 40.
	 */
	private int NoOfYear = 40;
	private JPersianDate _JPersianDate;
	private JPersianDate CurPersianDate;

	public JDatePicker(Context context, JPersianDate initPersianDate,
			final DatePickerListener dtp) {
		super(context);

		// Both fields hold the same object the caller passed in, so the SetYear call below also
		// changes CurPersianDate and the caller's date.
		_JPersianDate = initPersianDate;
		CurPersianDate = initPersianDate;
		this.context = context;

		LinearLayout linearLayout = new LinearLayout(context);
		linearLayout.setOrientation(LinearLayout.VERTICAL);

		LinearLayout wheelLayout = new LinearLayout(context);
		LinearLayout btnLayout = new LinearLayout(context);

		JButton btnDone = new JButton(context);
		JButton btnCancel = new JButton(context);
		JButton btnToday = new JButton(context);

		btnDone.setText("انتخاب");
		btnCancel.setText("انصراف");
		btnToday.setText("امروز");

		final WheelView month = new WheelView(context);
		final WheelView year = new WheelView(context);
		final WheelView day = new WheelView(context);

		wheelLayout.addView(year, new TableLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT, 1f));

		requestWindowFeature(Window.FEATURE_NO_TITLE);

		wheelLayout.addView(month, new TableLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT, .8f));
		wheelLayout.addView(day, new TableLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT, 1.2f));
		btnLayout.addView(btnToday, new TableLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT, 1f));
		btnLayout.addView(btnCancel, new TableLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT, 1f));
		btnLayout.addView(btnDone, new TableLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT, 1f));
		btnLayout.setPadding(10, 5, 10, 5);

		linearLayout.addView(wheelLayout);
		linearLayout.addView(btnLayout);

		this.setContentView(linearLayout);

		this.getWindow().setLayout(LayoutParams.FILL_PARENT,
				LayoutParams.WRAP_CONTENT);

		// updating day
		OnWheelChangedListener listener = new OnWheelChangedListener() {
			public void onChanged(WheelView wheel, int oldValue, int newValue) {

				updateDays(year, month, day);

			}
		};

		// month
		int curMonth = _JPersianDate.GetMonth() - 1;
		// curMonth turns the 1-based month into a zero-based index into these twelve names; that
		// index also marks the highlighted item.
		String months[] = new String[] { "فروردین", "اردیبهشت", "خرداد", "تیر",
				"مرداد", "شهریور", "مهر", "آبان", "آذر", "دی", "بهمن", "اسفند" };
		month.setViewAdapter(new DateArrayAdapter(context, months, curMonth));
		month.setCurrentItem(curMonth);
		month.addChangingListener(listener);

		// year
		if (_JPersianDate.GetYear() > 1000) {

			// Example: an initial year of 1402 gives a wheel from 1362 to 1442, and
			// setCurrentItem(1402 - 1362) selects index 40.
			year.setViewAdapter(new DateNumericAdapter(context,
					_JPersianDate.GetYear() - NoOfYear, _JPersianDate.GetYear()
							+ NoOfYear, NoOfYear));

			year.setCurrentItem(CurPersianDate.GetYear()
					- (_JPersianDate.GetYear() - NoOfYear));
			year.addChangingListener(listener);

		} else {
			// A year of 1000 or less is replaced by today's year before the range is built.
			_JPersianDate.SetYear(new JDF().getIranianYear());
			year.setViewAdapter(new DateNumericAdapter(context,
					_JPersianDate.GetYear() - NoOfYear, _JPersianDate.GetYear()
							+ NoOfYear, NoOfYear));

			year.setCurrentItem(CurPersianDate.GetYear()
					- (_JPersianDate.GetYear() - NoOfYear));
			year.addChangingListener(listener);
		}

		// day
		updateDays(year, month, day);
		// The day adapter has to exist before its item can be set, which is why updateDays runs
		// first; day d becomes index d - 1.
		day.setCurrentItem(_JPersianDate.GetDay() - 1);

		btnDone.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The date is rebuilt from the wheel positions at click time rather than taken
				// from a stored field.
				JPersianDate selectedDate = updateDays(year, month, day);
				dtp.OnDoneButton(JDatePicker.this, selectedDate);

			}
		});
		btnCancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dtp.OnCancelButton(JDatePicker.this);
			}
		});
		btnToday.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Ignores the wheels and sends today's date from JDF.
				JDF jd = new JDF();
				JPersianDate currentDate = new JPersianDate(
						jd.getIranianYear(), jd.getIranianMonth(),
						jd.getIranianDay());
				dtp.OnTodayButton(JDatePicker.this, currentDate);

			}
		});

	}

	/**
	 * Updates day wheel and returns the date selected by the wheels.
	 */
	JPersianDate updateDays(WheelView year, WheelView month, WheelView day) {

		// Maps the year index back to a year around CurPersianDate: with 1402, index 42 gives 1402
		// + 42 - 40 = 1404.
		int NewYear = CurPersianDate.GetYear() + year.getCurrentItem()
				- NoOfYear;
		int NewMonth = month.getCurrentItem() + 1;

		// NOTE WE in this wheel Don't use real day. just 31 days Should show in
		// each month

		day.setViewAdapter(new DateNumericAdapter(context, 1, 31, 19));

		// Keeps the current day index, capped at 31, and the returned date uses this day whatever
		// the month.
		int curDay = Math.min(31, day.getCurrentItem() + 1);
		day.setCurrentItem(curDay - 1, true);

		return new JPersianDate(NewYear, NewMonth, curDay);

	}

	// Listener exposes event.
	public interface DatePickerListener {
		void OnDoneButton(Dialog datePicker, JPersianDate SelectPersianDate);

		void OnCancelButton(Dialog datePicker);

		void OnTodayButton(Dialog datePicker, JPersianDate CurrentDate);
	}

	@Override
	public boolean IsValid() {
		return true;
	}

	/**
	 * Adapter for numeric wheels. Highlights the current value.
	 */
	private class DateNumericAdapter extends NumericWheelAdapter {
		// Index of current item
		int currentItem;
		// Index of item to be highlighted
		int currentValue;

		/**
		 * Constructor
		 */
		public DateNumericAdapter(Context context, int minValue,
				int maxValue, int current) {
			super(context, minValue, maxValue);
			// currentValue is an item index, so the highlight follows a position rather than a
			// year value; 40 marks the initial year on the year wheel.
			this.currentValue = current;
			setTextSize(20);
		}

		@Override
		protected void configureTextView(TextView view) {
			super.configureTextView(view);
			// currentItem is the index last passed to getItem, so the color applies to that item
			// only.
			if (currentItem == currentValue) {
				view.setTextColor(0xFF0000F0);
			}
			// Uses the no-argument font lookup, which returns null while JCommon has no font
			// cached.
			view.setTypeface(JCommon.GetFontFamily(), Typeface.BOLD);

		}

		@Override
		public View getItem(int index, View cachedView, ViewGroup parent) {
			// Records the index before delegating, so configureTextView can compare it.
			currentItem = index;
			return super.getItem(index, cachedView, parent);
		}
	}

	/**
	 * Adapter for string based wheel. Highlights the current value.
	 */
	private class DateArrayAdapter extends ArrayWheelAdapter<String> {
		// Index of current item
		int currentItem;
		// Index of item to be highlighted
		int currentValue;

		/**
		 * Constructor
		 */
		public DateArrayAdapter(Context context, String[] items, int current) {
			super(context, items);
			// Works like DateNumericAdapter: the highlight compares the index last seen in getItem
			// with the month index given here.
			this.currentValue = current;
			setTextSize(20);
		}

		@Override
		protected void configureTextView(TextView view) {
			super.configureTextView(view);
			if (currentItem == currentValue) {
				view.setTextColor(0xFF0000F0);
			}
			view.setTypeface(JCommon.GetFontFamily(), Typeface.BOLD);
		}

		@Override
		public View getItem(int index, View cachedView, ViewGroup parent) {
			currentItem = index;
			return super.getItem(index, cachedView, parent);
		}
	}

}
