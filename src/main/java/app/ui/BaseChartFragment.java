package app.ui;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;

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

/**
 * Base for bar-chart screens. Subclasses set chartType, maxVisibleCount and yAxisFormatter before
 * createChart runs, since those fields are read there.
 */
public abstract class BaseChartFragment extends Fragment {
    public int textColor;
    public int xAxisTextColor;
    public int chartType;
    public int maxVisibleCount;
    public n1.d_2 chart;
    public q1.e_2 yAxisFormatter = new DecimalAxisFormatter(5, null);

    @Override
    public void onResume() {
        super.onResume();

        // The chart is created again every time the fragment resumes
        chart = createChart();
        // getView() is expected to be non-null here; a layout without chartContainer still gets
        // loadData, but the chart is never attached.
        LinearLayout layout = getView().findViewById(R.id.chartContainer);

        if (layout != null) {
            // Assure only one chart is shown
            layout.removeAllViews();
            layout.addView(chart);

        }
        loadData();
    }


    public n1.d_2 createChart() {
        Context context = l();
        xAxisTextColor = t.a_2.b(context, R.color.xAxisText);
        textColor = t.a_2.b(context, R.color.textColor);
        n1.a_2 barChart = new n1.a_2(context);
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

        // Zero or a negative value leaves the chart library's own limit in place.
        if (maxVisibleCount > 0) {
            barChart.setMaxVisibleValueCount(maxVisibleCount);
        }

        boolean drawGrid = false;
        boolean drawLeftAxisLine = true;

        // Chart types 1, 2 and 7 draw x-axis grid lines instead of the left axis line
        if (this.chartType == 1
            || this.chartType == 2
            || this.chartType == 7) {
            drawGrid = true;
            drawLeftAxisLine = false;
        }

        XAxis xAxis = barChart.getXAxis();

        xAxis.h = true;
        xAxis.t = XAxis.XAxisPosition.BOTTOM;
        xAxis.f = drawGrid;
        xAxis.g = true;
        xAxis.q = 2;
        xAxis.e = xAxisTextColor;
        float textSize = DimensionUtils.getAxisTextSize(l());
        xAxis.a(textSize);

        YAxis leftAxis = barChart.getAxisLeft();
        leftAxis.h = true;
        leftAxis.v = 25f;
        leftAxis.w = 25f;
        leftAxis.g = true;
        // The left axis line is drawn only when x-axis grid lines are not, so the two settings
        // always take opposite values.
        leftAxis.f = drawLeftAxisLine;
        leftAxis.s = true;
        leftAxis.t = xAxisTextColor;
        leftAxis.h();
        leftAxis.e = xAxisTextColor;
        leftAxis.a(textSize);

        // The default format can be overriden
        if (yAxisFormatter != null) {
            leftAxis.g(yAxisFormatter);
        }

        YAxis rightAxis = barChart.getAxisRight();
        rightAxis.a = false;
        Legend legend = barChart.getLegend();
        legend.a = true;
        legend.setPosition(Legend.LegendPosition.ABOVE_CHART_CENTER);

        legend.t = true;
        legend.c = w1.g_2.c(0f);
        legend.n = w1.g_2.c(0f);

        // Fall back to a default size if the legend text size dimension can't be read
        Context legendContext = l();
        int textPixels = 12;
        try {
            textPixels = DimensionUtils.getDimensionPixelSize(legendContext, R.dimen.legend_text_size);
        } catch(Exception ex) {
          // Keep the default size
        }
        legend.a(textPixels);
        legend.e = xAxisTextColor;

        return barChart;
    }

    /**
     * Formats bar values. The default pattern "######.00" always prints two decimals and no
     * leading zero, e.g. 0.5 becomes ".50" and 1234.567 becomes "1234.57".
     */
    public final class DecimalValueFormatter implements q1.d_2 {
        public DecimalFormat format;

        public DecimalValueFormatter() {
            this.format = new DecimalFormat("######.00");
        }

        public DecimalValueFormatter(String valueFormat) {
            this.format = new DecimalFormat(valueFormat);
        }

        @Override
        public final String b(float value) {
            String text = format.format(value);
            return text;
        }
    }

    // Build one data set for each selected fund
    public void setChartData(List<FundData> funds) {

        // Each row in funds must hold a value for every selected ticker symbol; the float cast
        // drops precision.
        List<StockInfo> fundInfoList = FundRepository.getSelectedFunds(true);
        ArrayList dataSets = new ArrayList<>();
        for (int i = 0, len = fundInfoList.size(); i < len; i++) {
            StockInfo fundInfo = fundInfoList.get(i);
            ArrayList<p1.c> values = new ArrayList<>();
            for (int j = 0; j < funds.size(); j++) {
                float val = (float) funds.get(j).getData(fundInfo.tickerSymbol);
                values.add(new p1.c(val, j));
            }

            p1.f_2<p1.c> dataSet = new p1.b_2(values, fundInfo.name);
            int color = ChartColors.getFundColor(fundInfo.tickerSymbol);
            dataSet.C0(color);
            dataSet.I(textColor);
            dataSets.add(dataSet);
        }

        ArrayList<String> xVals = new ArrayList<String>();

        for (FundData fund : funds) {
            xVals.add(fund.getLabel());
        }

        p1.j_2<t1.a_2> data = new p1.a_2(xVals, dataSets);
        data.j(DimensionUtils.getChartValueTextSizeDp(l()));
        // Show only 2 decimals
        data.h(new DecimalValueFormatter());
        // chart must already exist, so this only works after onResume has run createChart.
        chart.setData(data);

        // Redraw with the new data
        chart.invalidate();
    }

    public void loadData() {
        applyFunds(loadFunds());
    }

    public abstract List<FundData> loadFunds();

    /**
     * A null list is ignored and the chart keeps its previous data.
     */
    public void applyFunds(List<FundData> monthlyReturns) {
        if (monthlyReturns == null) {
            return;
        }

        setChartData(monthlyReturns);
    }

    @Override
    public void onPause() {
        super.onPause();
    }
}
