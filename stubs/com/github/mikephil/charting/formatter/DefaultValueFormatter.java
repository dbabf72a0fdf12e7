// Stand-in for MPAndroidChart 2.2.x's DefaultValueFormatter: grouped thousands, a fixed number of decimals.
package com.github.mikephil.charting.formatter;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.text.DecimalFormat;

public class DefaultValueFormatter implements ValueFormatter {

    protected DecimalFormat mFormat;

    /** digits: the number of decimals, e.g. 1 formats 1234.56 as "1,234.6". */
    public DefaultValueFormatter(int digits) {
        mFormat = new DecimalFormat(pattern(digits));
    }

    static String pattern(int digits) {
        StringBuilder b = new StringBuilder("###,###,###,##0");
        for (int i = 0; i < digits; i++) {
            b.append(i == 0 ? ".0" : "0");
        }
        return b.toString();
    }

    @Override
    public String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {
        return mFormat.format(value);
    }
}
