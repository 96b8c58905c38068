/*
 * Formats MPAndroidChart values and axis labels with grouping separators and exactly one decimal
 * place, followed by a fixed suffix. For example, with the suffix "%" in an English locale,
 * 1234.56 becomes "1,234.6%" and 0 becomes "0.0%".
 */
package com.galteria.ais.studentsection.fragements;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.formatter.ValueFormatter;

import java.text.DecimalFormat;

public class MyValueFormatter extends ValueFormatter {

    private final DecimalFormat mFormat;
    private String suffix;
    public MyValueFormatter(String suffix) {
        // The pattern ends in "0.0", so one fractional digit is always printed and at least one
        // integer digit is kept. DecimalFormat rounds half-even by default.
        mFormat = new DecimalFormat("###,###,###,##0.0");
        this.suffix = suffix;
    }

    @Override
    public String getFormattedValue(float value) {
        return mFormat.format(value) + suffix;
    }

    @Override
    public String getAxisLabel(float value, AxisBase axis) {
        // All three branches return the same string, so axis labels on any axis match the value
        // labels.
        if (axis instanceof XAxis) {
            return mFormat.format(value) + suffix;
        } else if (value > 0) {
            return mFormat.format(value) + suffix;
        } else {
            // default formatting
            return mFormat.format(value) + suffix;
        }
    }
}
