// Stand-in for MPAndroidChart's BarChart: one rectangle per BarEntry in its data set's colour, in the
// slot of its x, scaled between the smallest (at most 0) and largest (at least 0) value; x labels come
// from the x axis formatter. Axis settings are kept; no y labels or grid are drawn.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;

import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.DataSet;
import com.github.mikephil.charting.data.Entry;

public class BarChart extends Chart<BarData> {

    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis();
    private final YAxis axisRight = new YAxis();
    private boolean drawValueAboveBar = true;
    private boolean scaleEnabled = true;

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    public void setDrawValueAboveBar(boolean enabled) {
        // Kept but not read here: MPAndroidChart draws each bar's value text by default, on or
        // above the bar by this flag, while this stub draws no values at all.
        drawValueAboveBar = enabled;
    }

    public void setScaleEnabled(boolean enabled) {
        // Kept but not read here: MPAndroidChart lets the user pinch-zoom the chart when scaling
        // is enabled, while this stub never zooms or pans.
        scaleEnabled = enabled;
    }

    /** Number of bar slots: the largest x plus one. */
    private int slots() {
        float maxX = 0f;
        for (int s = 0; s < data.getDataSetCount(); s++) {
            BarDataSet set = data.getDataSetByIndex(s);
            for (int i = 0; i < set.getEntryCount(); i++) {
                maxX = Math.max(maxX, set.getEntryForIndex(i).getX());
            }
        }
        return (int) maxX + 1;
    }

    @Override
    protected void drawEntries(Canvas canvas) {
        float min = 0f;
        float max = 0f;
        for (int s = 0; s < data.getDataSetCount(); s++) {
            BarDataSet set = data.getDataSetByIndex(s);
            for (int i = 0; i < set.getEntryCount(); i++) {
                min = Math.min(min, set.getEntryForIndex(i).getY());
                max = Math.max(max, set.getEntryForIndex(i).getY());
            }
        }
        if (max == min) {
            max = min + 1f;
        }
        float labelHeight = dp(16f);
        float height = getHeight() - labelHeight;
        float slot = getWidth() / (float) slots();

        for (int s = 0; s < data.getDataSetCount(); s++) {
            BarDataSet set = data.getDataSetByIndex(s);
            for (int i = 0; i < set.getEntryCount(); i++) {
                Entry e = set.getEntryForIndex(i);
                float top = height * (max - Math.max(e.getY(), 0f)) / (max - min);
                float bottom = height * (max - Math.min(e.getY(), 0f)) / (max - min);
                paint.setColor(set.getColor(i));
                canvas.drawRect(e.getX() * slot + slot * 0.1f, top, (e.getX() + 1f) * slot - slot * 0.1f, bottom, paint);
            }
        }

        if (xAxis.isDrawLabelsEnabled() && xAxis.getValueFormatter() != null) {
            paint.setColor(Color.BLACK);
            paint.setTextSize(dp(10f));
            for (int k = 0; k < slots(); k++) {
                drawLines(canvas, xAxis.getValueFormatter().getFormattedValue(k, xAxis), (k + 0.5f) * slot, getHeight() - labelHeight / 2f);
            }
        }
    }

    @Override
    protected Entry entryForX(DataSet<? extends Entry> set, float x) {
        for (int i = 0; i < set.getEntryCount(); i++) {
            if (set.getEntryForIndex(i).getX() == x) {
                return set.getEntryForIndex(i);
            }
        }
        return null;
    }

    @Override
    protected float xAt(float px, float py) {
        if (data == null || data.getDataSetCount() == 0) {
            return Float.NaN;
        }
        return (float) Math.floor(px / (getWidth() / (float) slots()));
    }
}
