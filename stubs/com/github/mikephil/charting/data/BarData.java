/*
 * Stand-in for MPAndroidChart (com.github.PhilJay:MPAndroidChart, 3.0.x API), which is not served
 * here (it is published on JitPack only), so the app compiles and runs against plain classes in stubs/.
 * Keeps its data sets (in the order given, the same set may be given twice), value text size and
 * bar width.
 */
package com.github.mikephil.charting.data;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class BarData {
    private final List<BarDataSet> dataSets;
    private float valueTextSize = Float.NaN;
    private float barWidth = Float.NaN;

    public BarData(BarDataSet... dataSets) {
        this.dataSets = new ArrayList<>(Arrays.asList(dataSets));
    }

    public void setValueTextSize(float size) {
        this.valueTextSize = size;
    }

    public void setBarWidth(float width) {
        this.barWidth = width;
    }

    public List<BarDataSet> getDataSets() {
        return dataSets;
    }
}
