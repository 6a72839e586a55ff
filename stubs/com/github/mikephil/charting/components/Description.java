/*
 * Stand-in for MPAndroidChart (com.github.PhilJay:MPAndroidChart, 3.0.x API), which is not served
 * here (it is published on JitPack only), so the app compiles and runs against plain classes in stubs/.
 * The chart's description; keeps whether it is enabled.
 */
package com.github.mikephil.charting.components;

public class Description {
    private boolean enabled = true;

    public Description() {
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
