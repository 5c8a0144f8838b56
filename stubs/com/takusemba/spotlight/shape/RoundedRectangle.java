// Stand-in for com.takusemba.spotlight.shape.RoundedRectangle: the size and corner radius (px) of
// the frame drawn around a target.
package com.takusemba.spotlight.shape;

public class RoundedRectangle {

    private final float height;
    private final float width;
    private final float radius;

    public RoundedRectangle(float height, float width, float radius) {
        this.height = height;
        this.width = width;
        this.radius = radius;
    }

    public float getHeight() {
        return height;
    }

    public float getWidth() {
        return width;
    }

    public float getRadius() {
        return radius;
    }
}
