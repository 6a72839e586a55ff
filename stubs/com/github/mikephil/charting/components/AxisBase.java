/*
 * Stand-in for MPAndroidChart (com.github.PhilJay:MPAndroidChart, 3.0.x API), which is not served
 * here (it is published on JitPack only), so the app compiles and runs against plain classes in stubs/.
 * The axis settings the app makes are kept: value formatter, axis line, text size, grid lines,
 * granularity, label centring and label count.
 */
package com.github.mikephil.charting.components;

import com.github.mikephil.charting.formatter.IAxisValueFormatter;

public abstract class AxisBase {
    private IAxisValueFormatter valueFormatter;
    private boolean drawAxisLine = true;
    private float textSize = Float.NaN;
    private boolean drawGridLines = true;
    private float granularity = Float.NaN;
    private boolean granularityEnabled;
    private boolean centerAxisLabels;
    private int labelCount;

    AxisBase() {
    }

    public void setValueFormatter(IAxisValueFormatter formatter) {
        this.valueFormatter = formatter;
    }

    public void setDrawAxisLine(boolean enabled) {
        this.drawAxisLine = enabled;
    }

    public void setTextSize(float size) {
        this.textSize = size;
    }

    public void setDrawGridLines(boolean enabled) {
        this.drawGridLines = enabled;
    }

    public void setGranularity(float granularity) {
        this.granularity = granularity;
    }

    public void setGranularityEnabled(boolean enabled) {
        this.granularityEnabled = enabled;
    }

    public void setCenterAxisLabels(boolean enabled) {
        this.centerAxisLabels = enabled;
    }

    public void setLabelCount(int count) {
        this.labelCount = count;
    }

    public IAxisValueFormatter getValueFormatter() {
        return valueFormatter;
    }
}
