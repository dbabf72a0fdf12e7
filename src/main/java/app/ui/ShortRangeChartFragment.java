/*
 * Shows the base bar chart for five history days with four-decimal value labels.
 */
package app.ui;

public class ShortRangeChartFragment extends BaseFundChartFragment {

    public ShortRangeChartFragment() {
        valueFormat = "######.0000";
        chartType = 3;
        historyDays = 5;
    }
}
