/*
 * Updates the fund detail screen when a fund is picked in a spinner. onItemSelected stores the
 * chosen ticker in FundRepository.cachedKey, which the chart and table fragments in this package
 * read when they load. It then fills the share, price, change, year-to-date and gain labels of
 * FundInfoFragment from the holding at the same position. Last, it reloads the chart page the
 * fragment's pager is showing, so that page redraws for the new fund.
 */
package app.ui;

import android.graphics.Color;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.viewpager2.widget.ViewPager2;

import java.util.List;

import app.fund.FundInfo;
import app.fund2.ChartColors;
import app.fund2.FundCalculator;
import app.fund2.NumberFormatter;
import app.portfolio.FundRepository;

import net.aldemex.tsptracker.R;
import net.aldemex.tsptracker.view.FundInfoFragment;

public final class FundSpinnerListener implements AdapterView.OnItemSelectedListener {

    public final FundInfoFragment fragment;
    /**
     * Read by position in step with fragment.holdings; both lists must be in the same order, or
     * the ticker and the displayed holding belong to different funds.
     */
    public final List funds;

    public FundSpinnerListener(FundInfoFragment fragment, List funds) {
        this.fragment = fragment;
        this.funds = funds;
    }

    @Override
    public final void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        String tickerSymbol = ((FundInfo)this.funds.get(position)).tickerSymbol;
        // Set before the chart reload at the end of this method, which reads this key.
        FundRepository.cachedKey = tickerSymbol;

        FundInfoFragment self = this.fragment;
        FundInfo holding = self.holdings.get(position);

        int estimate = holding.estimated;
        boolean isEstimate = false;

        // Only a value of exactly 1 counts as an estimate; any other value shows the plain shares
        // label.
        if(estimate == 1) {
            isEstimate = true;
        }

        // The estimate case sets the estimate label; a non-estimate selection sets the plain one.
        if(isEstimate) {
            TextView textView = (TextView)self.getView().findViewById(R.id.shares_label);
            textView.setText(self.getResources().getString(R.string.shares_estimate_colon));
        } else {
            TextView textView = (TextView)self.getView().findViewById(R.id.shares_label);
            textView.setText(self.getResources().getString(R.string.shares_colon));
        }

        TextView tvShares = (TextView)self.getView().findViewById(R.id.number_of_shares);
        tvShares.setText(self.shareFormat.format(holding.shares));

        TextView tvPrice = (TextView)self.getView().findViewById(R.id.share_price);
        tvPrice.setText(self.rateFormat.format(holding.price));

        TextView tvPriceChange = (TextView)self.getView().findViewById(R.id.price_change);
        double priceChangeVal = holding.price - holding.previousPrice;

        String priceChange = self.rateFormat.format(priceChangeVal);

        double percentChangeVal = FundCalculator.percentChange(holding.price, holding.previousPrice);
        String percentChange = self.percentFormat.format(percentChangeVal);
        StringBuilder stringBuilder;

        // A change of exactly zero falls into the else branch and is shown with a plus sign in the
        // default color.
        if(priceChangeVal < 0.0D) {
            stringBuilder = new StringBuilder();
            tvPriceChange.setText(stringBuilder.append(priceChange).append(" (").append(percentChange).append("%)").toString());
            tvPriceChange.setTextColor(Color.RED);
        } else {
            stringBuilder = new StringBuilder();
            tvPriceChange.setText(stringBuilder.append("+").append(priceChange).append(" (+").append(percentChange).append("%)").toString());
            tvPriceChange.setTextColor(ChartColors.defaultColor);
        }

        TextView tvYtdReturn = (TextView)self.getView().findViewById(R.id.ytd_return);
        int color;
        double ytdReturn;
        // A year-open price of zero gives no base for a percent, so n/a is shown in the normal
        // text color instead.
        if(holding.yearOpenPrice == 0.0D) {
            tvYtdReturn.setText("n/a");
            color = ContextCompat.getColor(self.requireContext(), R.color.textColor);
            tvYtdReturn.setTextColor(color);
        } else {
            ytdReturn = FundCalculator.percentChange(holding.price, holding.yearOpenPrice);
            double roundedYtdReturn = FundCalculator.roundTwoDecimals(ytdReturn);
            if(roundedYtdReturn < 0.0D) {
                // The rounded double is printed with Java's default number text, not the
                // fragment's formatters, so a whole value such as 5 shows as 5.0%.
                tvYtdReturn.setText(roundedYtdReturn + "%");
                tvYtdReturn.setTextColor(Color.RED);
            } else {
                tvYtdReturn.setText("+" + roundedYtdReturn + "%");
                tvYtdReturn.setTextColor(ChartColors.defaultColor);
            }
        }

        TextView tvGain = (TextView)self.getView().findViewById(R.id.gain_loss);
        // Day gain is the price change times shares held; a rise of 0.50 on 200 shares gives
        // 100.0.
        double gainLoss = (holding.price - holding.previousPrice) * holding.shares;
        if(gainLoss < 0.0D) {
            tvGain.setText(NumberFormatter.formatAccountingCurrency(gainLoss));
            tvGain.setTextColor(Color.RED);
        } else {
            StringBuilder tvGainBuilder = new StringBuilder();
            tvGain.setText(tvGainBuilder.append("+").append(NumberFormatter.formatAccountingCurrency(gainLoss)).toString());
            tvGain.setTextColor(ChartColors.defaultColor);
        }

        FundChartFragment fundFragment = self.chartFragment;
        if(fundFragment != null) {
            int pageNum;
            // Only the page the pager currently shows is reloaded; no other page is touched here.
            if(fundFragment.viewPager != null) {
                final BalancePagerAdapter adapter = fundFragment.pagerAdapter;
                ViewPager2 viewPager = fundFragment.viewPager;
                pageNum = viewPager.getCurrentItem();
                BaseChartFragment chart = (BaseChartFragment)adapter.fragments.get(pageNum);
                chart.loadData();
            }
        }
    }

    @Override
    public final void onNothingSelected(AdapterView<?> parent) {
    }
}
