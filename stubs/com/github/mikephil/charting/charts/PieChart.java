// Stand-in for MPAndroidChart's PieChart: one arc per PieEntry in its data set's colour, sized by its
// share of the total, starting at the rotation angle; values (and entry labels), the hole and the
// centre text are drawn plainly.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.DataSet;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.formatter.IValueFormatter;

public class PieChart extends Chart<PieData> {

    private final RectF oval = new RectF();
    private boolean drawHole = true;
    private float holeRadius = 50f;
    private float transparentCircleRadius = 55f;
    private float rotationAngle = 270f;
    private boolean rotationEnabled = true;
    private boolean usePercentValues;
    private boolean drawEntryLabels = true;
    private boolean drawCenterText = true;
    private CharSequence centerText = "";

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public boolean isDrawHoleEnabled() {
        return drawHole;
    }

    public void setDrawHoleEnabled(boolean enabled) {
        drawHole = enabled;
        invalidate();
    }

    /** Hole radius in percent of the pie's radius. */
    public float getHoleRadius() {
        return holeRadius;
    }

    public void setHoleRadius(float percent) {
        holeRadius = percent;
        invalidate();
    }

    public float getTransparentCircleRadius() {
        return transparentCircleRadius;
    }

    public void setTransparentCircleRadius(float percent) {
        // Kept but not drawn: MPAndroidChart draws a translucent ring around the hole at this
        // radius, 55 percent by default, while this stub draws only the hole.
        transparentCircleRadius = percent;
    }

    /** Where the first slice starts, in degrees clockwise from 3 o'clock. */
    public float getRotationAngle() {
        return rotationAngle;
    }

    public void setRotationAngle(float angle) {
        rotationAngle = angle;
        invalidate();
    }

    public boolean isRotationEnabled() {
        return rotationEnabled;
    }

    public void setRotationEnabled(boolean enabled) {
        // Kept but not read: in MPAndroidChart a drag turns the pie when rotation is enabled,
        // while here a touch only selects a slice on release and never changes the rotation angle.
        rotationEnabled = enabled;
    }

    public void setUsePercentValues(boolean enabled) {
        usePercentValues = enabled;
        invalidate();
    }

    public void setDrawEntryLabels(boolean enabled) {
        drawEntryLabels = enabled;
        invalidate();
    }

    public void setDrawCenterText(boolean enabled) {
        drawCenterText = enabled;
        invalidate();
    }

    public CharSequence getCenterText() {
        return centerText;
    }

    public void setCenterText(CharSequence text) {
        centerText = text == null ? "" : text;
        invalidate();
    }

    private float radius() {
        return Math.min(getWidth(), getHeight()) / 2f * 0.9f;
    }

    private static float total(PieDataSet set) {
        float total = 0f;
        for (int i = 0; i < set.getEntryCount(); i++) {
            total += set.getEntryForIndex(i).getValue();
        }
        return total;
    }

    @Override
    protected void drawEntries(Canvas canvas) {
        PieDataSet set = data.getDataSetByIndex(0);
        float total = total(set);
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float r = radius();
        oval.set(cx - r, cy - r, cx + r, cy + r);

        float angle = rotationAngle;
        for (int i = 0; i < set.getEntryCount(); i++) {
            float sweep = total > 0f ? set.getEntryForIndex(i).getValue() / total * 360f : 0f;
            paint.setColor(set.getColor(i));
            canvas.drawArc(oval, angle, sweep, true, paint);
            angle += sweep;
        }
        if (drawHole) {
            paint.setColor(Color.WHITE);
            canvas.drawCircle(cx, cy, r * holeRadius / 100f, paint);
        }

        // Values (and labels) sit in the middle of each slice's ring.
        IValueFormatter formatter = data.getValueFormatter();
        float textRadius = drawHole ? r * (1f + holeRadius / 100f) / 2f : r * 0.65f;
        paint.setTextSize(dp(data.getValueTextSize()));
        paint.setColor(data.getValueTextColor());
        angle = rotationAngle;
        for (int i = 0; i < set.getEntryCount(); i++) {
            PieEntry e = set.getEntryForIndex(i);
            float sweep = total > 0f ? e.getValue() / total * 360f : 0f;
            if (sweep > 0f && (set.isDrawValuesEnabled() || drawEntryLabels)) {
                float value = usePercentValues ? e.getValue() / total * 100f : e.getValue();
                String text = "";
                if (set.isDrawValuesEnabled()) {
                    // The formatter gets data set index 0 and a null view port handler here,
                    // unlike MPAndroidChart, which passes the set's real index and its
                    // ViewPortHandler, so a formatter that uses the handler fails only in this
                    // stub.
                    text = formatter == null ? String.valueOf(value) : formatter.getFormattedValue(value, e, 0, null);
                }
                if (drawEntryLabels && e.getLabel() != null && !e.getLabel().isEmpty()) {
                    text = text.isEmpty() ? e.getLabel() : text + "\n" + e.getLabel();
                }
                double mid = Math.toRadians(angle + sweep / 2f);
                drawLines(canvas, text, cx + textRadius * (float) Math.cos(mid), cy + textRadius * (float) Math.sin(mid));
            }
            angle += sweep;
        }

        if (drawCenterText && centerText.length() > 0) {
            paint.setColor(Color.BLACK);
            paint.setTextSize(dp(14f));
            drawLines(canvas, centerText.toString(), cx, cy);
        }
    }

    /** For a pie, x is the entry's index. */
    @Override
    protected Entry entryForX(DataSet<? extends Entry> set, float x) {
        int index = (int) x;
        return x == index && index >= 0 && index < set.getEntryCount() ? set.getEntryForIndex(index) : null;
    }

    @Override
    protected float xAt(float px, float py) {
        if (data == null || data.getDataSetCount() == 0) {
            return Float.NaN;
        }
        float dx = px - getWidth() / 2f;
        float dy = py - getHeight() / 2f;
        if (Math.hypot(dx, dy) > radius()) {
            return Float.NaN;
        }
        PieDataSet set = data.getDataSetByIndex(0);
        float total = total(set);
        float angle = (float) Math.toDegrees(Math.atan2(dy, dx)) - rotationAngle;
        angle = ((angle % 360f) + 360f) % 360f;
        float end = 0f;
        for (int i = 0; i < set.getEntryCount() && total > 0f; i++) {
            end += set.getEntryForIndex(i).getValue() / total * 360f;
            if (angle < end) {
                return i;
            }
        }
        return Float.NaN;
    }
}
