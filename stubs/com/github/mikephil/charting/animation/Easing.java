// Stand-in for MPAndroidChart's Easing: holds the easing option the app passes to animateY.
package com.github.mikephil.charting.animation;

public class Easing {

    public enum EasingOption {
        Linear
    }
}
