// Stand-in for MPAndroidChart's ColorTemplate: a plain palette of distinct colours.
package com.github.mikephil.charting.utils;

public class ColorTemplate {

    public static final int[] MATERIAL_COLORS = {
            0xFF43A047, // green
            0xFFFDD835, // yellow
            0xFFE53935, // red
            0xFF1E88E5, // blue
            0xFF8E24AA, // purple
            0xFFFB8C00, // orange
    };
}
