package app.ui;

import android.content.Context;
import android.content.SharedPreferences;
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

	public boolean authenticationEnabled;
	public EditTextPreference pinPreference;

	@Override
	public final void O() {
		F = true;
		SharedPreferences sharedPreferences = W.e();		
		sharedPreferences.unregisterOnSharedPreferenceChangeListener(this);
	}

	@Override
	public final void P() {
		F = true;
		SharedPreferences sharedPreferences = W.e();		
		sharedPreferences.registerOnSharedPreferenceChangeListener(this);
	}

	@Override
	public final void o0(String rootKey) {

		FundRepository repository = FundRepository.getInstance();
		authenticationEnabled = repository.getPrefBoolean("enable_authentication");

		PreferenceManager preferenceManager = W;
		Context context = preferenceManager.a;
		PreferenceScreen pinPreferenceScreen = preferenceManager.a(context);

		SwitchPreferenceCompat toggleCheckPreference = new SwitchPreferenceCompat(context, null);
		toggleCheckPreference.v = false;
		toggleCheckPreference.I();
		toggleCheckPreference.J("enable_authentication");
		toggleCheckPreference.K(R.string.settings_enable_pin_summary);
		toggleCheckPreference.W(R.string.settings_enable_pin_summary);
		toggleCheckPreference.W(R.string.settings_enable_pin_summary);
		toggleCheckPreference.N(R.string.enable_pin_lock);
		net.aldemex.tsptracker.R(toggleCheckPreference);

		pinPreference = new EditTextPreference(context, null);
		pinPreference.I();
		pinPreference.J("pin_number");
		pinPreference.N(R.string.settings_pin_number);
		pinPreference.M(new PinSummaryProvider(this));
		pinPreference.W = new DefaultPreferenceChangeListener();
		// Enable the pin entry only when authentication is on
		if (pinPreference.q != authenticationEnabled) {
			pinPreference.q = authenticationEnabled;
			pinPreference.s(pinPreference.O());
			pinPreference.r();
		}
		net.aldemex.tsptracker.R(repository.getPinNumber());
		net.aldemex.tsptracker.R(pinPreference);

		this.p0(pinPreferenceScreen);
	}

	@Override
	public final void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {

		if (key.equals("enable_authentication")) {
			authenticationEnabled = sharedPreferences.getBoolean(key, false);
			FundRepository repository = FundRepository.getInstance();
			repository.setPrefBoolean("enable_authentication", authenticationEnabled);

			if (pinPreference != null) {
				if (pinPreference.q != authenticationEnabled) {
					pinPreference.q = authenticationEnabled;
					pinPreference.s(pinPreference.O());
					pinPreference.r();
				}
			}

		} else if (key.equals("pin_number")) {
			// The pin preference changed
			sharedPreferences.getString(key, "");

			try {
				// Remove the pin from the default preference file
				SharedPreferences.Editor editor = PreferenceManager.b(this.l()).edit();
				editor.remove(key);
				editor.commit();
			} catch (Exception ex) {
			}

			// Save the encoded pin
			FundRepository repository = FundRepository.getInstance();
			String pin2 = pinPreference.V;
			try {
				pin2 = Base64.encodeToString(pin2.getBytes("UTF-8"), Base64.DEFAULT).trim();
			} catch (UnsupportedEncodingException ex) {
			}
			repository.savePin("pin_number", pin2);
		}
	}
}
