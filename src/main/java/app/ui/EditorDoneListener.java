/*
 * Handles the keyboard's Done action on the fragment's amount field by moving focus to the next
 * control.
 */
package app.ui;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

public final class EditorDoneListener implements TextView.OnEditorActionListener
{
    public final ContributionSetupFragment fragment;

    public EditorDoneListener(ContributionSetupFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        boolean handled;
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            (fragment.allocation.isValid() ? fragment.startDateButton : fragment.changeAllocationButton).requestFocus();
            handled = true;
        } else {
            handled = false;
        }
        // True marks Done as consumed; any other action is left to the default handling.
        return handled;
    }
}
