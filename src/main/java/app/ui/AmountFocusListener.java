package app.ui;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import app.fund2.NumberFormatter;

/**
 * Switches the amount field between formatted text when not focused and a raw number while
 * editing.
 */
public final class AmountFocusListener implements View.OnFocusChangeListener
{
    public final InvestmentFragment fragment;

    public AmountFocusListener(InvestmentFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        EditText text = (EditText) v;
        if (!hasFocus) {
            // Reformatting on focus loss normalises whatever was typed before the fragment
            // recalculates.
            double amount = NumberFormatter.parseAmount(fragment.amountText.getText().toString());
            fragment.amountText.setText(NumberFormatter.formatAmount(amount), TextView.BufferType.EDITABLE);
            fragment.onAmountChanged();
        } else {
            // Show the raw number while editing
            double amount = NumberFormatter.parseAmount(fragment.amountText.getText().toString());
            // Show the raw number while editing and select it so typing replaces it.
            fragment.amountText.setText(Double.toString(amount));
            fragment.amountText.selectAll();
        }
    }
}
