// Stand-in for MPAndroidChart's Legend: only keeps whether it is enabled; it is not drawn.
package com.github.mikephil.charting.components;

public class Legend extends ComponentBase {
}
