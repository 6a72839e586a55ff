/*
 * Stand-in for MPAndroidChart (com.github.PhilJay:MPAndroidChart, 3.0.x API), which is not served
 * here (it is published on JitPack only), so the app compiles and runs against plain classes in stubs/.
 * BarChart is a plain FrameLayout that draws nothing of its own: it keeps its data, X axis, left and
 * right Y axes, description, legend and the display settings the app makes. invalidate() is the
 * View's own.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;

public class BarChart extends FrameLayout {
    private BarData data;
    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis();
    private final Description description = new Description();
    private final Legend legend = new Legend();
    private boolean drawGridBackground = true;
    private boolean pinchZoom;
    private boolean fitBars;
    private float visibleXRangeMaximum = Float.NaN;
    private int animationDurationX;
    private int animationDurationY;

    public BarChart(Context context) {
        super(context);
    }

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setData(BarData data) {
        this.data = data;
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public Description getDescription() {
        return description;
    }

    public Legend getLegend() {
        return legend;
    }

    public void setDrawGridBackground(boolean enabled) {
        this.drawGridBackground = enabled;
    }

    /** Nothing is drawn, so there is nothing to animate; the durations are kept. */
    public void animateXY(int durationMillisX, int durationMillisY) {
        this.animationDurationX = durationMillisX;
        this.animationDurationY = durationMillisY;
    }

    public void setPinchZoom(boolean enabled) {
        this.pinchZoom = enabled;
    }

    public void setFitBars(boolean enabled) {
        this.fitBars = enabled;
    }

    public void setVisibleXRangeMaximum(float maxXRange) {
        this.visibleXRangeMaximum = maxXRange;
    }

    public BarData getData() {
        return data;
    }
}
