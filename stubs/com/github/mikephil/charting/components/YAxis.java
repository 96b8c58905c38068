// Stand-in for MPAndroidChart (not served by any registry): keeps settings and data, draws no chart.
package com.github.mikephil.charting.components;

public class YAxis extends AxisBase {
    public enum YAxisLabelPosition { OUTSIDE_CHART, INSIDE_CHART }

    protected YAxisLabelPosition position = YAxisLabelPosition.OUTSIDE_CHART;
    protected float spaceTop = 10f;

    public void setPosition(YAxisLabelPosition pos) { position = pos; }

    public void setSpaceTop(float percent) { spaceTop = percent; }
}
