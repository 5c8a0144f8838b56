// Stand-in for MPAndroidChart's DataSet: a list of entries with their colours (cycled by index) and the
// draw-values flag.
package com.github.mikephil.charting.data;

import android.content.Context;
import android.graphics.Color;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public abstract class DataSet<T extends Entry> {

    private final List<T> entries;
    private final String label;
    private List<Integer> colors = Collections.singletonList(Color.rgb(140, 200, 255));
    private boolean drawValues = true;

    protected DataSet(List<T> entries, String label) {
        this.entries = entries;
        this.label = label;
    }

    public int getEntryCount() {
        return entries.size();
    }

    public T getEntryForIndex(int index) {
        return entries.get(index);
    }

    public void setColors(List<Integer> colors) {
        this.colors = colors;
    }

    /**
     * Takes colour resource ids and resolves them through the context.
     */
    public void setColors(int[] colorResIds, Context context) {
        List<Integer> resolved = new ArrayList<>();
        for (int id : colorResIds) {
            resolved.add(context.getColor(id));
        }
        colors = resolved;
    }

    public int getColor(int index) {
        return colors.get(index % colors.size());
    }

    public boolean isDrawValuesEnabled() {
        return drawValues;
    }

    public void setDrawValues(boolean enabled) {
        drawValues = enabled;
    }
}
