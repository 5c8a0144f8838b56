// Stand-in for com.takusemba.spotlight.target.SimpleTarget: one coach mark step, a point (window
// coordinates, px) framed by a shape, and a title and description placed at the overlay point.
package com.takusemba.spotlight.target;

import android.app.Activity;
import android.graphics.PointF;

import com.takusemba.spotlight.shape.RoundedRectangle;

/**
 * Immutable copy of the builder's values. The point and overlay point default to (0,0), and the
 * shape, title and description to null. The builder ignores the activity it is given.
 */
public class SimpleTarget {

    private final PointF point;
    private final RoundedRectangle shape;
    private final CharSequence title;
    private final CharSequence description;
    private final PointF overlayPoint;

    private SimpleTarget(Builder builder) {
        point = builder.point;
        shape = builder.shape;
        title = builder.title;
        description = builder.description;
        overlayPoint = builder.overlayPoint;
    }

    public PointF getPoint() {
        return point;
    }

    public RoundedRectangle getShape() {
        return shape;
    }

    public CharSequence getTitle() {
        return title;
    }

    public CharSequence getDescription() {
        return description;
    }

    public PointF getOverlayPoint() {
        return overlayPoint;
    }

    public static class Builder {

        private PointF point = new PointF();
        private RoundedRectangle shape;
        private CharSequence title;
        private CharSequence description;
        private PointF overlayPoint = new PointF();

        public Builder(Activity activity) {
        }

        public Builder setPoint(float x, float y) {
            point = new PointF(x, y);
            return this;
        }

        public Builder setShape(RoundedRectangle shape) {
            this.shape = shape;
            return this;
        }

        public Builder setTitle(CharSequence title) {
            this.title = title;
            return this;
        }

        public Builder setDescription(CharSequence description) {
            this.description = description;
            return this;
        }

        public Builder setOverlayPoint(float x, float y) {
            overlayPoint = new PointF(x, y);
            return this;
        }

        public SimpleTarget build() {
            return new SimpleTarget(this);
        }
    }
}
