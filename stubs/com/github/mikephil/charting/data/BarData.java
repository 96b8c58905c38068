// Stand-in for MPAndroidChart (not served by any registry): keeps settings and data, draws no chart.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

import java.util.List;

public class BarData {
    private final List<IBarDataSet> dataSets;
    private float valueTextSize, barWidth = 0.85f;

    public BarData(List<IBarDataSet> dataSets) { this.dataSets = dataSets; }

    public int getDataSetCount() { return dataSets.size(); }

    public IBarDataSet getDataSetByIndex(int index) { return dataSets.get(index); }

    public void notifyDataChanged() { }

    public void setValueTextSize(float size) { valueTextSize = size; }

    public void setBarWidth(float width) { barWidth = width; }
}
