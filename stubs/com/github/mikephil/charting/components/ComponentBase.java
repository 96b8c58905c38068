// Stand-in for MPAndroidChart (not served by any registry): keeps settings and data, draws no chart.
package com.github.mikephil.charting.components;

import android.graphics.Typeface;

public abstract class ComponentBase {
    protected boolean enabled = true;
    protected float textSize = 10f;
    protected int textColor;
    protected Typeface typeface;

    public void setEnabled(boolean enabled) { this.enabled = enabled; }

    public void setTextSize(float size) { textSize = size; }

    public void setTextColor(int color) { textColor = color; }

    public void setTypeface(Typeface tf) { typeface = tf; }
}
