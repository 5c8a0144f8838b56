// Stand-in for MPAndroidChart's Description: only keeps whether it is enabled; it is not drawn.
package com.github.mikephil.charting.components;

public class Description extends ComponentBase {
}
