// Stand-in for MPAndroidChart (not served by any registry): keeps settings and data, draws no chart.
package com.github.mikephil.charting.data;

public class BarEntry {
    private final float x, y;

    public BarEntry(float x, float y) { this.x = x; this.y = y; }
}
