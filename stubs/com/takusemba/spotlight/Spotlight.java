// Stand-in for com.takusemba.spotlight.Spotlight: a plain coach mark. start() fades a tinted
// overlay in over the activity's content (android.R.id.content), showing the first target's frame,
// title and description; a touch on it moves to the next target, and after the last one the overlay
// is removed and the listener hears onEnded().
package com.takusemba.spotlight;

import android.animation.TimeInterpolator;
import android.app.Activity;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.takusemba.spotlight.shape.RoundedRectangle;
import com.takusemba.spotlight.target.SimpleTarget;

/**
 * Setters store options and return this for chaining. start adds a full-size clickable overlay to
 * the content view, fades it in and calls onStarted, then show draws one target at a time: a white
 * 2dp frame of the shape's size centred on the point, and the texts at the overlay point, both
 * offset by the content's window position. A click moves on only after
 * setClosedOnTouchedOutside(true). Unlike the library, which clears the target area out of the
 * overlay, this stub only outlines it.
 */
public class Spotlight {

    private final Activity activity;
    private int overlayColor = 0xCC000000;
    private long duration = 1000L;
    private TimeInterpolator animation = new DecelerateInterpolator(2f);
    private SimpleTarget[] targets = new SimpleTarget[0];
    private boolean closedOnTouchedOutside;
    private OnSpotlightStateChangedListener listener;

    private Spotlight(Activity activity) {
        this.activity = activity;
    }

    public static Spotlight with(Activity activity) {
        return new Spotlight(activity);
    }

    // The colour is made semi-transparent so the screen shows through.
    public Spotlight setOverlayColor(int overlayColorRes) {
        overlayColor = (ContextCompat.getColor(activity, overlayColorRes) & 0x00FFFFFF) | 0xCC000000;
        return this;
    }

    public Spotlight setDuration(long duration) {
        this.duration = duration;
        return this;
    }

    public Spotlight setAnimation(TimeInterpolator animation) {
        this.animation = animation;
        return this;
    }

    public Spotlight setTargets(SimpleTarget... targets) {
        this.targets = targets;
        return this;
    }

    public Spotlight setClosedOnTouchedOutside(boolean closedOnTouchedOutside) {
        this.closedOnTouchedOutside = closedOnTouchedOutside;
        return this;
    }

    public Spotlight setOnSpotlightStateListener(OnSpotlightStateChangedListener listener) {
        this.listener = listener;
        return this;
    }

    public void start() {
        ViewGroup content = activity.findViewById(android.R.id.content);
        FrameLayout overlay = new FrameLayout(activity);
        overlay.setBackgroundColor(overlayColor);
        // The overlay takes every touch, so the screen below cannot be used while it is shown.
        overlay.setClickable(true);
        overlay.setAlpha(0f);
        content.addView(overlay, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        overlay.animate().alpha(1f).setDuration(duration).setInterpolator(animation);
        if (listener != null) listener.onStarted();
        show(content, overlay, 0);
    }

    private void show(ViewGroup content, FrameLayout overlay, int index) {
        overlay.removeAllViews();
        if (index >= targets.length) {
            content.removeView(overlay);
            if (listener != null) listener.onEnded();
            return;
        }
        SimpleTarget target = targets[index];
        // Target points are in window coordinates; the overlay starts at the content's corner.
        int[] origin = new int[2];
        content.getLocationInWindow(origin);

        RoundedRectangle shape = target.getShape();
        if (shape != null) {
            GradientDrawable frame = new GradientDrawable();
            frame.setCornerRadius(shape.getRadius());
            frame.setStroke(Math.round(dp(2)), Color.WHITE);
            View mark = new View(activity);
            mark.setBackground(frame);
            overlay.addView(mark, new FrameLayout.LayoutParams(
                    Math.round(shape.getWidth()), Math.round(shape.getHeight())));
            mark.setX(target.getPoint().x - origin[0] - shape.getWidth() / 2);
            mark.setY(target.getPoint().y - origin[1] - shape.getHeight() / 2);
        }

        LinearLayout texts = new LinearLayout(activity);
        texts.setOrientation(LinearLayout.VERTICAL);
        TextView title = new TextView(activity);
        title.setText(target.getTitle());
        title.setTextColor(Color.WHITE);
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        title.setTypeface(Typeface.DEFAULT_BOLD);
        texts.addView(title);
        TextView description = new TextView(activity);
        description.setText(target.getDescription());
        description.setTextColor(Color.WHITE);
        description.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        texts.addView(description);
        overlay.addView(texts, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        texts.setX(target.getOverlayPoint().x - origin[0]);
        texts.setY(target.getOverlayPoint().y - origin[1]);

        overlay.setOnClickListener(closedOnTouchedOutside ? v -> show(content, overlay, index + 1) : null);
    }

    private float dp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, activity.getResources().getDisplayMetrics());
    }
}
