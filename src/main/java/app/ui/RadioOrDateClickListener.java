package app.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;

import androidx.fragment.app.BackStackRecord;
import androidx.fragment.app.FragmentManager;

/**
 * Click listener whose behaviour depends on type: 0 handles a radio button, anything else opens a
 * date picker.
 */
public final class RadioOrDateClickListener implements View.OnClickListener {

    public final int type;
    public final InvestmentFragment fragment;

    public RadioOrDateClickListener(InvestmentFragment fragment, int type) {
        this.type = type;
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {

        switch (type) {
            case 0:
                // Only a checked button sets the flag; the view is refreshed either way.
                if (((RadioButton) view).isChecked()) {
                    fragment.firstOptionSelected = true;
                }
                fragment.updateView();
                break;
            default:
                String date = fragment.getDateText();
                FragmentManager fragmentManager = ((d.k_2) fragment.g()).s();
                DatePickerFragment datePicker = new DatePickerFragment();
                Bundle args = new Bundle();
                // The picker is told its type and the current date text through arguments, and
                // reports back with request code 100.
                args.putInt("TYPE", 1);
                args.putString("DATE", date);
                datePicker.i0(args);
                datePicker.m0(fragment.w, 100);
                datePicker.i0 = false;
                datePicker.j0 = true;
                BackStackRecord transaction = new BackStackRecord(fragmentManager);
                transaction.f(0, datePicker, "datePicker", 1);
                transaction.d();
                break;
        }
    }
}
