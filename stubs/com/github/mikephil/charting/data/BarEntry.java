// Stand-in for MPAndroidChart's BarEntry: one bar at x (its slot) with height y.
package com.github.mikephil.charting.data;

public class BarEntry extends Entry {

    public BarEntry(float x, float y) {
        super(x, y, null);
    }
}
