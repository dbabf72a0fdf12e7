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

import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import app.format.DecimalAxisFormatter;
import app.fund.LabeledCandleEntry;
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

/**
 * Candle chart of monthly high, low, open and close prices for the selected fund, built from the
 * stored monthly price file and refreshed by a background download when that file is stale.
 */
public class MonthlyPriceChartFragment extends BaseFundChartFragment implements ServiceResultReceiver.ResultListener, u1.a_2 {

    public ServiceResultReceiver receiver;
    public ProgressBar progressBar;

    public MonthlyPriceChartFragment() {
        // Chart type 6 sits outside the 4 and 5 checked by the base class, so the base red-line
        // rule never runs for this chart.
        chartType = 6;
        yAxisFormatter = new DecimalAxisFormatter(new DecimalFormat("$#,###"), 5);
        // A year of history, in line with the 12-month threshold used in loadData.
        historyDays = 365;
    }

    @Override
    public final void F(Bundle savedInstanceState) {
        super.F(savedInstanceState);
        // Results are posted on the main looper, so onReceiveResult can touch the progress bar and
        // chart directly.
        receiver = new ServiceResultReceiver(new Handler(Looper.getMainLooper()));
        receiver.listener = this;
    }

    @Override
    public final void loadData() {

        // H is the fragment's view; it is null before the view is created or after it is
        // destroyed, and findViewById below needs it.
        View view = H;
        if (view == null)
            return;

        progressBar = view.findViewById(R.id.fund_progress_bar);

        List<MonthlyPrice> monthlyPrices = loadMonthlyPrices();

        // Stored months are read in file order, so the last entry is taken as the most recent
        // month.
        int monthCount = monthlyPrices.size();
        boolean needDownload = true;

        // Download monthly prices if less than 12 months of data.
        if (monthCount >= 12)
        {
            // Only reached with at least 12 entries, so monthCount - 1 is a valid index.
            MonthlyPrice currentMonth = monthlyPrices.get(monthCount - 1);
            g5.a_2 lastMonthDate = new DateTime().p(1);

            // Skip the download when the latest stored month matches this date.
            if (lastMonthDate.j() == currentMonth.getYear() && lastMonthDate.i() == currentMonth.getMonth())
                needDownload = false;
        }

        // A download is requested when fewer than 12 months are stored or the newest one is not
        // the month found above; the chart is then drawn only once the result arrives.
        if (needDownload) {
            DateTime endDate = new DateTime();
            // The 13-month span covers a full year plus the month before it, enough to rebuild the
            // 12 months the check above expects.
            DateTime startDate = new DateTime().p(13);
            k5.a_2 fmt = org.joda.time.format.a_2.a("MM/dd/yyyy");

            progressBar.setVisibility(View.VISIBLE);

            // API 26 and later limit background services, so a job is started there; both paths
            // send the same action, dates and receiver.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                Intent intent = new Intent(l(), PriceHistoryJobService.class);
                intent.setAction("tsptracker.MONTHLY_PRICE_DOWNLOAD_ACTION");
                intent.putExtra("tsptracker.PRICE_HISTORY_START_DATE", fmt.e(startDate));
                intent.putExtra("tsptracker.PRICE_HISTORY_END_DATE", fmt.e(endDate));
                // The download reports back through this receiver; it has to be created in F
                // before loadData runs.
                intent.putExtra("priceReceiver", receiver);
                PriceHistoryJobService.startJob(l(), intent);
            } else {
                Intent intent = new Intent(l(), PriceHistoryService.class);
                intent.setAction("tsptracker.MONTHLY_PRICE_DOWNLOAD_ACTION");
                intent.putExtra("tsptracker.PRICE_HISTORY_START_DATE", fmt.e(startDate));
                intent.putExtra("tsptracker.PRICE_HISTORY_END_DATE", fmt.e(endDate));
                intent.putExtra("priceReceiver", receiver);
                l().startService(intent);
            }
        } else {
            showPrices(monthlyPrices);
        }
    }

    @Override
    public final n1.d_2 createChart() {

        Context context = l();
        final int axisTextColor = t.a_2.b(context, R.color.xAxisText);

        n1.c chart = new n1.c(context);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        chart.setLayoutParams(params);
        chart.setDescription("");
        chart.setHighlightPerDragEnabled(false);
        chart.setExtraBottomOffset(10f);
        chart.setDrawGridBackground(false);
        chart.setPinchZoom(false);
        chart.setHighlightPerTapEnabled(true);
        chart.setMarkerView(new ChartMarkerView(l()));

        XAxis xAxis = chart.getXAxis();
        xAxis.h = true;
        xAxis.t = XAxis.XAxisPosition.BOTTOM;
        xAxis.f = false;
        xAxis.g = true;
        xAxis.q = 2;
        xAxis.e = axisTextColor;

        float axisLabelTextSize = DimensionUtils.getAxisLabelTextSizeDp(l());
        xAxis.a(axisLabelTextSize);

        YAxis leftAxis = chart.getAxisLeft();
        leftAxis.h = true;
        leftAxis.v = 25f;
        leftAxis.w = 25f;

        leftAxis.g = true;
        leftAxis.f = true;
        leftAxis.s = true;

        leftAxis.t = axisTextColor;
        leftAxis.h();
        leftAxis.e = axisTextColor;
        leftAxis.a(axisLabelTextSize);

        // Format Y axis prices.
        if (yAxisFormatter != null)
            leftAxis.g(yAxisFormatter);

        YAxis rightAxis = chart.getAxisRight();
        rightAxis.a = false;

        return chart;
    }

    // Receives monthly price download completion notification.
    @Override
    public final void onReceiveResult(int resultCode, Bundle resultData) {
        // Code 2 is a finished command and code 3 ends the wait without redrawing; any other code
        // leaves the progress bar as it is.
        switch(resultCode) {
            case 2:
                if (resultData != null) {
                    int dataType = resultData.getInt("ServiceStatusType");
                    int status = resultData.getInt("ServiceStatusCode");

                    // Ignore other finished commands.
                    if (dataType == 100
                            && status == 0) {

                        progressBar.setVisibility(View.INVISIBLE);
                        List<MonthlyPrice> monthlyPrices = loadMonthlyPrices();
                        showPrices(monthlyPrices);
                    }
                }
                break;
            case 3:
                progressBar.setVisibility(View.INVISIBLE);
                break;
        }
    }

    /**
     * Returns an empty list, never null, when the file is missing or empty; lines the parser turns
     * into null are dropped.
     */
    public final List<MonthlyPrice> loadMonthlyPrices() {
        FundRepository fundRepository = FundRepository.getInstance();
        ArrayList<MonthlyPrice> monthlyPrices = new ArrayList<>();

        List<String> lines = FundRepository.readLines("monthly_prices.data");
        if (lines != null && lines.size() > 0) {
            for (String line : lines) {
                MonthlyPrice monthlyPrice = fundRepository.jsonParser.b(line, MonthlyPrice.class);
                if (monthlyPrice != null) {
                    monthlyPrices.add(monthlyPrice);
                }
            }
        }

        return monthlyPrices;
    }

    public final void showPrices(List<MonthlyPrice> monthlyPrices) {

        // The selected fund's ticker, set by the fund spinner; months with no price for it are
        // skipped.
        String fundSymbol = FundRepository.cachedKey;

        ArrayList<p1.i_2> values = new ArrayList<>();
        ArrayList<String> months = new ArrayList<>();
        // X indices stay contiguous because id only moves on for months that have a price; skipped
        // months leave no gap.
        int id = 0;

        for (MonthlyPrice monthlyPrice : monthlyPrices) {
            // The cast expects each month's data map to hold StockPrice values keyed by ticker.
            StockPrice price = (StockPrice) monthlyPrice.getData().get(fundSymbol);

            if (price != null) {
                values.add(new LabeledCandleEntry(monthlyPrice.getFullYearLabel(), id,
                        (float) price.high,
                        (float) price.low,
                        (float) price.open,
                        (float) price.close));

                months.add(monthlyPrice.getLabel());
                id++;
            }
        }

        p1.h_2 set = new p1.h_2(values, seriesLabel);
        set.C0(ChartColors.getFundColor(fundSymbol));

        set.y = t.a_2.b(l(), R.color.textColor);
        // Shadow width of 0.9, passed through w1.g_2.c.
        set.q = w1.g_2.c(0.9f);
        set.x = Color.RED;
        set.u = Paint.Style.FILL_AND_STROKE;
        set.w = ChartColors.defaultColor;
        set.t = Paint.Style.FILL_AND_STROKE;
        set.v = Color.BLUE;
        set.g = false;

        p1.j_2<t1.c> data = new p1.g_2(months, set);
        data.j(10f);

        // A single fund series needs no legend.
        chart.getLegend().a = false;

        chart.setData(data);
        chart.invalidate();
    }
}
