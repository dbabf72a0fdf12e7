/*
 * Casts target according to type, so each caller must pass the object that matches the type it
 * chose. A mismatch fails with a ClassCastException at click time, not at construction.
 */
package app.ui;

import android.content.Intent;
import android.view.View;
import android.widget.RadioButton;

import androidx.fragment.app.Fragment;

import net.aldemex.tsptracker.ContributionAllocationActivity;
import net.aldemex.tsptracker.PriceHistoryActivity;

/**
 * Click listener whose target and behaviour depend on type: 0 radio button on ContributionSetupFragment,
 * 1 opens contribution allocation, others open the from-date picker on PriceHistoryActivity.
 */
public final class MultiClickListener implements View.OnClickListener {

    public final int type;
    public final Object target;

    public MultiClickListener(Object target, int type) {
        this.type = type;
        this.target = target;
    }

    @Override
    public void onClick(final View v) {

        switch (this.type) {
            case 0: {
                ContributionSetupFragment fragment = (ContributionSetupFragment) target;
                // distribution is cleared only when the clicked radio button ends up checked.
                // Labels are refreshed either way.
                if (((RadioButton) v).isChecked()) {
                    fragment.distribution = false;
                }
                fragment.updateLabels();
                break;
            }
            case 1: {
                Fragment fragment = (ContributionSetupFragment) target;
                Intent intent = new Intent(v.getContext(), ContributionAllocationActivity.class);
                intent.putExtra("tsptracker.CONTRINBUTION_INFO", "contributionAllocations");
                // Launched from the fragment with request code 1, so the fragment's own
                // onActivityResult receives the chosen allocation.
                fragment.startActivityForResult(intent, 1);
                break;
            }
            default: {
                PriceHistoryActivity activity = (PriceHistoryActivity) target;
                // Passes the activity's current startDate so the picker opens on it.
                activity.showDatePicker(1, activity.startDate);
                break;
            }
        }
    }
}
