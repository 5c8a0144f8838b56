/*
 * Recomputes the text size after every measure pass that yields a positive width, so the text
 * shrinks again whenever the text or the view's width changes. Each candidate size is measured on
 * a private copy of the view's paint, and the chosen size is then set in pixels.
 */
package com.fenrotia.pocketmoney;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

/**
 * Shrinks its font in whole pixels until the text, in the view's own typeface, fits the measured
 * width inside the padding, never going below MIN_TEXT_SIZE.
 */
public class AutoshrinkTextView extends TextView {

    private static final float MIN_TEXT_SIZE = 6f;
    private Paint mPaint;

    public AutoshrinkTextView(Context context, AttributeSet attrs) {
        super(context, attrs);

        mPaint = new Paint();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        if(getMeasuredWidth() > 0) {
            shrinkTextSize();
        }
    }

    private void shrinkTextSize() {
        float currentTextSize = getTextSize();
        // The room for text is the measured width minus both compound paddings. For example, a
        // width of 200 with 10 px on each side leaves 180, and the loop stops at the first size
        // whose text is no wider than that.
        while(getMeasuredWidth() - getCompoundPaddingLeft() - getCompoundPaddingRight() < getTextWidth(currentTextSize)) {
            currentTextSize--;
            if(currentTextSize <= MIN_TEXT_SIZE) {
                currentTextSize = MIN_TEXT_SIZE;
                break;
            }
        }
        setTextSize(TypedValue.COMPLEX_UNIT_PX, currentTextSize);
    }

    float getTextWidth(float textSize) {
        // Copying the view's paint keeps its typeface and style, while the trial sizes never touch
        // the live paint.
        mPaint.set(getPaint());
        mPaint.setTextSize(textSize);
        return mPaint.measureText(getText().toString());
    }
}
