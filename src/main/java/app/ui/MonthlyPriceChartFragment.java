/*
 * Draws a candlestick chart of monthly open, high, low and close prices for the fund in
 * FundRepository.cachedKey. Monthly prices are stored one JSON object per line in
 * monthly_prices.data. loadData reads that file and either draws it at once or, when the data are
 * short or out of date, shows the progress bar and starts a 13-month download. The download
 * reports through the fragment's ServiceResultReceiver, and on success onReceiveResult rereads the
 * file and draws it. createChart builds the CandleStickChart that showPrices fills, with tap
 * highlighting and a marker view.
 */
package app.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.core.content.ContextCompat;

import com.github.mikephil.charting.charts.CandleStickChart;
import com.github.mikephil.charting.charts.Chart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.CandleData;
import com.github.mikephil.charting.data.CandleDataSet;
import com.github.mikephil.charting.data.CandleEntry;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.interfaces.datasets.ICandleDataSet;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import app.chart.DecimalAxisFormatter;
import app.fund.StockPrice;
import app.fund2.ChartColors;
import app.fund2.DimensionUtils;
import app.portfolio.FundRepository;
import app.portfolio.ServiceResultReceiver;

import net.aldemex.tsptracker.R;
import net.aldemex.tsptracker.model.MonthlyPrice;
import net.aldemex.tsptracker.service.PriceHistoryJobService;
import net.aldemex.tsptracker.service.PriceHistoryService;

import org.joda.time.DateTime;
import org.joda.time.base.AbstractDateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public class MonthlyPriceChartFragment extends BaseFundChartFragment implements ServiceResultReceiver.ResultListener, OnChartValueSelectedListener {

    public ServiceResultReceiver receiver;
    public ProgressBar progressBar;

    public MonthlyPriceChartFragment() {
        chartType = 6;
        // The DecimalFormat pattern gives whole dollars with grouping; 1234.56 formats as $1,235.
        yAxisFormatter = new DecimalAxisFormatter(new DecimalFormat("$#,###"), 5);
        historyDays = 365;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        receiver = new ServiceResultReceiver(new Handler(Looper.getMainLooper()));
        receiver.listener = this;
    }

    @Override
    public final void loadData() {

        // getView() is the fragment's view; it is null before the view is created or after it is
        // destroyed, and findViewById below needs it.
        View view = getView();
        if (view == null)
            return;

        progressBar = view.findViewById(R.id.fund_progress_bar);

        List<MonthlyPrice> monthlyPrices = loadMonthlyPrices();

        int monthCount = monthlyPrices.size();
        // Starts true, so an empty or short file always leads to a download.
        boolean needDownload = true;

        // Download monthly prices if less than 12 months of data.
        if (monthCount >= 12)
        {
            // Only the last line of the file is checked, so the file is taken to be in month order
            // with the newest month last.
            MonthlyPrice currentMonth = monthlyPrices.get(monthCount - 1);
            // The target is the previous calendar month; minusMonths carries into the prior year,
            // so a January run looks for December of last year.
            AbstractDateTime lastMonthDate = new DateTime().minusMonths(1);

            // Skip the download when the latest stored month matches this date.
            if (lastMonthDate.getYear() == currentMonth.getYear() && lastMonthDate.getMonthOfYear() == currentMonth.getMonth())
                needDownload = false;
        }

        if (needDownload) {
            DateTime endDate = new DateTime();
            // The request spans 13 months back to today, and both ends go into the intent extras
            // as MM/dd/yyyy text.
            DateTime startDate = new DateTime().minusMonths(13);
            DateTimeFormatter fmt = DateTimeFormat.forPattern("MM/dd/yyyy");

            progressBar.setVisibility(View.VISIBLE);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                Intent intent = new Intent(requireContext(), PriceHistoryJobService.class);
                intent.setAction("tsptracker.MONTHLY_PRICE_DOWNLOAD_ACTION");
                intent.putExtra("tsptracker.PRICE_HISTORY_START_DATE", fmt.print(startDate));
                intent.putExtra("tsptracker.PRICE_HISTORY_END_DATE", fmt.print(endDate));
                // The download reports back through this receiver; it has to be created in onCreate
                // before loadData runs.
                intent.putExtra("priceReceiver", receiver);
                PriceHistoryJobService.startJob(requireContext(), intent);
            } else {
                Intent intent = new Intent(requireContext(), PriceHistoryService.class);
                intent.setAction("tsptracker.MONTHLY_PRICE_DOWNLOAD_ACTION");
                intent.putExtra("tsptracker.PRICE_HISTORY_START_DATE", fmt.print(startDate));
                intent.putExtra("tsptracker.PRICE_HISTORY_END_DATE", fmt.print(endDate));
                intent.putExtra("priceReceiver", receiver);
                requireContext().startService(intent);
            }
        } else {
            // The stored data are current enough: draw from the file with no download and no
            // progress bar.
            showPrices(monthlyPrices);
        }
    }

    @Override
    public final Chart createChart() {

        Context context = requireContext();
        final int axisTextColor = ContextCompat.getColor(context, R.color.xAxisText);

        CandleStickChart chart = new CandleStickChart(context);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        chart.setLayoutParams(params);
        chart.setDescription("");
        // Highlighting is by tap only; dragging across candles does not move the highlight.
        chart.setHighlightPerDragEnabled(false);
        chart.setExtraBottomOffset(10f);
        chart.setDrawGridBackground(false);
        chart.setPinchZoom(false);
        chart.setHighlightPerTapEnabled(true);
        // Highlighted candles show this marker view.
        chart.setMarkerView(new ChartMarkerView(requireContext()));

        XAxis xAxis = chart.getXAxis();
        xAxis.setDrawLabels(true);
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawGridLines(false);
        xAxis.setDrawAxisLine(true);
        xAxis.setSpaceBetweenLabels(2);
        xAxis.setTextColor(axisTextColor);

        float axisLabelTextSize = DimensionUtils.getAxisLabelTextSizeDp(requireContext());
        xAxis.setTextSize(axisLabelTextSize);

        YAxis leftAxis = chart.getAxisLeft();
        leftAxis.setDrawLabels(true);
        // Adds 25 percent of the axis range as space above and below the candles.
        leftAxis.setSpaceTop(25f);
        leftAxis.setSpaceBottom(25f);

        leftAxis.setDrawAxisLine(true);
        leftAxis.setDrawGridLines(true);
        leftAxis.setDrawZeroLine(true);

        leftAxis.setZeroLineColor(axisTextColor);
        // Lets the axis start near the lowest price instead of at zero.
        leftAxis.setStartAtZero(false);
        leftAxis.setTextColor(axisTextColor);
        leftAxis.setTextSize(axisLabelTextSize);

        // Format Y axis prices.
        if (yAxisFormatter != null)
            leftAxis.setValueFormatter(yAxisFormatter);

        YAxis rightAxis = chart.getAxisRight();
        // Only the left axis carries price labels.
        rightAxis.setEnabled(false);

        return chart;
    }

    // Receives monthly price download completion notification.
    @Override
    public final void onReceiveResult(int resultCode, Bundle resultData) {
        switch(resultCode) {
            case 2:
                // Type 100 with status 0 is the only success case handled; other types or statuses
                // leave the progress bar showing.
                if (resultData != null) {
                    int dataType = resultData.getInt("ServiceStatusType");
                    int status = resultData.getInt("ServiceStatusCode");

                    // Ignore other finished commands.
                    if (dataType == 100
                            && status == 0) {

                        progressBar.setVisibility(View.INVISIBLE);
                        // Rereads monthly_prices.data instead of taking prices from the result
                        // bundle.
                        List<MonthlyPrice> monthlyPrices = loadMonthlyPrices();
                        showPrices(monthlyPrices);
                    }
                }
                break;
            case 3:
                // Code 3 only hides the progress bar; the chart keeps whatever it showed before.
                progressBar.setVisibility(View.INVISIBLE);
                break;
        }
    }

    public final List<MonthlyPrice> loadMonthlyPrices() {
        FundRepository fundRepository = FundRepository.getInstance();
        ArrayList<MonthlyPrice> monthlyPrices = new ArrayList<>();

        // A null or empty read yields an empty list, which makes loadData start a download.
        List<String> lines = FundRepository.readLines("monthly_prices.data");
        if (lines != null && lines.size() > 0) {
            for (String line : lines) {
                // Each line is parsed on its own with the repository's json instance; a line that
                // parses to null is skipped.
                MonthlyPrice monthlyPrice = fundRepository.json.fromJson(line, MonthlyPrice.class);
                if (monthlyPrice != null) {
                    monthlyPrices.add(monthlyPrice);
                }
            }
        }

        return monthlyPrices;
    }

    public final void showPrices(List<MonthlyPrice> monthlyPrices) {

        // Read at draw time, so a result arriving after the spinner changed draws the newly
        // selected fund.
        String fundSymbol = FundRepository.cachedKey;

        ArrayList<CandleEntry> values = new ArrayList<>();
        ArrayList<String> months = new ArrayList<>();
        int id = 0;

        for (MonthlyPrice monthlyPrice : monthlyPrices) {
            // Months without a price for this fund add no candle and no label.
            StockPrice price = monthlyPrice.getData().get(fundSymbol);

            if (price != null) {
                values.add(new app.fund.CandleEntry(monthlyPrice.getFullYearLabel(), id,
                        (float) price.highPrice,
                        (float) price.lowPrice,
                        (float) price.openPrice,
                        (float) price.closePrice));

                months.add(monthlyPrice.getLabel());
                // id counts only the months that were added, so x indices stay contiguous and
                // match the months list.
                id++;
            }
        }

        CandleDataSet set = new CandleDataSet(values, seriesLabel);
        set.setColor(ChartColors.getFundColor(fundSymbol));

        // The shadow is the high-to-low line drawn through each candle.
        set.setShadowColor(ContextCompat.getColor(requireContext(), R.color.textColor));
        // Shadow width of 0.9 dp.
        set.setShadowWidth(0.9f);
        // Red candles close below their open and default-colored ones close above it; blue is used
        // when open equals close.
        set.setDecreasingColor(Color.RED);
        set.setDecreasingPaintStyle(Paint.Style.FILL_AND_STROKE);
        set.setIncreasingColor(ChartColors.defaultColor);
        set.setIncreasingPaintStyle(Paint.Style.FILL_AND_STROKE);
        set.setNeutralColor(Color.BLUE);
        // Candles carry no value labels; prices show through the marker view on tap.
        set.setDrawValues(false);

        ChartData<ICandleDataSet> data = new CandleData(months, set);
        data.setValueTextSize(10f);

        chart.getLegend().setEnabled(false);

        chart.setData(data);
        chart.invalidate();
    }
}
