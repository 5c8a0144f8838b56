// Stand-in for com.takusemba.spotlight.OnSpotlightStateChangedListener: hears the coach mark start
// and end.
package com.takusemba.spotlight;

public interface OnSpotlightStateChangedListener {

    void onStarted();

    void onEnded();
}
