/*
 * Button preset to text size 20 and the shared font from JCommon.
 */
package com.garmeria.datepicker;

import android.content.Context;
import android.widget.Button;

public class JButton extends Button {
	public JButton(Context context) {
		super(context);
		this.setTextSize(20);
		this.setTypeface(JCommon.GetFontFamily(context));
	}
}
