/*
 * Hosts a preference fragment for choosing funds inside R.id.settings_select_fund, passing along
 * the ActivityReferer string from the launching intent. On a first start it places the root
 * fragment; after recreation the fragment manager restores the fragments and only the saved title
 * is reapplied. Nested preference screens open as new fragments on the back stack, and the Up
 * button pops that stack before falling back to normal Up navigation.
 */
package net.aldemex.tsptracker;

import app.ui.FundPerformancePreferenceFragment;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;

public class SelectFundPerformanceActivity extends AppCompatActivity implements PreferenceFragmentCompat.OnPreferenceStartFragmentCallback {
  /**
   * Screen name the caller put in the ActivityReferer extra, given to every fragment this activity
   * creates; it is null if the extra is absent.
   */
  public String referer;

  @Override
  public final void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.settings_select_fund_activity);

    Intent intent = getIntent();
    referer = intent.getStringExtra("ActivityReferer");

    // The root fragment is only added on a first launch, because after recreation the fragment
    // manager brings back the existing one.
    if (savedInstanceState == null) {
      getSupportFragmentManager()
              .beginTransaction()
              .replace(R.id.settings_select_fund, new FundPerformancePreferenceFragment(referer))
              .commit();
    } else {
      setTitle(savedInstanceState.getCharSequence("SettingsToggleFunds"));
    }

    getSupportFragmentManager().addOnBackStackChangedListener(
            new FragmentManager.OnBackStackChangedListener() {
              @Override
              public void onBackStackChanged() {
                // Adjust title text
                if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
                  // Back at the root screen, the title resets to the settings title.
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
  public final boolean onPreferenceStartFragment(PreferenceFragmentCompat caller, Preference pref) {
    // Instantiate the new Fragment
    final Bundle args = pref.getExtras();
    // Each nested screen gets a new fragment with the preference's extras as arguments and the
    // calling fragment as target. It is pushed on the back stack so Back or Up returns to the
    // caller.
    final Fragment fragment = new FundPerformancePreferenceFragment(referer);
    fragment.setArguments(args);
    fragment.setTargetFragment(caller, 0);
    getSupportFragmentManager().beginTransaction()
            .replace(R.id.settings_select_fund, fragment)
            .addToBackStack(null)
            .commit();
    setTitle(pref.getTitle());
    return true;
  }

  @Override
  public final void onSaveInstanceState(Bundle savedInstanceState) {
    super.onSaveInstanceState(savedInstanceState);
    savedInstanceState.putCharSequence("SettingsToggleFunds", getTitle());
  }

  @Override
  public final boolean onSupportNavigateUp() {
    // Pops a nested screen if there is one; only at the root does Up leave the activity.
    if (getSupportFragmentManager().popBackStackImmediate()) {
      return true;
    }
    return super.onSupportNavigateUp();
  }
}
