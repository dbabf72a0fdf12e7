package app.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import app.fund.FundDataPoint;
import app.fund2.ChartColors;
import app.fund2.DimensionUtils;
import app.portfolio.FundRepository;

import net.aldemex.tsptracker.R;
import net.aldemex.tsptracker.model.FundData;
import net.aldemex.tsptracker.model.PriceHistory;

/**
 * Shared base for fund price charts: reads the last historyDays of price history for the selected
 * fund and draws it as one series.
 */
public class BaseFundChartFragment extends BaseChartFragment {

    public int historyDays = 30;
    public String seriesLabel = "";
    public String valueFormat = "######.00";

    public BaseFundChartFragment() {
        chartType = 4;
        maxVisibleCount = 25;
    }

    @Override
    public final List<FundData> loadFunds() {
        String cachedKey = FundRepository.cachedKey;

        FundRepository fundRepository = FundRepository.getInstance();
        // Histories come back newest first, so the loop walks backward to plot oldest to newest
        // from left to right.
        List<PriceHistory> priceHistories = fundRepository.getPriceHistories(historyDays);

        ArrayList<FundData> funds = new ArrayList<>();
        for (int i = priceHistories.size() - 1; i >= 0; i--) {
            PriceHistory history = priceHistories.get(i);

            FundDataPoint fund = new FundDataPoint();
            fund.setLabel(history.getHistoryMonthDay());

            fund.price = history.getStockPrice(cachedKey);
            funds.add(fund);
        }

        return funds;
    }

    @Override
    public final View H(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Passing null as parent means the layout's root params are not applied from the
        // container.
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
        // Draws nothing before createChart has made the chart or when there is no data.
        if (chart == null || funds == null)
            return;

        ArrayList<p1.c> values = new ArrayList<>();
        ArrayList<String> xVals = new ArrayList<>();
        int id = 0;

        float max = 0;
        for (FundDataPoint data : (List<FundDataPoint>) (List) funds) {
            float yVal = (float) data.price;
            if (yVal > max)
                max = yVal;

            values.add(new p1.c(yVal, id));
            xVals.add(data.getLabel());

            id++;
        }

        ArrayList dataSets = new ArrayList<>();

        int lineColor = ChartColors.defaultColor;

        // For long range charts, turn the line red when the last value is more than
        // 20% below the highest value.
        if (chartType == 4 || chartType == 5) {
            // An empty list leaves the default color and skips the division by max.
            int lastIndex = funds.size() - 1;
            if (lastIndex >= 0) {
                FundDataPoint endPoint = (FundDataPoint) funds.get(lastIndex);
                // Percent drop from the highest point, e.g. max 50 and last 38 gives -24, which
                // turns the line red. Max starts at 0, so with no positive price the division is
                // by zero and the result is NaN, which fails the -20 check.
                float monthChange = 100.0F * (((float) endPoint.price - max) / max);
                if (monthChange < -20.0F) {
                    lineColor = Color.RED;
                }
            }
        }

        p1.f_2<p1.c> set = new p1.b_2(values, seriesLabel);
        set.C0(lineColor);
        set.I(textColor);
        dataSets.add(set);

        p1.j_2<t1.a_2> data = new p1.a_2(xVals, dataSets);

        float valueTextSize = DimensionUtils.getChartValueTextSizeDp(l());
        data.j(valueTextSize);
        data.h(new BaseChartFragment.DecimalValueFormatter(valueFormat));

        chart.getLegend().a = false;

        chart.setData(data);
        chart.invalidate();
    }
}
