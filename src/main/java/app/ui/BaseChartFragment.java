/*
 * Base for fund bar charts. Each resume builds a new BarChart, makes it the only child of the
 * chartContainer layout and calls loadData. The default loadData takes a list from the subclass's
 * loadFunds, and when that list is not null, setChartData turns it into one bar data set per
 * selected fund, with the list's labels along the x-axis. Subclasses set chartType,
 * maxVisibleCount and yAxisFormatter before the chart is built, to change the grid lines, value
 * labels and left-axis format. A subclass may also replace loadData entirely.
 */
package app.ui;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.charts.Chart;

import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.DataSet;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.formatter.YAxisValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import app.chart.DecimalAxisFormatter;
import app.portfolio.FundRepository;
import app.fund.StockInfo;
import app.fund2.ChartColors;
import app.fund2.DimensionUtils;
import net.aldemex.tsptracker.R;
import net.aldemex.tsptracker.model.FundData;

public abstract class BaseChartFragment extends Fragment {
    /**
     * Refreshed from resources by every createChart call; setChartData reads textColor, so it
     * relies on createChart having run.
     */
    public int textColor;
    public int xAxisTextColor;
    /**
     * Values 1, 2 and 7 move the grid lines from the left axis to the x-axis; any other value
     * keeps the left-axis grid.
     */
    public int chartType;
    /**
     * The most bar values the chart labels; 0 or below keeps the chart library's default.
     */
    public int maxVisibleCount;
    /**
     * Replaced in every onResume; setChartData and subclasses always draw into whichever chart is
     * current.
     */
    public Chart chart;
    /**
     * Default left-axis formatter. A subclass may replace it, and null keeps the chart's own
     * format.
     */
    public YAxisValueFormatter yAxisFormatter = new DecimalAxisFormatter(null, 5);

    @Override
    public void onResume() {
        super.onResume();

        // The chart is created again every time the fragment resumes
        chart = createChart();
        LinearLayout layout = getView().findViewById(R.id.chartContainer);

        // Without a chartContainer in the view, the chart is not attached, but data is still
        // loaded into it.
        if (layout != null) {
            // Assure only one chart is shown
            layout.removeAllViews();
            layout.addView(chart);

        }
        // Runs after the chart exists, since data loading writes into chart.
        loadData();
    }


    /**
     * Builds a new, unattached bar chart that fills its parent. It has no description, no
     * highlighting on tap or drag, no pinch zoom, values drawn above bars, the right axis off and
     * the legend above the centre. Axis and legend text use xAxisTextColor; textColor is read for
     * the data sets.
     */
    public Chart createChart() {
        Context context = requireContext();
        xAxisTextColor = ContextCompat.getColor(context, R.color.xAxisText);
        textColor = ContextCompat.getColor(context, R.color.textColor);
        BarChart barChart = new BarChart(context);
        barChart.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT));
        barChart.setDescription("");
        barChart.setHighlightPerTapEnabled(false);
        barChart.setHighlightPerDragEnabled(false);
        barChart.setPinchZoom(false);
        barChart.setExtraBottomOffset(10f);

        barChart.setDrawBarShadow(false);
        barChart.setDrawValueAboveBar(true);

        barChart.setDrawGridBackground(false);

        if (maxVisibleCount > 0) {
            barChart.setMaxVisibleValueCount(maxVisibleCount);
        }

        boolean drawGrid = false;
        boolean drawLeftAxisLine = true;

        // Chart types 1, 2 and 7 draw x-axis grid lines instead of the left axis grid lines
        if (this.chartType == 1
            || this.chartType == 2
            || this.chartType == 7) {
            drawGrid = true;
            drawLeftAxisLine = false;
        }

        XAxis xAxis = barChart.getXAxis();

        xAxis.setDrawLabels(true);
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawGridLines(drawGrid);
        xAxis.setDrawAxisLine(true);
        xAxis.setSpaceBetweenLabels(2);
        xAxis.setTextColor(xAxisTextColor);
        float textSize = DimensionUtils.getAxisLabelTextSizeDp(requireContext());
        xAxis.setTextSize(textSize);

        YAxis leftAxis = barChart.getAxisLeft();
        leftAxis.setDrawLabels(true);
        // Adds 25 percent of the range as space above and below the data.
        leftAxis.setSpaceTop(25f);
        leftAxis.setSpaceBottom(25f);
        leftAxis.setDrawAxisLine(true);
        // The left axis grid lines are drawn only when x-axis grid lines are not, so the two settings
        // always take opposite values.
        leftAxis.setDrawGridLines(drawLeftAxisLine);
        leftAxis.setDrawZeroLine(true);
        leftAxis.setZeroLineColor(xAxisTextColor);
        // The axis range follows the data instead of always including zero; the zero line still
        // marks zero when zero is in range.
        leftAxis.setStartAtZero(false);
        leftAxis.setTextColor(xAxisTextColor);
        leftAxis.setTextSize(textSize);

        // The default format can be overriden
        if (yAxisFormatter != null) {
            leftAxis.setValueFormatter(yAxisFormatter);
        }

        YAxis rightAxis = barChart.getAxisRight();
        rightAxis.setEnabled(false);
        Legend legend = barChart.getLegend();
        legend.setEnabled(true);
        legend.setPosition(Legend.LegendPosition.ABOVE_CHART_CENTER);

        legend.setWordWrapEnabled(true);
        legend.setYOffset(0f);
        legend.setYEntrySpace(0f);

        // Fall back to a default size if the legend text size dimension can't be read
        int legendTextSizeDp = 12;
        try {
            legendTextSizeDp = DimensionUtils.getDimenDp(context, R.dimen.legend_text_size);
        } catch(Exception ex) {
          // Keep the default size
        }
        legend.setTextSize(legendTextSizeDp);
        legend.setTextColor(xAxisTextColor);

        return barChart;
    }

    /**
     * Formats bar values with a DecimalFormat pattern. The default "######.00" keeps two decimals
     * and no leading zero, so 3.14159 shows as "3.14" and 0.5 as ".50".
     */
    public final class DecimalValueFormatter implements ValueFormatter {
        public DecimalFormat format;

        public DecimalValueFormatter() {
            this.format = new DecimalFormat("######.00");
        }

        public DecimalValueFormatter(String valueFormat) {
            this.format = new DecimalFormat(valueFormat);
        }

        @Override
        public final String getFormattedValue(float value, Entry entry, int dataSetIndex, ViewPortHandler viewPortHandler) {
            String text = format.format(value);
            return text;
        }
    }

    // Build one data set for each selected fund
    public void setChartData(List<FundData> funds) {

        // Each selected fund becomes one data set with one bar per FundData, at x index j; the
        // values come from getData with the fund's symbol and are narrowed to float.
        List<StockInfo> fundInfoList = FundRepository.getSelectedFunds(true);
        ArrayList dataSets = new ArrayList<>();
        for (int i = 0, len = fundInfoList.size(); i < len; i++) {
            StockInfo fundInfo = fundInfoList.get(i);
            ArrayList<BarEntry> values = new ArrayList<>();
            for (int j = 0; j < funds.size(); j++) {
                float val = (float) funds.get(j).getData(fundInfo.tickerSymbol);
                values.add(new BarEntry(val, j));
            }

            DataSet<BarEntry> dataSet = new BarDataSet(values, fundInfo.name);
            int color = ChartColors.getFundColor(fundInfo.tickerSymbol);
            dataSet.setColor(color);
            dataSet.setValueTextColor(textColor);
            dataSets.add(dataSet);
        }

        // The x labels come from the same list in the same order, so label j sits under bar j of
        // every data set.
        ArrayList<String> xVals = new ArrayList<String>();

        for (FundData fund : funds) {
            xVals.add(fund.getLabel());
        }

        ChartData<IBarDataSet> data = new BarData(xVals, dataSets);
        data.setValueTextSize(DimensionUtils.getChartValueTextSizeDp(requireContext()));
        // Show only 2 decimals
        data.setValueFormatter(new DecimalValueFormatter());
        // Replaces any data the chart held before.
        chart.setData(data);

        // Redraw with the new data
        chart.invalidate();
    }

    public void loadData() {
        // Synchronous path: the subclass supplies the data at once. A subclass that loads data
        // elsewhere overrides this method instead.
        applyFunds(loadFunds());
    }

    /**
     * Returns one entry per x position to chart; null means there is nothing to draw.
     */
    public abstract List<FundData> loadFunds();

    public void applyFunds(List<FundData> funds) {
        // A null list leaves the chart without data instead of reaching setChartData.
        if (funds == null) {
            return;
        }

        setChartData(funds);
    }

    @Override
    public void onPause() {
        super.onPause();
    }
}
