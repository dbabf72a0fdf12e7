/*
 * Click handler for ContributionSetupFragment. Type 0 sets distribution to true when the radio
 * button is checked, the mirror of MultiClickListener type 0. Any other type opens a
 * DatePickerFragment on the fragment's current start date.
 */
package app.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;

public final class RadioOrDateClickListener implements View.OnClickListener {

    public final int type;
    public final ContributionSetupFragment fragment;

    public RadioOrDateClickListener(ContributionSetupFragment fragment, int type) {
        this.type = type;
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {

        switch (type) {
            case 0:
                // distribution changes only when the button is checked; labels are refreshed
                // either way.
                if (((RadioButton) view).isChecked()) {
                    fragment.distribution = true;
                }
                fragment.updateLabels();
                break;
            default:
                String date = fragment.getStartDate();
                // The host activity must be an AppCompatActivity, or this cast throws.
                FragmentManager fragmentManager = ((AppCompatActivity) fragment.getActivity()).getSupportFragmentManager();
                DatePickerFragment datePicker = new DatePickerFragment();
                Bundle args = new Bundle();
                args.putInt("TYPE", 1);
                args.putString("DATE", date);
                datePicker.setArguments(args);
                // The picked date goes to the parent fragment under request code 100, not to this
                // fragment.
                datePicker.setTargetFragment(fragment.getParentFragment(), 100);
                datePicker.show(fragmentManager, "datePicker");
                break;
        }
    }
}
