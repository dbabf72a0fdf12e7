// Stand-in for MPAndroidChart 2.2.x's OnChartValueSelectedListener: the app implements it but never registers it.
package com.github.mikephil.charting.listener;

/**
 * Declares no methods, unlike the library's, which has onValueSelected and onNothingSelected.
 */
public interface OnChartValueSelectedListener {
}
