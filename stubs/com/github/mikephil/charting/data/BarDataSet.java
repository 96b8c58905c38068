// Stand-in for MPAndroidChart (not served by any registry): keeps settings and data, draws no chart.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

import java.util.List;

/**
 * Only stores what it is given, whereas MPAndroidChart's setValues also recomputes the set's
 * minimum and maximum.
 */
public class BarDataSet implements IBarDataSet {
    private List<BarEntry> values;
    private final String label;
    private ValueFormatter valueFormatter;
    private boolean drawValues = true, highlightEnabled = true, drawIcons = true;
    private int color;

    public BarDataSet(List<BarEntry> values, String label) { this.values = values; this.label = label; }

    public void setValues(List<BarEntry> values) { this.values = values; }

    public void setDrawValues(boolean enabled) { drawValues = enabled; }

    public void setValueFormatter(ValueFormatter f) { valueFormatter = f; }

    public void setHighlightEnabled(boolean enabled) { highlightEnabled = enabled; }

    public void setDrawIcons(boolean enabled) { drawIcons = enabled; }

    public void setColor(int color) { this.color = color; }
}
