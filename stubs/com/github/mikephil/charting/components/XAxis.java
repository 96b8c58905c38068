// Stand-in for MPAndroidChart (not served by any registry): keeps settings and data, draws no chart.
package com.github.mikephil.charting.components;

public class XAxis extends AxisBase {
    public enum XAxisPosition { TOP, BOTTOM, BOTH_SIDED, TOP_INSIDE, BOTTOM_INSIDE }

    protected XAxisPosition position = XAxisPosition.TOP;
    protected float labelRotationAngle;

    public void setPosition(XAxisPosition pos) { position = pos; }

    public void setLabelRotationAngle(float angle) { labelRotationAngle = angle; }
}
