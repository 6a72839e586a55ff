/*
 * Stand-in for MPAndroidChart (com.github.PhilJay:MPAndroidChart, 3.0.x API), which is not served
 * here (it is published on JitPack only), so the app compiles and runs against plain classes in stubs/.
 * MATERIAL_COLORS: four Material Design 500 colours (green, amber, red, blue).
 */
package com.github.mikephil.charting.utils;

public class ColorTemplate {
    public static final int[] MATERIAL_COLORS = {
            0xFF4CAF50, 0xFFFFC107, 0xFFF44336, 0xFF2196F3
    };

    private ColorTemplate() {
    }
}
