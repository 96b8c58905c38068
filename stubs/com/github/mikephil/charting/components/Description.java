// Stand-in for MPAndroidChart (not served by any registry): keeps settings and data, draws no chart.
package com.github.mikephil.charting.components;

public class Description extends ComponentBase { }
