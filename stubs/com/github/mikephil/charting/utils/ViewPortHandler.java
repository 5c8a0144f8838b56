// Stand-in for MPAndroidChart's ViewPortHandler: only a parameter type of IValueFormatter; the charts
// here pass null for it.
package com.github.mikephil.charting.utils;

public class ViewPortHandler {
}
