/*
 * Shows the settings screens: a root preference list in R.id.settings, from which three header
 * keys open fund colours, general settings or PIN setup as back-stack fragments. While the
 * activity is resumed, it listens for shared preference changes. When the dark mode switch
 * changes, it stores the value through FundRepository and applies the night mode at once. The
 * title follows the open screen and is saved across recreation.
 */
package net.aldemex.tsptracker;

import app.portfolio.FundRepository;
import app.ui.FundColorPreferenceFragment;
import app.ui.PinSettingsFragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceManager;
import androidx.preference.PreferenceScreen;

public class SettingsActivity extends AppCompatActivity implements PreferenceFragmentCompat.OnPreferenceStartFragmentCallback, SharedPreferences.OnSharedPreferenceChangeListener {


  /**
   * Shows the main window for the app's settings.
   */
  @Override
  public final void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.settings_activity);

    // The root fragment is only added on a first launch; after recreation only the saved title is
    // restored.
    if (savedInstanceState == null) {
      getSupportFragmentManager()
              .beginTransaction()
              .replace(R.id.settings, new SettingsFragment())
              .commit();
    } else {
      setTitle(savedInstanceState.getCharSequence("Settings"));
    }

    getSupportFragmentManager().addOnBackStackChangedListener(
            new FragmentManager.OnBackStackChangedListener() {
              @Override
              public void onBackStackChanged() {
                // Adjust title text
                if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
                  setTitle(R.string.nav_settings);
                }
              }
            });

    ActionBar actionBar = getSupportActionBar();
    if (actionBar != null) {
      actionBar.setDisplayHomeAsUpEnabled(true);
    }
  }

  @Override
  public final void onPause() {
    super.onPause();
    SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
    sharedPreferences.unregisterOnSharedPreferenceChangeListener(this);
  }

  @Override
  public final void onResume() {
    super.onResume();
    // The listener is registered here and removed in onPause, so preference changes are only seen
    // while this screen is in front.
    SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
    sharedPreferences.registerOnSharedPreferenceChangeListener(this);
  }

  @Override
  public final boolean onPreferenceStartFragment(PreferenceFragmentCompat caller, Preference pref) {
    String key = pref.getKey();
    Fragment fragment = null;

    // Instantiate the new Fragment
    final Bundle args = pref.getExtras();

    // A key other than these three opens nothing, yet the method still returns true, reporting the
    // click as handled.
    if (key.equals("fund_color_header")) {
      fragment = new FundColorPreferenceFragment();
    } else if (key.equals("general_header")) {
      fragment = new app.ui.SettingsFragment();
    } else if (key.equals("pin_setup_header")) {
      fragment = new PinSettingsFragment();
    }

    if (fragment != null) {
      fragment.setArguments(args);
      fragment.setTargetFragment(caller, 0);
      getSupportFragmentManager().beginTransaction()
              .replace(R.id.settings, fragment)
              .addToBackStack(null)
              .commit();
      // The title switches to the opened header's title and resets once the back stack is empty.
      setTitle(pref.getTitle());
    }
    return true;
  }

  @Override
  public final void onSaveInstanceState(Bundle savedInstanceState) {
    super.onSaveInstanceState(savedInstanceState);
    savedInstanceState.putCharSequence("Settings", getTitle());
  }

  @Override
  public final boolean onSupportNavigateUp() {
    if (getSupportFragmentManager().popBackStackImmediate()) {
      return true;
    }
    return super.onSupportNavigateUp();
  }

  @Override
  public final void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
    // Only the dark mode key is handled. The new value is copied into FundRepository's own
    // preference store and set as the default night mode.
    if (key.equals("enable_dark_mode")) {
      boolean isChecked = sharedPreferences.getBoolean(key, false);

      FundRepository.getInstance();
      FundRepository.setPrefBoolean("enable_dark_mode", isChecked);

      AppCompatDelegate.setDefaultNightMode(isChecked ? AppCompatDelegate.MODE_NIGHT_YES : AppCompatDelegate.MODE_NIGHT_NO);
    }
  }

  /**
   * Preference fragment to show the list of available settings.
   */
  public static class SettingsFragment extends PreferenceFragmentCompat {
    @Override
    public final void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
      Context context = getPreferenceManager().getContext();
      // The settings theme is set on the preference context before inflation so the inflated
      // preferences use it.
      context.setTheme(R.style.SettingsTheme);

      PreferenceManager preferenceManager = getPreferenceManager();
      if (preferenceManager == null) {
        throw new RuntimeException("This should be called after super.onCreate.");
      }

      // Inflates the whole preference XML. When a rootKey is given, only the nested
      // PreferenceScreen with that key is shown, and a key that doesn't name a PreferenceScreen
      // throws.
      PreferenceScreen preferenceScreen = preferenceManager.inflateFromResource(getContext(), R.xml.root_preferences, null);
      Preference preference = preferenceScreen;

      if (rootKey != null) {
        preference = preferenceScreen.findPreference(rootKey);

        if (!(preference instanceof PreferenceScreen)) {
          final String message = "Preference object with key " + rootKey + " is not a PreferenceScreen";
          throw new IllegalArgumentException(message);
        }
      }

      setPreferenceScreen((PreferenceScreen) preference);
    }
  }
}
