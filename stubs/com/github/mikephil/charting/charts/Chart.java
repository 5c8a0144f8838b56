// Stand-in for MPAndroidChart's Chart: a plain View that keeps its data, legend, description and
// selection listener, draws the entries (or a no-data text), and selects an entry by highlightValue or
// a tap. Animations are not played: the chart is drawn at once.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.DataSet;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;

public abstract class Chart<T extends ChartData<? extends DataSet<? extends Entry>>> extends View {

    private static final String NO_DATA_TEXT = "No chart data available.";

    protected final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected T data;
    private final Legend legend = new Legend();
    private final Description description = new Description();
    private OnChartValueSelectedListener listener;

    public Chart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
        invalidate();
    }

    public Legend getLegend() {
        return legend;
    }

    public Description getDescription() {
        return description;
    }

    public void setOnChartValueSelectedListener(OnChartValueSelectedListener listener) {
        this.listener = listener;
    }

    public void animateXY(int durationMillisX, int durationMillisY) {
    }

    public void animateY(int durationMillis, Easing.EasingOption option) {
    }

    /**
     * Selects the entry at x in the given data set (for a pie, the entry at index x), as a tap on it
     * would. No such entry clears the selection.
     */
    public void highlightValue(float x, int dataSetIndex) {
        Entry e = findEntry(x, dataSetIndex);
        highlightValue(e == null ? null : new Highlight(x, e.getY(), dataSetIndex));
    }

    /**
     * Tells the listener about the highlighted entry; null or a highlight with no entry means
     * onNothingSelected.
     */
    public void highlightValue(Highlight h) {
        if (listener == null) {
            return;
        }
        Entry e = h == null ? null : findEntry(h.getX(), h.getDataSetIndex());
        if (e == null) {
            listener.onNothingSelected();
        } else {
            listener.onValueSelected(e, h);
        }
    }

    private Entry findEntry(float x, int dataSetIndex) {
        if (data == null || dataSetIndex < 0 || dataSetIndex >= data.getDataSetCount()) {
            return null;
        }
        return entryForX(data.getDataSetByIndex(dataSetIndex), x);
    }

    /** The entry of the set at x, or null. */
    protected abstract Entry entryForX(DataSet<? extends Entry> set, float x);

    /** The x of the first data set's entry drawn under the point, or NaN. */
    protected abstract float xAt(float px, float py);

    protected abstract void drawEntries(Canvas canvas);

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            highlightValue(xAt(event.getX(), event.getY()), 0);
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        boolean empty = true;
        for (int i = 0; data != null && i < data.getDataSetCount(); i++) {
            empty &= data.getDataSetByIndex(i).getEntryCount() == 0;
        }
        if (empty) {
            paint.setColor(Color.BLACK);
            paint.setTextAlign(Paint.Align.CENTER);
            paint.setTextSize(dp(12f));
            canvas.drawText(NO_DATA_TEXT, getWidth() / 2f, getHeight() / 2f, paint);
            return;
        }
        drawEntries(canvas);
    }

    protected float dp(float value) {
        return value * getResources().getDisplayMetrics().density;
    }

    /** Draws text line by line ("\n"), centred on (cx, cy), with the paint's size and colour. */
    protected void drawLines(Canvas canvas, String text, float cx, float cy) {
        String[] lines = text.split("\n");
        float lineHeight = paint.getTextSize() * 1.2f;
        float y = cy - lineHeight * (lines.length - 1) / 2f + paint.getTextSize() / 3f;
        paint.setTextAlign(Paint.Align.CENTER);
        for (String line : lines) {
            canvas.drawText(line, cx, y, paint);
            y += lineHeight;
        }
    }
}
