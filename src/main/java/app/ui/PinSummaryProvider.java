/*
 * Builds the summary line for a PIN preference. A four-character PIN is shown masked; otherwise
 * the summary reads "Not set" or "Invalid PIN", tinted red while the host has authentication
 * enabled.
 */
package app.ui;

import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

import androidx.preference.EditTextPreference;
import androidx.preference.Preference;

import net.aldemex.tsptracker.R;

import androidx.core.content.ContextCompat;

public final class PinSummaryProvider implements Preference.SummaryProvider {
    public final PinSettingsFragment host;

    public PinSummaryProvider(PinSettingsFragment host) {
        this.host = host;
    }

    @Override
    public final CharSequence provideSummary(Preference preference) {
        EditTextPreference pin = (EditTextPreference) preference;
        String summary;
        int fmtColor;
        // Red is chosen up front and is kept only when the PIN is empty or has the wrong length.
        if (host.authenticationEnabled) {
            fmtColor = R.color.red;
        } else {
            fmtColor = R.color.textColor;
        }

        String pinText = pin.getText();
        if (TextUtils.isEmpty(pinText)) {
            summary = "Not set";
        } else if (pinText.length() == 4) {
            summary = "****";
            fmtColor = R.color.textColor;
        } else {
            summary = "Invalid PIN";
        }

        // The color span covers the whole summary, from 0 to its length.
        SpannableString fmtText = new SpannableString(summary);
        fmtText.setSpan(
                new ForegroundColorSpan(ContextCompat.getColor(host.requireContext(), fmtColor)),
                0,
                fmtText.length(),
                0
        );
        return fmtText;
    }
}
