/*
 * Stand-in for MPAndroidChart (com.github.PhilJay:MPAndroidChart, 3.0.x API), which is not served
 * here (it is published on JitPack only), so the app compiles and runs against plain classes in stubs/.
 * Turns an axis value into its label; the app implements it for the X axis.
 */
package com.github.mikephil.charting.formatter;

import com.github.mikephil.charting.components.AxisBase;

public interface IAxisValueFormatter {
    String getFormattedValue(float value, AxisBase axis);
}
