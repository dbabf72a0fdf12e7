/*
 * Reformats the amount field of ContributionSetupFragment as focus moves. Leaving the field turns
 * the typed number into accounting currency and refreshes the estimate checkbox. Entering it shows
 * the bare number, selected, so typing replaces it.
 */
package app.ui;

import android.view.View;
import android.widget.TextView;

import java.math.BigDecimal;

import app.fund2.NumberFormatter;

public final class AmountFocusListener implements View.OnFocusChangeListener
{
    public final ContributionSetupFragment fragment;

    public AmountFocusListener(ContributionSetupFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (!hasFocus) {
            double amount = NumberFormatter.parseCurrency(fragment.amountInput.getText().toString());
            fragment.amountInput.setText(NumberFormatter.formatAccountingCurrency(amount), TextView.BufferType.EDITABLE);
            fragment.updateEstimateCheckBox();
        } else {
            // Show the raw number while editing
            double amount = NumberFormatter.parseCurrency(fragment.amountInput.getText().toString());
            // toPlainString avoids exponent form, so 1.0E7 is shown as "10000000" rather than
            // "1.0E7".
            fragment.amountInput.setText(BigDecimal.valueOf(amount).toPlainString());
            fragment.amountInput.selectAll();
        }
    }
}
