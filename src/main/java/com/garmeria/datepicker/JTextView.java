/*
 * TextView that applies the shared JCommon font in every constructor, so views built in code or
 * inflated from XML get the same typeface.
 */
package com.garmeria.datepicker;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class JTextView extends TextView {
	public JTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		SetTypeFace(context);
	}

	public JTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		SetTypeFace(context);
	}

	public JTextView(Context context) {
		super(context);
		SetTypeFace(context);

	}

	/**
	 * Passing the Context lets this call load the font when nothing is cached yet.
	 */
	private void SetTypeFace(Context context) {
		this.setTypeface(JCommon.GetFontFamily(context));
	}
}
