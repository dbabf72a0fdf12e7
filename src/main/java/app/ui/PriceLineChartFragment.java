/*
 * Plots a filled price line for the fund in FundRepository.cachedKey from the price histories that
 * the inherited loadFunds returns for historyDays (90). When loadData finds fewer than 30 stored
 * points, it shows the progress bar and starts a three-month price history download; otherwise it
 * draws at once. A successful download result reruns loadFunds and applyFunds without checking the
 * count again. createChart builds the LineChart and also sets the text color fields that
 * applyFunds uses for value labels.
 */
package app.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.core.content.ContextCompat;

import com.github.mikephil.charting.charts.Chart;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.util.ArrayList;
import java.util.List;

import app.fund.FundHistory;
import app.fund2.ChartColors;
import app.fund2.DimensionUtils;
import app.portfolio.ServiceResultReceiver;

import net.aldemex.tsptracker.R;
import net.aldemex.tsptracker.model.FundData;
import net.aldemex.tsptracker.service.PriceHistoryJobService;
import net.aldemex.tsptracker.service.PriceHistoryService;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public class PriceLineChartFragment extends BaseFundChartFragment implements ServiceResultReceiver.ResultListener {

    public PriceLineChartFragment() {
        chartType = 5;
        // Passed to setMaxVisibleValueCount in createChart, which hides value labels once more
        // entries than this are in view.
        maxVisibleCount = 50;
        historyDays = 90;
    }

    public ServiceResultReceiver receiver;
    public ProgressBar progressBar;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        receiver = new ServiceResultReceiver(new Handler(Looper.getMainLooper()));
        receiver.listener = this;
    }

    @Override
    public final void loadData() {

        View view = getView();
        if (view == null)
            return;

        progressBar = view.findViewById(R.id.fund_progress_bar);

        List<FundData> funds = loadFunds();

        // With fewer than 30 stored points, for example 20, the three-month download runs and no
        // new data are drawn until its result arrives.
        if (funds.size() < 30) {
            DateTime endDate = new DateTime();
            DateTime startDate = new DateTime().minusMonths(3);
            progressBar.setVisibility(View.VISIBLE);

            // For API 26+, use a job instead of a service.
            DateTimeFormatter fmt = DateTimeFormat.forPattern("MM/dd/yyyy");

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                Intent intent = new Intent(requireContext(), PriceHistoryJobService.class);
                // This action differs from the monthly one, though both report through a receiver
                // passed as priceReceiver.
                intent.setAction("tsptracker.PRICE_HISTORY_DOWNLOAD_ACTION");
                intent.putExtra("tsptracker.PRICE_HISTORY_START_DATE", fmt.print(startDate));
                intent.putExtra("tsptracker.PRICE_HISTORY_END_DATE", fmt.print(endDate));
                intent.putExtra("priceReceiver", receiver);
                PriceHistoryJobService.startJob(requireContext(), intent);
            } else {
                Intent intent = new Intent(requireContext(), PriceHistoryService.class);
                intent.setAction("tsptracker.PRICE_HISTORY_DOWNLOAD_ACTION");
                intent.putExtra("tsptracker.PRICE_HISTORY_START_DATE", fmt.print(startDate));
                intent.putExtra("tsptracker.PRICE_HISTORY_END_DATE", fmt.print(endDate));
                intent.putExtra("priceReceiver", receiver);
                requireContext().startService(intent);
            }
        } else {
            applyFunds(funds);
        }
    }

    @Override
    public final void applyFunds(List<FundData> funds) {

        if (chart == null)
            return;

        if (funds == null)
            return;

        ArrayList<Entry> values = new ArrayList<>();
        ArrayList<String> xVals = new ArrayList<>();
        int id = 0;

        float max = 0;
        // Same unchecked cast as the base class: every element must be a FundHistory.
        for (FundHistory data : (List<FundHistory>) (List) funds) {
            float yVal = (float) data.price;
            if (yVal > max)
                max = yVal;

            // Entry takes the y value first and the x index second; id ties each point to its
            // label in xVals.
            values.add(new Entry(yVal, id));
            xVals.add(data.getLabel());

            id++;
        }

        int lineColor = ChartColors.defaultColor;

        // Turn the line red when the last value is more than 20% below the highest value.
        int size = funds.size();
        // Unlike the base class, this check is not tied to chartType, and an empty list gives 0
        // and keeps the default color. With a high of 20 and a last price of 15: (15 - 20) / 20 *
        // 100 = -25, so the line turns red.
        float monthChange = size > 0
                ? ((float) ((FundHistory) funds.get(size - 1)).price - max) / max * 100.0F
                : 0.0F;
        if (monthChange < -20.0F) {
            lineColor = Color.RED;
        }

        LineDataSet set1 = new LineDataSet(values, seriesLabel);
        set1.setFillColor(lineColor);
        // Alpha 65 of 255 draws the area under the line at about 25 percent opacity.
        set1.setFillAlpha(65);
        set1.setColor(lineColor);
        set1.setDrawFilled(true);

        Context context = requireContext();
        float lineWidth = 1;
        try {
            lineWidth = DimensionUtils.getDimenDp(context, R.dimen.chart_line_width);
        } catch (Exception ex) {
            // Keep the default width.
        }

        set1.setLineWidth(lineWidth);

        // Points are drawn without circles: only the line, its fill and the value labels.
        set1.setDrawCircles(false);
        set1.setDrawValues(true);
        set1.setValueTextColor(textColor);

        ArrayList<ILineDataSet> dataSets = new ArrayList<>();
        dataSets.add(set1);

        ChartData<ILineDataSet> data = new LineData(xVals, dataSets);

        float valueTextSize = DimensionUtils.getChartValueTextSizeDp(requireContext());
        data.setValueTextSize(valueTextSize);
        data.setValueFormatter(new BaseChartFragment.DecimalValueFormatter(valueFormat));

        chart.getLegend().setEnabled(false);

        chart.setData(data);
        chart.invalidate();
    }

    // Receives price history download completion notification.
    @Override
    public final void onReceiveResult(int resultCode, Bundle resultData) {
        switch(resultCode) {
            case 2:
                // Same filter as MonthlyPriceChartFragment: only type 100 with status 0 redraws;
                // other results leave the progress bar showing.
                if (resultData != null) {
                    int dataType = resultData.getInt("ServiceStatusType");
                    int status = resultData.getInt("ServiceStatusCode");

                    // Ignore other finished commands.
                    if (dataType == 100
                            && status == 0) {
                        progressBar.setVisibility(View.INVISIBLE);
                        // Draws whatever the repository now holds, even if still fewer than 30
                        // points, so no second download is started.
                        List<FundData> funds = loadFunds();
                        applyFunds(funds);
                    }
                }
                break;
            case 3:
                // On code 3 only the progress bar is hidden.
                progressBar.setVisibility(View.INVISIBLE);
                break;
        }
    }

    @Override
    public final Chart createChart() {

        Context context = requireContext();

        // These fields are used by the axis setup below and by applyFunds, and are refreshed from
        // resources each time a chart is built.
        xAxisTextColor = ContextCompat.getColor(context, R.color.xAxisText);
        textColor = ContextCompat.getColor(context, R.color.textColor);

        LineChart chart = new LineChart(context);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        chart.setLayoutParams(params);
        chart.setDescription("");
        // Highlighting by both tap and drag is off, so points on this chart cannot be selected.
        chart.setHighlightPerTapEnabled(false);
        chart.setHighlightPerDragEnabled(false);
        chart.setExtraBottomOffset(10f);
        chart.setDrawGridBackground(false);
        chart.setMaxVisibleValueCount(maxVisibleCount);
        chart.setPinchZoom(false);

        XAxis xAxis = chart.getXAxis();
        xAxis.setDrawLabels(true);
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawGridLines(false);
        xAxis.setDrawAxisLine(true);
        xAxis.setSpaceBetweenLabels(2);
        xAxis.setTextColor(xAxisTextColor);

        float axisLabelTextSize = DimensionUtils.getAxisLabelTextSizeDp(context);
        xAxis.setTextSize(axisLabelTextSize);

        YAxis leftAxis = chart.getAxisLeft();
        leftAxis.setDrawLabels(true);
        leftAxis.setSpaceTop(25f);
        leftAxis.setSpaceBottom(25f);

        leftAxis.setDrawAxisLine(true);
        leftAxis.setDrawGridLines(true);
        leftAxis.setDrawZeroLine(true);

        leftAxis.setZeroLineColor(xAxisTextColor);
        // The axis is fitted to the price range instead of starting at zero, with 25 percent of
        // that range as space above and below.
        leftAxis.setStartAtZero(false);
        leftAxis.setTextColor(xAxisTextColor);
        leftAxis.setTextSize(axisLabelTextSize);

        // Format Y axis prices.
        if (yAxisFormatter != null)
            leftAxis.setValueFormatter(yAxisFormatter);

        YAxis rightAxis = chart.getAxisRight();
        // Only the left axis shows prices.
        rightAxis.setEnabled(false);

        return chart;
    }
}
