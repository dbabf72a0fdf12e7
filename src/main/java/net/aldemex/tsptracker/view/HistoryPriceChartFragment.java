/*
 * Hosts a line chart and gives it a fixed style: no tap or drag highlighting, no pinch zoom, a
 * bottom X axis without grid lines, and a single left Y axis with grid and zero line, labeled in
 * whole dollars. setupChart needs the inflated view, so it runs from onResume and, after a state
 * restore, from onActivityCreated.
 */
package net.aldemex.tsptracker.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;

import app.fund2.DimensionUtils;
import app.chart.DecimalAxisFormatter;

import java.text.DecimalFormat;

import androidx.core.content.ContextCompat;

import net.aldemex.tsptracker.R;

public class HistoryPriceChartFragment extends Fragment {

    public LineChart chart;
    public int textColor;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_line_chart, null);

        // Registers for the options menu so onCreateOptionsMenu can add the fund performance
        // items.
        setHasOptionsMenu(true);

        return view;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public final void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Only a restored fragment configures the chart here; onResume does it on every resume,
        // and the guard in setupChart keeps the two calls from repeating the setup.
        if (savedInstanceState != null) {
            setupChart();
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        setupChart();
    }

    @Override
    public final void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.fund_performance_menu, menu);
    }

    public final void setupChart() {
        // The chart is configured once per view; later calls for the same view return so the axis
        // settings are not applied again.
        if (chart != null && chart == getView().findViewById(R.id.line_chart)) {
            return;
        }

        // Both axes share the xAxisText color and the label size from DimensionUtils, read from
        // the current context each time the chart is set up.
        textColor = ContextCompat.getColor(requireContext(), R.color.xAxisText);
        chart = (LineChart) getView().findViewById(R.id.line_chart);
        chart.setNoDataTextDescription("");
        chart.setDescription("");
        chart.setHighlightPerTapEnabled(false);
        chart.setHighlightPerDragEnabled(false);
        chart.setExtraBottomOffset(10);
        chart.setDrawGridBackground(false);
        chart.setMaxVisibleValueCount(90);
        chart.setPinchZoom(false);

        XAxis xAxis = chart.getXAxis();
        xAxis.setDrawLabels(true);
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawGridLines(false);
        xAxis.setDrawAxisLine(true);
        xAxis.setSpaceBetweenLabels(2);
        xAxis.setTextColor(textColor);
        float labelSize = DimensionUtils.getAxisLabelTextSizeDp(requireContext());
        xAxis.setTextSize(labelSize);

        YAxis yAxis = chart.getAxisLeft();
        yAxis.setDrawLabels(true);
        // Pads the top and bottom of the axis range by 25 percent each; with setStartAtZero(false)
        // the range follows the data instead of reaching down to 0.
        yAxis.setSpaceTop(25f);
        yAxis.setSpaceBottom(25f);
        yAxis.setDrawAxisLine(true);
        yAxis.setDrawGridLines(true);
        yAxis.setDrawZeroLine(true);
        yAxis.setZeroLineColor(textColor);
        yAxis.setStartAtZero(false);
        yAxis.setTextColor(textColor);
        yAxis.setTextSize(labelSize);
        yAxis.setValueFormatter(new DecimalAxisFormatter(new DecimalFormat("$#,###"), 5));

        YAxis yRightAxis = chart.getAxisRight();
        // Disabling the right axis leaves only the dollar-labeled left axis.
        yRightAxis.setEnabled(false);
    }
}
