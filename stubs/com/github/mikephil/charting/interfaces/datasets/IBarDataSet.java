// Stand-in for MPAndroidChart (not served by any registry): keeps settings and data, draws no chart.
package com.github.mikephil.charting.interfaces.datasets;

public interface IBarDataSet { }
