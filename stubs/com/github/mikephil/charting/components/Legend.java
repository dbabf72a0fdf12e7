// Stand-in for MPAndroidChart 2.2.x's Legend: position, wrapping and spacing of the series labels.
package com.github.mikephil.charting.components;

import com.github.mikephil.charting.utils.Utils;

public class Legend extends ComponentBase {

    /** Where the legend is drawn. */
    public enum LegendPosition {
        ABOVE_CHART_CENTER,
        BELOW_CHART_CENTER
    }

    /**
     * Defaults to BELOW_CHART_CENTER here, while the library defaults to BELOW_CHART_LEFT.
     */
    private LegendPosition mPosition = LegendPosition.BELOW_CHART_CENTER;
    private boolean mWordWrapEnabled = false;
    private float mYEntrySpace = 0f;
    private float mFormSize = Utils.convertDpToPixel(8f);

    public void setPosition(LegendPosition position) {
        mPosition = position;
    }

    public LegendPosition getPosition() {
        return mPosition;
    }

    /** When true, entries that do not fit on one line go on to the next. */
    public void setWordWrapEnabled(boolean enabled) {
        mWordWrapEnabled = enabled;
    }

    public boolean isWordWrapEnabled() {
        return mWordWrapEnabled;
    }

    /** Space between legend lines, in dp. */
    public void setYEntrySpace(float space) {
        mYEntrySpace = Utils.convertDpToPixel(space);
    }

    public float getYEntrySpace() {
        return mYEntrySpace;
    }

    /** Size of the colour square in pixels. */
    public float getFormSize() {
        return mFormSize;
    }
}
