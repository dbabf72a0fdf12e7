package app.ui;

import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

import androidx.preference.EditTextPreference;
import androidx.preference.Preference;

import net.aldemex.tsptracker.R;

import content.ColorResolver;

/**
 * Summary for the PIN field: masks a valid PIN and flags a missing or invalid one.
 */
public final class PinSummaryProvider implements Preference.f_2 {
    public final PinSettingsFragment host;

    public PinSummaryProvider(PinSettingsFragment host) {
        this.host = host;
    }

    @Override
    public final CharSequence a(Preference preference) {
        EditTextPreference pin = (EditTextPreference) preference;
        String summary;
        int fmtColor;
        // Red is the default only while authentication is enabled, so an absent or bad PIN stands
        // out then.
        if (host.authenticationEnabled) {
            fmtColor = R.color.red;
        } else {
            fmtColor = R.color.textColor;
        }

        String pinText = pin.V;
        if (TextUtils.isEmpty(pinText)) {
            summary = "Not set";
        } else if (pinText.length() == 4) {
            summary = "****";
            fmtColor = R.color.textColor;
        } else {
            summary = "Invalid PIN";
        }

        SpannableString fmtText = new SpannableString(summary);
        fmtText.setSpan(
                new ForegroundColorSpan(ColorResolver.getColor(host.l(), fmtColor)),
                0,
                fmtText.length(),
                0
        );
        return fmtText;
    }
}
