/*
 * Handles a click on the reset-data preference by showing a confirmation dialog. Reset hands off
 * to ResetDataDialogListener and Cancel to NoOpDialogListener; the positive button is then colored
 * red.
 */
package app.ui;

import android.content.Context;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;
import androidx.preference.Preference;

import net.aldemex.tsptracker.R;

import androidx.core.content.ContextCompat;

public final class ResetDataClickListener implements Preference.OnPreferenceClickListener {
    public final SettingsFragment fragment;

    public ResetDataClickListener(SettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final boolean onPreferenceClick(Preference preference) {
        Context context = fragment.requireContext();
        // The key is compared without regard to case, and any other key is ignored.
        if (preference.getKey().equalsIgnoreCase("reset_data")) {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setMessage(R.string.alert_reset_data);
            builder.setPositiveButton("Reset", new ResetDataDialogListener(this));
            NoOpDialogListener listener = new NoOpDialogListener();
            builder.setNegativeButton("Cancel", listener);
            AlertDialog dialog = builder.create();
            dialog.show();
            // getButton returns the button only once the dialog is shown, so its color can be set
            // only after show().
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(ContextCompat.getColor(fragment.requireContext(), R.color.red));
        }
        // Returns true for every preference, so the click counts as handled even when the key
        // didn't match.
        return true;
    }
}
