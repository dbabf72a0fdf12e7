/*
 * Shows 1-, 3-, 5- and 10-year average returns of the selected funds as four groups of bars, with
 * one bar set per fund. loadData starts the average return download, adding CFUND as a fund symbol
 * extra, and onReceiveResult passes the outcome to handleDownloadComplete. On success, that method
 * turns FundRepository's average returns into SummaryRow objects. When the contribution allocation
 * is shown, it appends a weighted combined row and a My Allocation fund entry. It then makes one
 * bar set per fund for each row whose symbol matches.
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
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import app.fund.AverageReturn;
import app.fund.StockInfo;
import app.fund.SummaryRow;
import app.fund.SymbolCount;
import app.fund2.ChartColors;
import app.fund2.DimensionUtils;
import app.fund2.FundCalculator;
import app.portfolio.FundRepository;
import app.portfolio.ServiceResultReceiver;
import net.aldemex.tsptracker.R;
import net.aldemex.tsptracker.SelectFundPerformanceActivity;
import net.aldemex.tsptracker.model.ContributionAllocation;
import net.aldemex.tsptracker.model.FundData;
import net.aldemex.tsptracker.service.FundPerformanceJobService;
import net.aldemex.tsptracker.service.FundPerformanceService;

public class FundAverageReturnFragment extends BaseChartFragment implements ServiceResultReceiver.ResultListener {
    public ServiceResultReceiver receiver;
    public ProgressBar progressBar;

    public FundAverageReturnFragment() {
        // Y-axis labels get one decimal place.
        yAxisFormatter = new DefaultYAxisValueFormatter(1);
        chartType = 7;
    }
    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setHasOptionsMenu(true);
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
        // Clearing the listener stops result callbacks into this fragment while it is paused, and
        // onResume sets it back.
        receiver.listener = null;
    }

    @Override
    public final void onResume() {
        super.onResume();
        receiver.listener = this;
    }

    @Override
    public final void onReceiveResult(int resultCode, Bundle bundle) {
        // Only code 2 with status type 600 and status code 0 redraws the chart. Code 3 just hides
        // the progress bar, and other results change nothing.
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
        progressBar = getView().findViewById(R.id.annual_progress_bar);
        progressBar.setVisibility(View.VISIBLE);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Intent jobServiceIntent = new Intent(requireContext(), FundPerformanceJobService.class);
            jobServiceIntent.setAction("tsptracker.FUND_AVERAGE_RETURN_DOWNLOAD_ACTION");
            // Unlike the annual download, this request names a fund symbol, CFUND, as an extra.
            jobServiceIntent.putExtra("tsptracker.FUND_SYMBOL", "CFUND");
            jobServiceIntent.putExtra("resultReceiver", receiver);
            FundPerformanceJobService.startJob(requireContext(), jobServiceIntent);
        } else {
            Intent intent = new Intent(requireContext(), FundPerformanceService.class);
            intent.setAction("tsptracker.FUND_AVERAGE_RETURN_DOWNLOAD_ACTION");
            intent.putExtra("tsptracker.FUND_SYMBOL", "CFUND");
            intent.putExtra("resultReceiver", receiver);
            requireContext().startService(intent);
        }
    }

    public final void handleDownloadComplete(int resultCode) {
        // progressBar is assigned only in loadData, so this method must run after it.
        progressBar.setVisibility(View.INVISIBLE);

        if (resultCode == 2) {
            List<SummaryRow> dataList = new ArrayList<>();
            Map<String, AverageReturn> averageReturnMap = FundRepository.getAverageReturns();
            // One SummaryRow per average return. Row order follows the map's key order, but bar
            // set order comes from the fund list.
            for (Object key : averageReturnMap.keySet().toArray()) {
                dataList.add(new SummaryRow(averageReturnMap.get(key.toString())));
            }
            List<StockInfo> funds = FundRepository.getSelectedFunds(true);
            if (FundRepository.isContributionAllocationShown()) {
                ContributionAllocation allocation = FundRepository.getInstance().getContributionAllocation();
                if (dataList.size() != 0) {
                    HashMap<String, Integer> map = new HashMap<>();
                    boolean hasLifecycleFund = false;
                    for (SymbolCount allocCountByName : allocation.getAllocations()) {
                        String fundSymbol = allocCountByName.symbol;
                        // A lifecycle fund anywhere in the allocation is recorded for the period
                        // rule applied to the combined row.
                        if (FundCalculator.lifecycleFunds.contains(fundSymbol)) {
                            hasLifecycleFund = true;
                        }
                        map.put(fundSymbol, allocCountByName.count);
                    }

                    if (map.size() != 0) {
                        // Returns of the allocated funds, weighted by their allocation percentage
                        List<SummaryRow> tmpChartData = new ArrayList<>();
                        // The combined row is appended to this copy rather than to the list built
                        // above.
                        tmpChartData.addAll(dataList);

                        double threeYr = 0.0d;
                        double oneYr = 0.0d;
                        double fiveYr = 0.0d;
                        double tenYr = 0.0d;
                        double oneYrInflationAdj = 0.0d;

                        for (int j = 0; j < dataList.size(); j++) {
                            SummaryRow data = dataList.get(j);
                            String symbol = data.symbol;
                            if (map.containsKey(symbol)) {
                                double percentage = map.get(symbol);
                                // Each period sums return times percentage over 100 across
                                // allocated funds. For example, 8.0 at 70 and 4.0 at 30 give 5.6 +
                                // 1.2 = 6.8. An allocated fund with no row adds nothing, and the
                                // total is not rescaled.
                                oneYr += (data.oneYear * percentage) / 100.0d;
                                threeYr += (data.threeYear * percentage) / 100.0d;
                                fiveYr += (data.fiveYear * percentage) / 100.0d;
                                tenYr += (data.tenYear * percentage) / 100.0d;
                                // The inflation-adjusted one-year return is weighted the same way
                                // and stored on the row. Only the four period values become bars.
                                oneYrInflationAdj = (percentage * data.otherReturn) / 100.0d + oneYrInflationAdj;
                            }
                        }

                        SummaryRow combinedRow = new SummaryRow();
                        combinedRow.oneYear = oneYr;
                        // Longer periods are left at zero when a lifecycle fund is mixed with other funds
                        if (hasLifecycleFund && map.size() > 1) {
                            combinedRow.threeYear = 0.0d;
                            combinedRow.fiveYear = 0.0d;
                            combinedRow.tenYear = 0.0d;
                        } else {
                            combinedRow.threeYear = threeYr;
                            combinedRow.fiveYear = fiveYr;
                            combinedRow.tenYear = tenYr;
                        }
                        combinedRow.otherReturn = oneYrInflationAdj;
                        dataList = tmpChartData;
                        dataList.add(combinedRow);
                    }
                }
                // The CONTRIB fund is appended whenever the allocation is shown, even when no rows
                // or no allocated symbols produced a combined row.
                StockInfo contribFund = new StockInfo("CONTRIB", "My Allocation", "My Allocation", "My Allocation", false, 999);
                funds.add(contribFund);
            }

            List chartDataSet = new ArrayList<>();
            Iterator<StockInfo> fundIterator = funds.iterator();
            while (fundIterator.hasNext()) {
                StockInfo fundInfo = fundIterator.next();
                String symbol = fundInfo.tickerSymbol;
                String abbreviatedName = fundInfo.abbreviatedName;
                Iterator<SummaryRow> rowIterator = dataList.iterator();
                while (rowIterator.hasNext()) {
                    SummaryRow row = rowIterator.next();
                    // A fund gets one bar set for each row with its symbol, and none if no row
                    // matches. Bar indexes 0 to 3 line up with the four x labels below.
                    if (symbol.equals(row.symbol)) {
                        ArrayList<BarEntry> values = new ArrayList<>();
                        values.add(new BarEntry((float) row.oneYear, 0));
                        values.add(new BarEntry((float) row.threeYear, 1));
                        values.add(new BarEntry((float) row.fiveYear, 2));
                        values.add(new BarEntry((float) row.tenYear, 3));
                        DataSet<BarEntry> dataSet = new BarDataSet(values, abbreviatedName);
                        dataSet.setColor(ChartColors.getFundColor(symbol));
                        dataSet.setValueTextColor(textColor);
                        chartDataSet.add(dataSet);
                    }
                }
            }
            // Fixed labels for the four period groups, in the same order as the bar indexes.
            List<String> x = new ArrayList<>();
            x.add("1-Year");
            x.add("3-Year");
            x.add("5-Year");
            x.add("10-Year");
            ChartData<IBarDataSet> barData = new BarData(x, chartDataSet);
            barData.setValueTextSize(DimensionUtils.getChartValueTextSizeDp(requireContext()));
            barData.setValueFormatter(new DecimalValueFormatter());
            chart.setData(barData);
            chart.invalidate();
        }
    }
    @Override
    public final List<FundData> loadFunds() { throw new RuntimeException("Not implemented for annual/average returns."); }
}
