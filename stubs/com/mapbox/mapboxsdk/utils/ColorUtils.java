/*
 * Stand-in for com.mapbox.mapboxsdk.utils.ColorUtils of the Mapbox Maps SDK for Android, whose
 * renderer is native code that cannot load on the JVM. colorToRgbaString turns an Android colour
 * int into a CSS "rgba(r, g, b, a)" string, alpha from 0 to 1.
 */
package com.mapbox.mapboxsdk.utils;

import android.graphics.Color;

import java.util.Locale;

public class ColorUtils {
    private ColorUtils() {
    }

    public static String colorToRgbaString(int color) {
        return String.format(Locale.US, "rgba(%d, %d, %d, %s)",
                Color.red(color), Color.green(color), Color.blue(color),
                Float.toString(Color.alpha(color) / 255f));
    }
}
