/*
 * Loads one asset font lazily and caches it in a static field shared by all callers.
 */
package com.garmeria.datepicker;

import android.content.Context;
import android.graphics.Typeface;

public class JCommon {
	private static final String FONT_FAMILYNAME = "BYEKAN.TTF";
	private static Typeface _BaseFontFamily = null;
	public static Context MContext; // Must to be initiated by Activity

	/**
	 * Returns null until MContext is set or the Context overload has loaded the font.
	 */
	public static Typeface GetFontFamily() {
		if (_BaseFontFamily == null && MContext != null)
			_BaseFontFamily = Typeface.createFromAsset(MContext.getAssets(),
					FONT_FAMILYNAME);
		return _BaseFontFamily;
	}

	public static Typeface GetFontFamily(Context context) {
		try {
			if (_BaseFontFamily == null && context != null) {
				_BaseFontFamily = Typeface.createFromAsset(context.getAssets(),
						FONT_FAMILYNAME);
			}
			return _BaseFontFamily;
		} catch (Exception e) {
			return null;

		}

	}

}
