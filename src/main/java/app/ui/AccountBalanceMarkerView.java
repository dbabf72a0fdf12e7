/*
 * Shows a popup over a tapped point of an account balance chart and fills its labels from the
 * AccountBalance row at the tapped x index. The chart calls refreshContent with the highlighted
 * entry, which stores selectedIndex. getXOffset then reads that index to place the popup, so it
 * relies on refreshContent having run first. setChartData must supply a List of AccountBalance in
 * the chart's x order; while it is null, refreshContent changes nothing.
 */
package app.ui;

import android.content.Context;
import android.graphics.Color;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;

import java.util.List;

import app.fund.AccountBalance;
import app.fund2.NumberFormatter;
import net.aldemex.tsptracker.R;

public final class AccountBalanceMarkerView extends MarkerView {
    public TextView dateText;
    public int positiveColor;
    public TextView changeAmountText;
    public TextView amountText;
    public TextView labelText;
    public TextView changePercentText;
    public Object chartData;
    public int selectedIndex;

    @Override
    public final void refreshContent(Entry entry, Highlight highlight) {
        if (chartData != null) {
            int i = entry.getXIndex();
            selectedIndex = i;
            AccountBalance data = ((List<AccountBalance>) chartData).get(i);
            // An estimateFlag of exactly 2 switches the heading to the estimate string; any other
            // value shows the plain balance heading.
            boolean isEstimate = (data.estimateFlag == 2);
            labelText.setText(getResources().getString(isEstimate ? R.string.balance_estimate : R.string.balance));
            dateText.setText(data.date);
            amountText.setText(NumberFormatter.formatAccountingCurrency(data.balance));
            double amount = data.gainLoss;
            changeAmountText.setText(NumberFormatter.formatSignedCurrency(amount));
            // Zero counts as a gain and takes positiveColor; only negative values turn red, and
            // the percent line below follows the same rule.
            changeAmountText.setTextColor(amount >= 0.0d ? positiveColor : Color.RED);
            double percent = data.getGainLossPercent();
            changePercentText.setText(NumberFormatter.formatPercent(percent, true));
            changePercentText.setTextColor(percent >= 0.0d ? positiveColor : Color.RED);
        }
    }

    public AccountBalanceMarkerView(Context context) {
        super(context, R.layout.content_account_balance_marker_view);
        this.dateText = findViewById(R.id.account_balance_date);
        this.labelText = findViewById(R.id.account_balance_label);
        this.amountText = findViewById(R.id.account_balance_amount);
        this.changeAmountText = findViewById(R.id.balance_change_amount);
        this.changePercentText = findViewById(R.id.balance_change_percent);
        positiveColor = ContextCompat.getColor(context, R.color.tablePositiveAmount);
    }

    // Markers for later points are shifted left so they stay inside the chart
    @Override
    public final int getXOffset(float xpos) {
        // The first point keeps the popup's left edge on the point, points 1 to 6 center it, and
        // later points put its right edge there. With a 200-pixel popup, index 3 gives -100 and
        // index 10 gives -200.
        if (selectedIndex == 0) {
            return 0;
        }
        return -(selectedIndex > 6 ? getWidth() : getWidth() / 2);
    }

    @Override
    public final int getYOffset(float ypos) {
        // Moving up by the full height draws the popup above the point instead of over it.
        return -getHeight();
    }

    public void setChartData(Object chartData) {
        this.chartData = chartData;
    }
}
