/*
 * Compound date field made of a text view showing the chosen Persian date, a button that opens
 * JDatePicker, and a clear button. The picker starts at the current selection, or at today when
 * there is none. Its Done and Today callbacks close the dialog, store the returned date and show
 * it, while Cancel only closes it. Clearing empties the text and drops the stored date.
 */
package com.garmeria.datepicker;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.garmeria.common.jdate.JDF;
import com.garmeria.common.jdate.JPersianDate;

@SuppressLint("NewApi")
public class JDate extends LinearLayout {

	/**
	 * Public so callers can read or style the shown text directly; getdate reads from it.
	 */
	public JTextView _text;
	private JPersianDate _SelectPersianDate;
	private Button _button;
	private ImageButton _btnclear;

	public JDate(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		createChildControls(context);
	}

	public JDate(Context context, AttributeSet attrs) {
		super(context, attrs);
		createChildControls(context);
	}

	public JDate(Context context) {
		super(context);
		createChildControls(context);
	}

	// must to call this method by object constructor
	private void createChildControls(Context context) {
		// Every constructor runs this, so each instance builds its own children; the text view
		// takes the spare width through its layout weight of 1.
		setOrientation(LinearLayout.HORIZONTAL);
		this.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT));		
		_text = new JTextView(context);
		this.addView(_text, new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT, 1));

		_button = new Button(context);
		_button.setText("...");
		_button.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// GetSelectPersianDate may create and keep today's date here, so opening the
				// picker once leaves a date stored even if the picker is cancelled.
				JDatePicker datePicker = new JDatePicker(getContext(),
						GetSelectPersianDate(),
						new JDatePicker.DatePickerListener() {

							@Override
							public void OnDoneButton(Dialog datePickerDialog,
									JPersianDate SelectPersianDate) {
								datePickerDialog.dismiss();
								SetSelectPersianDate(SelectPersianDate);
								_text.setText(SelectPersianDate.toString());
							}

							@Override
							public void OnCancelButton(Dialog datePickerDialog) {
								datePickerDialog.dismiss();
							}

							@Override
							public void OnTodayButton(Dialog datePickerDialog,
									JPersianDate CurrentDate) {
								datePickerDialog.dismiss();
								SetSelectPersianDate(CurrentDate);
								_text.setText(CurrentDate.toString());
							}
						});
				datePicker.show();

			}
		});

		_btnclear = new ImageButton(context);
		_btnclear.setImageResource(android.R.drawable.ic_delete);
		_btnclear.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				_text.setText("");
				_SelectPersianDate = null;
			}
		});

		this.addView(_button, new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT));
		this.addView(_btnclear, new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT));

	}

	/**
	 * Returns the trimmed display text, which is empty after clearing or before any choice, even
	 * when GetSelectPersianDate would still return a date.
	 */
	public String getdate() {
		return _text.getText().toString().trim();
	}

	/**
	 * Falls back to today's date from JDF the first time no date is found and keeps that object,
	 * without updating the text view.
	 */
	public JPersianDate GetSelectPersianDate() {
		if (_SelectPersianDate == null) {
			JDF jdf = new JDF();
			_SelectPersianDate = new JPersianDate(jdf.getIranianYear(),
					jdf.getIranianMonth(), jdf.getIranianDay());
		}
		return _SelectPersianDate;
	}

	public void SetSelectPersianDate(JPersianDate persianDate) {
		this._SelectPersianDate = persianDate;
		_text.setText(persianDate.toString());

	}

}
