/*
 * Fills two donut charts each time the fragment resumes. One shows the account's current holdings,
 * taken from the parent AccountInfoTabsFragment. The other shows the contribution allocation held
 * by the FundRepository singleton. Both charts go through styleChart for a shared look. Each then
 * gets entry values, colors and labels built as three parallel lists from one source list, so
 * position i in every list refers to the same fund. When the stored allocation is not valid, the
 * second chart gets only a no-data description.
 */
package app.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.formatter.DefaultValueFormatter;

import java.util.ArrayList;
import java.util.List;

import app.fund.AccountInfo;
import app.fund.HoldingEntry;
import app.fund.SymbolCount;
import app.fund2.ChartColors;
import app.fund2.DimensionUtils;
import app.portfolio.FundRepository;
import net.aldemex.tsptracker.R;
import net.aldemex.tsptracker.model.ContributionAllocation;

public class AccountDistributionFragment extends Fragment {
    public AccountInfo allocation;

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // Inflates without a parent. onResume later finds both charts through getView, so this
        // layout must contain them.
        return layoutInflater.inflate(R.layout.fragment_account_distribution, null);
    }

    @Override
    public final void onResume() {
        super.onResume();

        // The parent must be an AccountInfoTabsFragment or this cast throws. The data is read
        // again on every resume, so both charts are rebuilt from current values each time.
        allocation = ((AccountInfoTabsFragment) getParentFragment()).accountInfo;
        PieDataSet.ValuePosition position = PieDataSet.ValuePosition.OUTSIDE_SLICE;

        PieChart accountDistroChart = getView().findViewById(R.id.distroChart);
        styleChart(accountDistroChart, "Current Allocations");

        // The marker is given the whole AccountInfo, not the entry list built below.
        ChartMarkerView marker = new ChartMarkerView(requireContext());
        marker.setChartData(allocation);
        accountDistroChart.setMarkerView(marker);

        List<HoldingEntry> holdings = allocation.allocations;
        int xValsCount = holdings.size();

        List<Integer> colors = new ArrayList<>();
        for (HoldingEntry holding : holdings) {
            colors.add(ChartColors.getFundColor(holding.tickerSymbol));
        }

        List<Entry> dataEntries = new ArrayList<>();
        for (int i = 0; i < xValsCount; i++) {
            // percentAllocation is a fraction, so 0.25 becomes a slice value of 25. The x index i
            // ties the entry to the label and color at the same position.
            dataEntries.add(new Entry((float) (holdings.get(i).percentAllocation * 100.0d), i));
        }
        PieDataSet dataSet = new PieDataSet(dataEntries, "");
        dataSet.setSliceSpace(3f);
        dataSet.setSelectionShift(5.0f);
        dataSet.setColors(colors);
        dataSet.setValueLinePart1OffsetPercentage(80f);
        dataSet.setValueLinePart1Length(0.3f);
        dataSet.setValueLinePart2Length(0.4f);
        dataSet.setYValuePosition(position);

        List<String> dataLabels = new ArrayList<>();
        for (int i = 0; i < xValsCount; i++) {
            dataLabels.add(holdings.get(i).name);
        }

        PieData chartData = new PieData(dataLabels, dataSet);
        // Zero decimal places, so slice values show as whole numbers.
        chartData.setValueFormatter(new DefaultValueFormatter(0));
        chartData.setValueTextSize(DimensionUtils.getChartValueTextSizeDp(requireContext()));
        chartData.setValueTextColor(ContextCompat.getColor(requireContext(), R.color.textColor));

        accountDistroChart.setData(chartData);
        // Clearing highlights before the redraw stops a slice selected earlier from pointing into
        // the replaced data.
        accountDistroChart.highlightValues(null);
        accountDistroChart.invalidate();

        // display Contribution Allocation if exists

        PieChart allocationChart = getView().findViewById(R.id.allocChart);
        ContributionAllocation contributionAllocation = FundRepository.getInstance().getContributionAllocation();

        if (contributionAllocation.isValid()) {
            styleChart(allocationChart, "Future Contributions");

            List<SymbolCount> allocations = contributionAllocation.getAllocations();
            xValsCount = allocations.size();

            List<Integer> allocationColors = new ArrayList<>();
            // This loop variable shadows the allocation field, but only inside the loop.
            for (SymbolCount allocation : allocations) {
                allocationColors.add(ChartColors.getFundColor(allocation.symbol));
            }

            List<Entry> allocationEntries = new ArrayList<>();
            for (int i = 0; i < xValsCount; i++) {
                // styleChart turns on percent values, so the library shows each slice as its share
                // of the total and the factor of 100 does not change the labels. For example,
                // counts 60 and 40 become 6000 and 4000 and still show as 60 and 40.
                allocationEntries.add(new Entry(allocations.get(i).count * 100, i));
            }

            PieDataSet allocationDataSet = new PieDataSet(allocationEntries, "");
            allocationDataSet.setSliceSpace(3f);
            allocationDataSet.setSelectionShift(5.0f);
            allocationDataSet.setColors(allocationColors);
            allocationDataSet.setValueLinePart1OffsetPercentage(80f);
            allocationDataSet.setValueLinePart1Length(0.3f);
            allocationDataSet.setValueLinePart2Length(0.4f);
            allocationDataSet.setYValuePosition(position);

            List<String> allocationLabels = new ArrayList<>();
            for (int i = 0; i < xValsCount; i++) {
                SymbolCount count = allocations.get(i);
                // These labels come from FundRepository.getFundLabel by symbol, while the holdings
                // chart uses each holding's own name.
                allocationLabels.add(FundRepository.getFundLabel(count.symbol));
            }

            PieData allocationData = new PieData(allocationLabels, allocationDataSet);
            allocationData.setValueFormatter(new DefaultValueFormatter(0));
            allocationData.setValueTextSize(DimensionUtils.getChartValueTextSizeDp(requireContext()));
            allocationData.setValueTextColor(ContextCompat.getColor(requireContext(), R.color.textColor));

            allocationChart.setData(allocationData);
            allocationChart.highlightValues(null);
            allocationChart.invalidate();
        } else {
            // On this path the chart receives only a description string and no data.
            allocationChart.setNoDataTextDescription(getResources().getString(R.string.no_contribution_allocation));
        }
    }

    @Override
    public final void onPause() {
        super.onPause();
    }

    @Override
    public final void onStop() {
        super.onStop();
    }

    /**
     * Gives either pie chart the shared appearance and returns the same chart so calls can be
     * chained. Because percent values are on, slices show their share of the total whatever scale
     * the entries use.
     */
    public final PieChart styleChart(PieChart accountDistroChart, String centerText) {
        Context context = requireContext();

        accountDistroChart.setUsePercentValues(true);
        accountDistroChart.setDescription("");
        accountDistroChart.setNoDataTextDescription("No Data");
        accountDistroChart.setExtraLeftOffset(5.0f);
        accountDistroChart.setExtraTopOffset(10.0f);
        accountDistroChart.setExtraRightOffset(5.0f);
        accountDistroChart.setExtraBottomOffset(5.0f);
        accountDistroChart.setDragDecelerationFrictionCoef(0.95f);
        accountDistroChart.setDrawSliceText(true);
        accountDistroChart.setDrawHoleEnabled(true);
        accountDistroChart.setDrawCenterText(true);

        SpannableString s = new SpannableString(centerText);
        s.setSpan(new ForegroundColorSpan(ContextCompat.getColor(requireContext(), R.color.textColor)), 0, s.length(), 0);
        s.setSpan(new StyleSpan(Typeface.ITALIC), 0, s.length(), 0);
        accountDistroChart.setCenterText(s);

        int centerTextSizeDp;
        try {
            centerTextSizeDp = DimensionUtils.getDimenDp(context, R.dimen.center_text_size);
        } catch (Exception e) {
            centerTextSizeDp = 12;
        }
        accountDistroChart.setCenterTextSize(centerTextSizeDp);

        accountDistroChart.setHoleColor(ContextCompat.getColor(context, R.color.allocationHoleBackground));
        // The hole at 50 percent of the radius sits inside a white ring at alpha 110 of 255 that
        // reaches 53 percent, leaving a thin pale band around the center text.
        accountDistroChart.setHoleRadius(50.0f);
        accountDistroChart.setTransparentCircleColor(Color.WHITE);
        accountDistroChart.setTransparentCircleAlpha(110);
        accountDistroChart.setTransparentCircleRadius(53.0f);
        accountDistroChart.setRotationEnabled(true);
        accountDistroChart.setRotationAngle(0.0f);
        accountDistroChart.setHighlightPerTapEnabled(true);

        // The legend is hidden because slice labels are drawn on the chart itself.
        accountDistroChart.getLegend().setEnabled(false);

        return accountDistroChart;
    }
}
