// Stand-in for MPAndroidChart 2.2.x's IDataSet: what the charts read from any data set.
package com.github.mikephil.charting.interfaces.datasets;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.ValueFormatter;

import java.util.List;

public interface IDataSet<T extends Entry> {

    String getLabel();

    int getEntryCount();

    T getEntryForIndex(int index);

    /** The first entry at the given x index, or null. */
    T getEntryForXIndex(int xIndex);

    float getYMin();

    float getYMax();

    int getColor();

    /** The colour of the entry at index; the colour list repeats. */
    int getColor(int index);

    boolean isDrawValuesEnabled();

    int getValueTextColor();

    void setValueTextColor(int color);

    float getValueTextSize();

    void setValueTextSize(float size);

    ValueFormatter getValueFormatter();

    void setValueFormatter(ValueFormatter formatter);
}
