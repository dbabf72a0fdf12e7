// Stand-in for MPAndroidChart 2.2.x's DefaultYAxisValueFormatter: axis labels with a fixed number of decimals.
package com.github.mikephil.charting.formatter;

import com.github.mikephil.charting.components.YAxis;

import java.text.DecimalFormat;

public class DefaultYAxisValueFormatter implements YAxisValueFormatter {

    private DecimalFormat mFormat;

    public DefaultYAxisValueFormatter(int digits) {
        mFormat = new DecimalFormat(DefaultValueFormatter.pattern(digits));
    }

    @Override
    public String getFormattedValue(float value, YAxis yAxis) {
        return mFormat.format(value);
    }
}
