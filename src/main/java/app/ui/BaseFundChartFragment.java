/*
 * Draws a bar chart of recent prices for the fund whose key is held in FundRepository.cachedKey.
 * loadData pulls historyDays worth of price histories through loadFunds, turns each one into a
 * labeled FundHistory point, and hands the list to applyFunds, which builds one bar data set on
 * the inherited chart. Subclasses set historyDays, valueFormat, chartType and maxVisibleCount in
 * their constructors to get other ranges. applyFunds returns without drawing while the chart field
 * is still null.
 */
package app.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.DataSet;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

import java.util.ArrayList;
import java.util.List;

import app.fund.FundHistory;
import app.fund2.ChartColors;
import app.fund2.DimensionUtils;
import app.portfolio.FundRepository;

import net.aldemex.tsptracker.R;
import net.aldemex.tsptracker.model.FundData;
import net.aldemex.tsptracker.model.PriceHistory;

public class BaseFundChartFragment extends BaseChartFragment {

    /**
     * Passed to FundRepository.getPriceHistories; subclasses in this package change it to 5, 90 or
     * 365.
     */
    public int historyDays = 30;
    public String seriesLabel = "";
    /**
     * DecimalFormat pattern for the value label drawn on each bar: two decimals here, four in
     * ShortRangeChartFragment.
     */
    public String valueFormat = "######.00";

    public BaseFundChartFragment() {
        chartType = 4;
        maxVisibleCount = 25;
    }

    @Override
    public final List<FundData> loadFunds() {
        // Read once up front, so every point in the list is priced for the same fund key.
        String cachedKey = FundRepository.cachedKey;

        FundRepository fundRepository = FundRepository.getInstance();
        List<PriceHistory> priceHistories = fundRepository.getPriceHistories(historyDays);

        ArrayList<FundData> funds = new ArrayList<>();
        // Walks the histories from the end back to the start, so the last element the repository
        // returns becomes the first chart point.
        for (int i = priceHistories.size() - 1; i >= 0; i--) {
            PriceHistory history = priceHistories.get(i);

            FundHistory fund = new FundHistory();
            fund.setLabel(history.getHistoryMonthDay());

            fund.price = history.getStockPrice(cachedKey);
            funds.add(fund);
        }

        return funds;
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_fund_info_chart, null);
        return view;
    }

    @Override
    public void loadData() {
        List<FundData> funds = loadFunds();
        applyFunds(funds);
    }

    @Override
    public void applyFunds(List<FundData> funds) {
        if (chart == null || funds == null)
            return;

        ArrayList<BarEntry> values = new ArrayList<>();
        ArrayList<String> xVals = new ArrayList<>();
        int id = 0;

        float max = 0;
        // The double cast is unchecked: every element must really be a FundHistory, as loadFunds
        // builds them, or the loop throws ClassCastException.
        for (FundHistory data : (List<FundHistory>) (List) funds) {
            float yVal = (float) data.price;
            if (yVal > max)
                max = yVal;

            // The running id is the x index, so bar i lines up with label i in xVals.
            values.add(new BarEntry(yVal, id));
            xVals.add(data.getLabel());

            id++;
        }

        ArrayList dataSets = new ArrayList<>();

        int lineColor = ChartColors.defaultColor;

        // For long range charts, turn the line red when the last value is more than
        // 20% below the highest value.
        if (chartType == 4 || chartType == 5) {
            int lastIndex = funds.size() - 1;
            if (lastIndex >= 0) {
                FundHistory endPoint = (FundHistory) funds.get(lastIndex);
                // Percent change from the highest price to the last one; for a high of 50 and a
                // last price of 38 this is 100 * (38 - 50) / 50 = -24, which is below -20 and
                // turns the bars red.
                float monthChange = 100.0F * (((float) endPoint.price - max) / max);
                if (monthChange < -20.0F) {
                    lineColor = Color.RED;
                }
            }
        }

        DataSet<BarEntry> set = new BarDataSet(values, seriesLabel);
        set.setColor(lineColor);
        set.setValueTextColor(textColor);
        dataSets.add(set);

        ChartData<IBarDataSet> data = new BarData(xVals, dataSets);

        float valueTextSize = DimensionUtils.getChartValueTextSizeDp(requireContext());
        data.setValueTextSize(valueTextSize);
        data.setValueFormatter(new BaseChartFragment.DecimalValueFormatter(valueFormat));

        chart.getLegend().setEnabled(false);

        chart.setData(data);
        chart.invalidate();
    }
}
