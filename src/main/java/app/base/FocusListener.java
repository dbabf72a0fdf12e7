package app.base;

import android.view.View;
import android.widget.EditText;

import net.aldemex.tsptracker.ContributionAllocationActivity;

/**
 * Recomputes the allocation total when a percent field loses focus, and selects the field's text
 * when it gains focus so typing replaces it.
 */
public final class FocusListener implements View.OnFocusChangeListener {

    public final ContributionAllocationActivity activity;

    public FocusListener(ContributionAllocationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // The cast below assumes this listener is attached only to EditText views. Any other view
        // throws ClassCastException when it gains focus.
        if (!hasFocus) {
            activity.updateTotal();
        } else {
            ((EditText) v).selectAll();
        }
    }
}
