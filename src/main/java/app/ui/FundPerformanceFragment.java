/*
 * Charts the monthly returns of the selected funds as grouped bars. loadData, reached from the
 * base onResume, shows a progress bar and asks a download service for 12 monthly returns, passing
 * a ServiceResultReceiver; on API 26 and later this is a job service. onReceiveResult passes the
 * outcome to updateChart, which hides the progress bar. On success, updateChart reads the history
 * back from FundRepository, may add a "My Allocation" series weighted by the contribution
 * allocation, sorts the months and feeds one data set per fund to the chart. An options menu item
 * opens the fund selection screen.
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
import java.util.List;
import java.util.Map;

import app.portfolio.AppSettings;
import app.portfolio.FundRepository;
import app.portfolio.ServiceResultReceiver;
import app.fund.DataSeries;
import app.fund.MonthFundData;
import app.fund.StockInfo;
import app.fund.SymbolCount;
import app.fund2.ChartColors;
import app.fund2.DimensionUtils;
import net.aldemex.tsptracker.R;
import net.aldemex.tsptracker.SelectFundPerformanceActivity;
import net.aldemex.tsptracker.model.ContributionAllocation;
import net.aldemex.tsptracker.model.FundData;
import net.aldemex.tsptracker.service.FundPerformanceJobService;
import net.aldemex.tsptracker.service.FundPerformanceService;

public class FundPerformanceFragment extends BaseChartFragment implements ServiceResultReceiver.ResultListener {
    public ServiceResultReceiver resultReceiver;
    public ProgressBar progressBar;
    public List<MonthFundData> monthlyReturns;

    /**
     * These settings are read by createChart during the base onResume: chartType 1 draws x-axis
     * grid lines, and the y-axis formatter shows one decimal digit.
     */
    public FundPerformanceFragment() {
        super();
        this.yAxisFormatter = new DefaultYAxisValueFormatter(1);
        this.chartType = 1;
        // In portrait, at most 20 bar values get labels; otherwise 30.
        this.maxVisibleCount = AppSettings.getInstance().isPortrait() ? 20 : 30;
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // The receiver is given a Handler bound to the main looper; updateChart changes views.
        resultReceiver = new ServiceResultReceiver(new Handler(Looper.getMainLooper()));
        resultReceiver.listener = this;
    }

    @Override
    public final void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.fund_performance_menu, menu);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_fund_performance_chart, null);
    }

    @Override
    public final boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_fund_select:
                Intent intent = new Intent(getActivity(), SelectFundPerformanceActivity.class);
                // Tells the selection screen which chart opened it.
                intent.putExtra("ActivityReferer", "FUND_CHART");
                startActivity(intent);
                return true;
            }
        // Any other item returns false, so other handlers can act on it.
        return false;
    }

    @Override
    public final void onPause() {
        super.onPause();
        resultReceiver.listener = null;
    }

    @Override
    public final void onResume() {
        // super.onResume builds the chart and calls loadData, which sends the request; the
        // listener cleared in onPause is then set again.
        super.onResume();
        resultReceiver.listener = this;
    }

    @Override
    public final void loadData() {
        Intent details;

        // Show progress while the monthly returns are downloaded
        progressBar = (ProgressBar) getView().findViewById(R.id.annual_progress_bar);
        progressBar.setVisibility(View.VISIBLE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            details = new Intent(requireContext(), FundPerformanceJobService.class);
            details.setAction("tsptracker.FUND_MONTHLY_RETURN_DOWNLOAD_ACTION");
            // The count of 12 matches the 12 months that updateChart reads back from
            // FundRepository.
            details.putExtra("tsptracker.NUMBER_OF_MONTHLY_RETURNS", 12);
            details.putExtra("resultReceiver", resultReceiver);
            FundPerformanceJobService.startJob(requireContext(), details);
        } else {
            details = new Intent(requireContext(), FundPerformanceService.class);
            details.setAction("tsptracker.FUND_MONTHLY_RETURN_DOWNLOAD_ACTION");
            details.putExtra("tsptracker.NUMBER_OF_MONTHLY_RETURNS", 12);
            details.putExtra("resultReceiver", resultReceiver);
            requireContext().startService(details);
        }
    }

    @Override
    public final void onReceiveResult(int resultCode, Bundle resultData) {

        int statusType;
        int statusCode;
        // Code 2 draws only when the bundle reports status type 600 with code 0. Code 3 only hides
        // the progress bar. Other codes do nothing.
        switch (resultCode) {

            case 2:
                if (resultData == null) {
                    return;
                }

                statusType = resultData.getInt("ServiceStatusType");
                statusCode = resultData.getInt("ServiceStatusCode");

                if (statusType == 600 &&
                    statusCode == 0) {
                    updateChart(2);
                }
                break;

            case 3:
                updateChart(3);
                break;
        }
    }

    /**
     * Hides the progress bar for both outcomes, but only status 2 rebuilds the chart. It relies on
     * loadData having set progressBar and on the base onResume having created chart.
     */
    public final void updateChart(int serviceStatus) {
        progressBar.setVisibility(View.INVISIBLE);
        if (serviceStatus == 2) {
            // The result bundle carries no returns; they are read back from FundRepository.
            monthlyReturns = FundRepository.getMonthlyFundReturnHistory(12);

            List<StockInfo> list = FundRepository.getSelectedFunds(true);

            ContributionAllocation allocation;
            // The allocation series is built only when the repository reports that it should be
            // shown.
            if (FundRepository.getInstance().isContributionAllocationShown()) {
                allocation = FundRepository.getInstance().getContributionAllocation();
            } else {
                allocation = null;
            }

            List<MonthFundData> funds = monthlyReturns;

            // Add a contribution series weighted by the contribution allocation.
            if (allocation != null && funds != null && funds.size() != 0) {
                List<SymbolCount> allocationList = allocation.getAllocations();

                if ((allocationList != null) && (allocationList.size() != 0)) {
                    // One weight per symbol; if a symbol repeats, its last count wins.
                    HashMap<String, Integer> fundDistribution = new HashMap<>();
                    for (SymbolCount fundWeight : allocationList) {
                        fundDistribution.put(fundWeight.symbol, fundWeight.count);
                    }

                    if (fundDistribution.size() != 0) {

                        // Create a copy of the funds, since we're going to modify them.
                        List<MonthFundData> copyFunds = new ArrayList<>();
                        for (MonthFundData rollingData : funds) {
                            MonthFundData copy = new MonthFundData(rollingData);
                            copyFunds.add(copy);
                        }

                        // Need to create contribution series
                        for (int i =0, len = copyFunds.size(); i < len; i++) {
                            MonthFundData rollingData = copyFunds.get(i);

                            // For each month, iterate through each fund, calculate the allocation and add it to the total
                            Map<String, Double> dataMap = rollingData.getData();
                            // A month without a data map gets no CONTRIB value.
                            if (dataMap == null) {
                                continue;
                            }

                            Object[] symbols = fundDistribution.keySet().toArray();
                            double aggregateValue = 0.0;
                            for (Object symbolObject : symbols) {
                                String symbol = (String)symbolObject;
                                double percent = fundDistribution.get(symbol).intValue();
                                double value = dataMap.get(symbol).doubleValue();
                                // Every allocated symbol needs a value in each month's map.
                                // Example: weights G 40 and C 60 with returns 0.3 and 2.0 give
                                // 0.3*40/100 + 2.0*60/100 = 0.12 + 1.2 = 1.32.
                                aggregateValue += value * percent / 100.0;
                            }

                            // Add aggregate contribution value to data map
                            dataMap.put("CONTRIB", aggregateValue);
                        }

                        // Use the new array of month data
                        funds = copyFunds;
                    }
                }
            }

            // From here on, monthlyReturns is either the repository list or the list of copies
            // that carry CONTRIB.
            monthlyReturns = funds;

            // Add a fund entry for the contribution series when it was calculated; an empty
            // history has no sample month.
            MonthFundData sampleFund = monthlyReturns.isEmpty() ? null : monthlyReturns.get(0);
            Map<String, Double> sampleData = sampleFund == null ? null : sampleFund.getData();
            if (sampleData != null && sampleData.containsKey("CONTRIB")) {
                // The symbol CONTRIB ties this entry to the value added to each month and to its
                // chart color; abbreviatedName, "My Allocation", becomes the legend label.
                StockInfo contributionFund = new StockInfo("CONTRIB",
                    "My Allocation", "My Allocation", "My Allocation",false, 999);
                list.add(contributionFund);
            }

            // Sorting uses MonthFundData's own ordering and happens before the series are built,
            // so the bars and the x labels share one order.
            Collections.sort(this.monthlyReturns);

            List<DataSeries> dataSeries = new ArrayList<>();
            if (list.size() > 0) {

                // One series per fund, holding that fund's value for each month in order; CONTRIB,
                // when it is added, comes last.
                for (int i = 0, len = list.size(); i < len; i++) {
                    StockInfo fundInfo = list.get(i);
                    String symbol = fundInfo.tickerSymbol;
                    List<MonthFundData> months = this.monthlyReturns;
                    String name = fundInfo.abbreviatedName;

                    ArrayList<Double> dataValues = new ArrayList<Double>();

                    for (int j = 0; j < months.size(); j++) {
                        double monthValue = months.get(j).getData(symbol);
                        dataValues.add(Double.valueOf(monthValue));
                    }

                    DataSeries series = new DataSeries();
                    series.key = symbol;
                    series.label = name;
                    series.values = dataValues;
                    dataSeries.add(series);
                }
            }

            ArrayList dataSets = new ArrayList<>();
            for (DataSeries series : dataSeries) {

                List<Double> values = series.values;

                ArrayList<BarEntry> entries = new ArrayList<BarEntry>();
                // Each series has one value per month, so i is both the list position and the
                // bar's x index.
                for (int i = 0; i < monthlyReturns.size(); i++) {
                    double d = values.get(i).doubleValue();
                    entries.add(new BarEntry((float)d, i));
                }

                DataSet<BarEntry> dataSet = new BarDataSet(entries, series.label);
                // Color is looked up by symbol, so CONTRIB gets whatever ChartColors returns for
                // that key.
                dataSet.setColor(ChartColors.getFundColor(series.key));
                dataSet.setValueTextColor(textColor);
                dataSets.add(dataSet);
            }

            ArrayList<String> xVals = new ArrayList<String>();

            // The labels follow the sorted months, one under each group of bars.
            for (MonthFundData ret : monthlyReturns) {
                xVals.add(ret.getLabel());
            }

            ChartData<IBarDataSet> data = new BarData(xVals,dataSets);
            data.setValueTextSize(DimensionUtils.getChartValueTextSizeDp(requireContext()));

            // Show only 2 decimals
            data.setValueFormatter(new BaseChartFragment.DecimalValueFormatter());
            chart.setData(data);

            // Redraw with the new data
            chart.invalidate();
        }
    }

    @Override
    public final List<FundData> loadFunds() {
        throw new RuntimeException("Not implemented for monthly returns.");
    }
}
