package portfolio.table;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.fund.FundInfo;

import app.fund2.FundCalculator;
import app.fund2.NumberFormatter;

import java.util.List;

import net.aldemex.tsptracker.R;
import net.aldemex.tsptracker.view.PortfolioFragment;

import app.portfolio.FundRepository;

/**
 * Adapter listing each fund with its balance and daily change.
 */
public final class HoldingsAdapter extends ArrayAdapter<FundInfo> {

    @NonNull
    public List<FundInfo> funds;
    public PortfolioFragment fragment;

    public HoldingsAdapter(@NonNull final Context context,
                           @NonNull final List<FundInfo> funds,
                           final PortfolioFragment fragment) {
        super(context, 0, funds);
        this.funds = funds;
        this.fragment = fragment;
    }

    @NonNull
    @Override
    public final View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        // Get the data item for this position
        FundInfo fund = funds.get(position);
        // Check if an existing view is being reused, otherwise inflate the view
        if (convertView == null) {
            // attachToRoot is false because the ListView attaches the row itself; true would throw
            // inside an AdapterView.
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.item_fund_balance, parent, false);
        }
        // Lookup view for data population

        final TextView tvFundName = (TextView) convertView.findViewById(R.id.fund_name);
        final TextView tvFundBal = (TextView) convertView.findViewById(R.id.fund_balance);

        final TextView tvFundDelta = (TextView) convertView.findViewById(R.id.fund_change_percent);

        // Set up click listener for fund balance change information
        tvFundDelta.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                // The stored format is read at click time, so repeated taps alternate between
                // percent and amount.
                boolean percentChange = FundRepository.getInstance().isPercentChangeFormat();
                FundRepository.getInstance().saveStringPref("dailyChangeDisplayFormat",
                        percentChange ? "amount" : "percent");
                fragment.populateViews();
            }
        });

        // Populate the data into the template view using the data object
        tvFundName.setText(fund.name);
        // Balance is shares × price; for example, 100 shares at 12.50 gives 1250.00.
        double balance = fund.shares * fund.price;
        tvFundBal.setText(NumberFormatter.formatAccountingCurrency(balance));

        boolean percentChange = FundRepository.getInstance().isPercentChangeFormat();
        double delta = FundCalculator.percentChange(fund.price, fund.previousPrice);
        int deltaEms = percentChange ? 4 : 5;
        // The amount is price change × shares; for example, (12.50 - 12.00) × 100 gives +50.00.
        String deltaText = percentChange
                ? NumberFormatter.formatPercent(delta, true)
                : NumberFormatter.formatSignedCurrency((fund.price - fund.previousPrice) * fund.shares);
        tvFundDelta.setEms(deltaEms);
        tvFundDelta.setText(deltaText);
        // The colour follows the percent change in both formats; a zero change is shown green.
        tvFundDelta.setBackgroundResource(delta < 0 ? R.color.red : R.color.green);
        // Return the completed view to render on screen
        return convertView;
    }
}
