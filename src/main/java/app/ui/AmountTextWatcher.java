package app.ui;

import android.text.Editable;
import android.text.TextWatcher;

public final class AmountTextWatcher implements TextWatcher
{
    public final ContributionSetupFragment fragment;

    public AmountTextWatcher(ContributionSetupFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Fires on every edit, including text set by AmountFocusListener, so updateEstimateCheckBox runs
     * after each change.
     */
    @Override
    public void afterTextChanged(Editable e) {
        fragment.updateEstimateCheckBox();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) { }
}
