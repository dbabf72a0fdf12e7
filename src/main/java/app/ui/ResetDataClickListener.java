package app.ui;

import android.content.Context;

import androidx.appcompat.app.AlertController;
import androidx.preference.Preference;

import net.aldemex.tsptracker.R;

import content.ColorResolver;

/**
 * Handles clicks on settings preferences; only the "reset_data" key opens a dialog, other keys are
 * ignored.
 */
public final class ResetDataClickListener implements Preference.d_2 {
    public final SettingsFragment fragment;

    public ResetDataClickListener(SettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void a(Preference preference) {
        Context context = fragment.l();
        // Key match ignores case, so "RESET_DATA" also triggers the dialog.
        if (preference.m.equalsIgnoreCase("reset_data")) {
            androidx.appcompat.app.d_2.a_2 builder = new androidx.appcompat.app.d_2.a_2(context);
            AlertController.b_2 params = builder.a;
            params.f = params.a.getText(R.string.alert_reset_data);
            builder.b("Reset", new ResetDataDialogListener(this));
            NoOpDialogListener listener = new NoOpDialogListener();
            params.i = "Cancel";
            params.j = listener;
            androidx.appcompat.app.d_2 dialog = builder.a();
            dialog.show();
            // The positive button is only available after show(), so it is recolored red here and
            // not before.
            dialog.e().setTextColor(ColorResolver.getColor(fragment.l(), R.color.red));
        }
    }
}
