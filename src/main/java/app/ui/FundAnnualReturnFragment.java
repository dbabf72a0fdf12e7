/*
 * Shows yearly returns of the selected funds as grouped bars, with one bar set per fund and one x
 * position per year row. loadData starts a download and hands it a ServiceResultReceiver whose
 * callbacks run on the main thread. It uses a job service from Android O on and a plain service
 * before that. onReceiveResult routes the outcome to handleDownloadComplete, which hides the
 * progress bar and, on success, sorts the repository's annual returns and passes them to
 * setChartData. applyFunds takes the same path for rows handed to it. When the contribution
 * allocation is shown, setChartData also adds a weighted My Allocation series.
 */
package app.ui;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.DataSet;
import com.github.mikephil.charting.formatter.DefaultYAxisValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import app.fund.DataSeries;
import app.fund.StockInfo;
import app.fund.SymbolCount;
import app.fund2.ChartColors;
import app.fund2.DimensionUtils;
import app.portfolio.AppSettings;
import app.portfolio.FundRepository;
import app.portfolio.ServiceResultReceiver;
import net.aldemex.tsptracker.R;
import net.aldemex.tsptracker.SelectFundPerformanceActivity;
import net.aldemex.tsptracker.model.ContributionAllocation;
import net.aldemex.tsptracker.model.FundAnnualReturn;
import net.aldemex.tsptracker.model.FundData;
import net.aldemex.tsptracker.service.FundPerformanceJobService;
import net.aldemex.tsptracker.service.FundPerformanceService;

public class FundAnnualReturnFragment extends BaseChartFragment implements ServiceResultReceiver.ResultListener {
    public ServiceResultReceiver receiver;
    public ProgressBar progressBar;

    public FundAnnualReturnFragment() {
        // Y-axis labels get one decimal place.
        yAxisFormatter = new DefaultYAxisValueFormatter(1);
        chartType = 2;
        // In portrait, at most 20 bar values get labels instead of 30.
        maxVisibleCount = (AppSettings.getInstance().isPortrait()) ? 20:30;
    }
    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setHasOptionsMenu(true);
        // Binding to the main looper delivers service results on the UI thread, where the chart
        // and progress bar can be changed.
        receiver = new ServiceResultReceiver(new Handler(Looper.getMainLooper()));
        receiver.listener = this;
    }

    @Override
    public final void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        menuInflater.inflate(R.menu.fund_performance_menu, menu);
    }

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        return layoutInflater.inflate(R.layout.fragment_fund_performance_chart, null);
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem menuItem) {
        if (menuItem.getItemId() != R.id.action_fund_select) {
            return false;
        }
        Intent intent = new Intent(getActivity(), SelectFundPerformanceActivity.class);
        intent.putExtra("ActivityReferer", "FUND_CHART");
        startActivity(intent);
        return true;
    }

    @Override
    public final void onPause() {
        super.onPause();
        // Detaching the listener drops results that arrive while paused; onResume reattaches it, so
        // a download finishing in between is not shown.
        receiver.listener = null;
    }

    @Override
    public final void onResume() {
        super.onResume();
        receiver.listener = this;
    }

    @Override
    public final void onReceiveResult(int resultCode, Bundle bundle) {
        // Code 3 only hides the progress bar. Code 2 redraws only with status type 600 and status
        // code 0, and any other combination leaves the bar showing.
        if (resultCode != 2) {
            if (resultCode == 3) {
                handleDownloadComplete(3);
                return;
            }
            return;
        }
        if (bundle != null) {
            int statusType = bundle.getInt("ServiceStatusType");
            int statusCode = bundle.getInt("ServiceStatusCode");
            if (statusType == 600 && statusCode == 0) {
                handleDownloadComplete(2);
            }
        }
    }

    @Override
    public final void loadData() {
        // progressBar is assigned only here, so handleDownloadComplete depends on loadData having
        // run first.
        progressBar = getView().findViewById(R.id.annual_progress_bar);
        progressBar.setVisibility(View.VISIBLE);

        // From Android O on, background service starts are restricted, so the request goes through
        // the job service. Older versions start the service directly, with the same action and
        // receiver.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Intent jobServiceIntent = new Intent(requireContext(), FundPerformanceJobService.class);
            jobServiceIntent.setAction("tsptracker.FUND_ANNUAL_RETURN_DOWNLOAD_ACTION");
            jobServiceIntent.putExtra("resultReceiver", receiver);
            FundPerformanceJobService.startJob(requireContext(), jobServiceIntent);
        } else {
            Intent intent = new Intent(requireContext(), FundPerformanceService.class);
            intent.setAction("tsptracker.FUND_ANNUAL_RETURN_DOWNLOAD_ACTION");
            intent.putExtra("resultReceiver", receiver);
            requireContext().startService(intent);
        }
    }

    public final void handleDownloadComplete(int resultCode) {
        progressBar.setVisibility(View.INVISIBLE);

        if (resultCode == 2) {
            List<FundData> annualReturnList = FundRepository.getAnnualReturns();
            // Sorting uses FundData's natural ordering, and the bars' x positions follow this
            // order.
            Collections.sort(annualReturnList);
            setChartData(annualReturnList);
        }
    }

    @Override
    public final List<FundData> loadFunds() {
        return FundRepository.getAnnualReturns();
    }

    @Override
    public final void applyFunds(List<FundData> funds) {
        // A null list leaves the chart as it is. Otherwise the list is sorted in place, so the
        // caller's list is reordered.
        if (funds == null) return;
        Collections.sort(funds);
        setChartData(funds);
    }

    @Override
    public final void setChartData(List<FundData> chartData) {
        List<StockInfo> funds = FundRepository.getSelectedFunds(true);
        // A null allocation turns the My Allocation series off, and rows stays the unchanged input
        // list.
        ContributionAllocation allocation = (FundRepository.isContributionAllocationShown()) ? FundRepository.getInstance().getContributionAllocation() : null;
        List<FundData> rows = chartData;

        // Adds a "CONTRIB" value per year: the return weighted by the contribution allocation,
        // only when every allocated fund has a value for that year
        if (allocation != null && chartData != null && chartData.size() != 0) {
            // Maps each allocated symbol to its percentage. A repeated symbol keeps only its last
            // count.
            Map<String, Integer> map = new HashMap<>();
            for (SymbolCount allocCountByName : allocation.getAllocations()) {
                map.put(allocCountByName.symbol, allocCountByName.count);
            }
            if (map.size() != 0) {
                List<FundData> tmpChartData = new ArrayList<>();
                rows = tmpChartData;
                Iterator<FundData> it = chartData.iterator();
                while (it.hasNext()) {
                    // Each row must be a FundAnnualReturn or the cast throws. CONTRIB is written
                    // through these new objects, and rows now refers to them.
                    tmpChartData.add(new FundAnnualReturn((FundAnnualReturn) it.next()));
                }
                for (int i = 0; i < tmpChartData.size(); i++) {
                    Map<String, Double> data = ((FundAnnualReturn) tmpChartData.get(i)).getData();
                    double tmpTotal = 0.0d;
                    boolean allFundsPresent = true;
                    for (Object key : map.keySet().toArray()) {
                        String symbol = (String) key;
                        double count = (double) map.get(symbol).intValue();
                        if (data.containsKey(symbol)) {
                            // For example, suppose fund A is allocated 60 and fund B 40, and in
                            // some year A returned 10.0 and B returned 20.0. The total is 10.0 *
                            // 60 / 100 + 20.0 * 40 / 100 = 14.0. If B had no value that year,
                            // allFundsPresent turns false and that year gets no CONTRIB.
                            tmpTotal += (data.get(symbol).doubleValue() * count) / 100.0d;
                        } else {
                            allFundsPresent = false;
                        }
                    }
                    if (allFundsPresent) {
                        data.put("CONTRIB", Double.valueOf(tmpTotal));
                    }
                }
            }
        }

        // Only the first row decides whether the CONTRIB series is added; an empty list adds none.
        if (!rows.isEmpty() && rows.get(0).getData().containsKey("CONTRIB")) {
            // A placeholder StockInfo with ticker CONTRIB, so the series loop reads the weighted
            // values with getData under that key.
            StockInfo contribFund = new StockInfo("CONTRIB", "My Allocation", "My Allocation", "My Allocation", false, 999);
            funds.add(contribFund);
        }

        List<DataSeries> chartList = new ArrayList<>();
        if (funds.size() > 0) {
            for (StockInfo fundInfo : funds) {
                String symbol = fundInfo.tickerSymbol;
                String abbreviatedName = fundInfo.abbreviatedName;
                List<Double> dataList = new ArrayList<>();
                for (int rowIndex = 0; rowIndex < rows.size(); rowIndex++) {
                    // One value per row, in row order. For a year that lacks the symbol, the value
                    // is whatever getData returns.
                    dataList.add(Double.valueOf(rows.get(rowIndex).getData(symbol)));
                }
                DataSeries fundChartData = new DataSeries();
                fundChartData.key = symbol;
                fundChartData.label = abbreviatedName;
                fundChartData.values = dataList;
                chartList.add(fundChartData);
            }
        }

        List chartDataSet = new ArrayList<>();
        Iterator<DataSeries> seriesIterator = chartList.iterator();
        while (seriesIterator.hasNext()) {
            DataSeries fundChartData = seriesIterator.next();
            List<Double> seriesValues = fundChartData.values;
            ArrayList<BarEntry> values = new ArrayList<>();
            // Counting by chartData matches rows, because rows is either chartData itself or a new
            // list with one entry per chartData row.
            for (int index = 0; index < chartData.size(); index++) {
                values.add(new BarEntry((float) seriesValues.get(index).doubleValue(), index));
            }
            DataSet<BarEntry> dataSet = new BarDataSet(values, fundChartData.label);
            // Bar color is chosen by ticker, so the CONTRIB series gets whatever ChartColors
            // assigns to that key.
            dataSet.setColor(ChartColors.getFundColor(fundChartData.key));
            dataSet.setValueTextColor(textColor);
            chartDataSet.add(dataSet);
        }

        List<String> x = new ArrayList<>();
        // X labels come from the input rows, in the same order as the bar indexes.
        for (FundData fundData : chartData) {
            x.add(fundData.getLabel());
        }
        ChartData<IBarDataSet> barData = new BarData(x, chartDataSet);
        barData.setValueTextSize(DimensionUtils.getChartValueTextSizeDp(requireContext()));
        barData.setValueFormatter(new DecimalValueFormatter());
        chart.setData(barData);
        chart.invalidate();
    }
}
