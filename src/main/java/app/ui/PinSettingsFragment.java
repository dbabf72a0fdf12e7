/*
 * Settings screen with a switch that turns pin authentication on or off and a pin entry that is
 * enabled only while the switch is on. onCreatePreferences builds both preferences in code from
 * the repository's stored values. onResume and onPause register and unregister this fragment as
 * the shared-preference listener, so onSharedPreferenceChanged reacts only while the screen is in
 * the foreground. Changes are copied into the repository: the switch as a boolean and the pin as
 * Base64 text, after the plain entry is removed from the default preference file.
 */
package app.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Base64;

import androidx.preference.EditTextPreference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceManager;
import androidx.preference.PreferenceScreen;
import androidx.preference.SwitchPreferenceCompat;

import app.portfolio.FundRepository;

import java.io.UnsupportedEncodingException;

import net.aldemex.tsptracker.R;

public class PinSettingsFragment extends PreferenceFragmentCompat implements SharedPreferences.OnSharedPreferenceChangeListener {

	/**
	 * Mirror of the "enable_authentication" value, used to enable or disable pinPreference.
	 */
	public boolean authenticationEnabled;
	public EditTextPreference pinPreference;

	@Override
	public final void onPause() {
		super.onPause();
		SharedPreferences sharedPreferences = getPreferenceManager().getSharedPreferences();		
		sharedPreferences.unregisterOnSharedPreferenceChangeListener(this);
	}

	@Override
	public final void onResume() {
		super.onResume();
		SharedPreferences sharedPreferences = getPreferenceManager().getSharedPreferences();		
		sharedPreferences.registerOnSharedPreferenceChangeListener(this);
	}

	@Override
	public final void onCreatePreferences(Bundle savedInstanceState, String rootKey) {

		FundRepository repository = FundRepository.getInstance();
		// Taken from the repository, not from the switch's own stored value.
		authenticationEnabled = repository.getPrefBoolean("enable_authentication");

		PreferenceManager preferenceManager = getPreferenceManager();
		Context context = preferenceManager.getContext();
		PreferenceScreen pinPreferenceScreen = preferenceManager.createPreferenceScreen(context);

		SwitchPreferenceCompat toggleCheckPreference = new SwitchPreferenceCompat(context, null);
		toggleCheckPreference.setDefaultValue(false);
		toggleCheckPreference.setIconSpaceReserved(false);
		// The keys set here are the ones onSharedPreferenceChanged matches.
		toggleCheckPreference.setKey("enable_authentication");
		toggleCheckPreference.setSummary(R.string.settings_enable_pin_summary);
		toggleCheckPreference.setSummaryOn(R.string.settings_enable_pin_summary);
		toggleCheckPreference.setSummaryOn(R.string.settings_enable_pin_summary);
		toggleCheckPreference.setTitle(R.string.enable_pin_lock);
		pinPreferenceScreen.addPreference(toggleCheckPreference);

		pinPreference = new EditTextPreference(context, null);
		pinPreference.setIconSpaceReserved(false);
		pinPreference.setKey("pin_number");
		pinPreference.setTitle(R.string.settings_pin_number);
		pinPreference.setSummaryProvider(new PinSummaryProvider(this));
		pinPreference.setOnBindEditTextListener(new DefaultPreferenceChangeListener());
		// Enable the pin entry only when authentication is on
		if (pinPreference.isEnabled() != authenticationEnabled) {
			pinPreference.setEnabled(authenticationEnabled);
		}
		// Filled from the repository, since the default preference file loses its pin entry after
		// each change.
		pinPreference.setText(repository.getPinNumber());
		pinPreferenceScreen.addPreference(pinPreference);

		this.setPreferenceScreen(pinPreferenceScreen);
	}

	@Override
	public final void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {

		if (key.equals("enable_authentication")) {
			authenticationEnabled = sharedPreferences.getBoolean(key, false);
			FundRepository repository = FundRepository.getInstance();
			repository.setPrefBoolean("enable_authentication", authenticationEnabled);

			// pinPreference stays null until onCreatePreferences has run.
			if (pinPreference != null) {
				if (pinPreference.isEnabled() != authenticationEnabled) {
					pinPreference.setEnabled(authenticationEnabled);
				}
			}

		} else if (key.equals("pin_number")) {
			// The pin preference changed
			try {
				// Remove the pin from the default preference file
				SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(this.requireContext()).edit();
				// commit writes the removal before returning, ahead of storing the encoded pin;
				// any failure here is ignored and the save still goes ahead.
				editor.remove(key);
				editor.commit();
			} catch (Exception ex) {
			}

			// Save the encoded pin
			FundRepository repository = FundRepository.getInstance();
			// The text is read from the preference object, not from the shared preferences just
			// edited.
			String pin = pinPreference.getText();
			try {
				// Base64.DEFAULT ends the output with a line break, which trim removes; if UTF-8
				// is rejected, pin keeps its plain value.
				pin = Base64.encodeToString(pin.getBytes("UTF-8"), Base64.DEFAULT).trim();
			} catch (UnsupportedEncodingException ex) {
			}
			repository.saveStringPref("pin_number", pin);
		}
	}
}
