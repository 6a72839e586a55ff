/*
 * Stand-in for MPAndroidChart (com.github.PhilJay:MPAndroidChart, 3.0.x API), which is not served
 * here (it is published on JitPack only), so the app compiles and runs against plain classes in stubs/.
 * The chart's X axis; its settings are kept by AxisBase.
 */
package com.github.mikephil.charting.components;

public class XAxis extends AxisBase {
    public XAxis() {
    }
}
