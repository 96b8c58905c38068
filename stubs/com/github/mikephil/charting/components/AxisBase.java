// Stand-in for MPAndroidChart (not served by any registry): keeps settings and data, draws no chart.
package com.github.mikephil.charting.components;

import com.github.mikephil.charting.formatter.ValueFormatter;

/**
 * Setters only store values, whereas MPAndroidChart clamps setLabelCount to 2..25 and marks a set
 * minimum or maximum as custom.
 */
public abstract class AxisBase extends ComponentBase {
    protected ValueFormatter valueFormatter;
    protected int labelCount = 6;
    protected boolean forceLabels, drawLabels = true, drawGridLines = true, centerAxisLabels;
    protected float axisMaximum, axisMinimum;

    public void setValueFormatter(ValueFormatter f) { valueFormatter = f; }

    public void setLabelCount(int count) { labelCount = count; }

    public void setLabelCount(int count, boolean force) { labelCount = count; forceLabels = force; }

    public void setDrawLabels(boolean enabled) { drawLabels = enabled; }

    public void setDrawGridLines(boolean enabled) { drawGridLines = enabled; }

    public void setCenterAxisLabels(boolean enabled) { centerAxisLabels = enabled; }

    public void setAxisMaximum(float max) { axisMaximum = max; }

    public void setAxisMinimum(float min) { axisMinimum = min; }
}
