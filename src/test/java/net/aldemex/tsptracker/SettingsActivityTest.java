/*
 * Drives the settings screen through its preference fragment. tap clicks a preference by key and
 * idles the main looper, so header preferences open their sub screens and the next lookup finds
 * the new fragment. Each test then checks the effect outside the screen: the stored PIN gates
 * start up, a switch is read through FundRepository, reset clears holdings and PIN only after
 * confirmation, a picked color reaches ChartColors, and dark mode changes the night mode.
 */
package net.aldemex.tsptracker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.preference.EditTextPreference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceManager;

import app.fund2.ChartColors;
import app.portfolio.FundRepository;
import net.aldemex.tsptracker.model.Portfolio;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

  private SettingsActivity activity;

  @Before
  public void open() {
    // A new activity per test, so each test starts at the root screen with its headers.
    activity = Robolectric.setupActivity(SettingsActivity.class);
  }

  private PreferenceFragmentCompat screen() {
    // Looked up on each call because opening a header replaces the fragment in the settings
    // container.
    return (PreferenceFragmentCompat) activity.getSupportFragmentManager().findFragmentById(R.id.settings);
  }

  /** Taps a preference of the shown screen and returns the screen shown afterwards. */
  private PreferenceFragmentCompat tap(String key) {
    screen().findPreference(key).performClick();
    // Idling lets the fragment change started by a header finish before the screen is looked up
    // again.
    shadowOf(Looper.getMainLooper()).idle();
    return screen();
  }

  @Test
  public void pinSetInSettingsIsRequiredAtStartUp() {
    tap("pin_setup_header");
    tap("enable_authentication");
    ((EditTextPreference) screen().findPreference("pin_number")).setText("1234");

    // A PIN of 1234 stored through settings must send start up to AuthenticateActivity instead of
    // the main screen.
    StartUpActivity startUp = Robolectric.setupActivity(StartUpActivity.class);
    assertEquals(AuthenticateActivity.class.getName(), shadowOf(startUp).getNextStartedActivity().getComponent().getClassName());
  }

  @Test
  public void switchOnIsStoredForRepository() {
    tap("general_header");
    tap("show_contribution_allocation_return");
    assertTrue(FundRepository.isContributionAllocationShown());
  }

  @Test
  public void resetClearsHoldingsAndPinAfterConfirmation() {
    FundRepository repository = FundRepository.getInstance();
    Portfolio holdings = new Portfolio();
    holdings.addStockHolding("GFUND", 10);
    repository.savePortfolioFile(holdings);
    // Stored in encoded form; the assertion below expects getPinNumber to give 1234 from it.
    FundRepository.setPrefString("pin_number", "MTIzNA==");

    tap("general_header");
    tap("reset_data");
    // Tapping reset only opens a confirmation dialog, so nothing is cleared yet.
    assertEquals("1234", repository.getPinNumber());

    ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    shadowOf(Looper.getMainLooper()).idle();
    // After confirmation the PIN reads as an empty string and the saved portfolio has no holdings.
    assertEquals("", repository.getPinNumber());
    assertFalse(repository.getPortfolio().hasHoldings());
  }

  @Test
  public void chosenColorIsTheFundChartColor() {
    tap("fund_color_header");
    tap("fund_color_G");
    android.app.AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
    // Touching the top left corner of the saturation/brightness square picks white.
    long now = SystemClock.uptimeMillis();
    // A single ACTION_DOWN at x 0, y 0, with no move or up event, is enough to set the color.
    picker.findViewById(R.id.ambilwarna_viewSatBri).dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 0, 0, 0));
    picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    shadowOf(Looper.getMainLooper()).idle();

    // MainActivity reads the default preferences into ChartColors at each start.
    assertEquals(0xFFFFFFFF, PreferenceManager.getDefaultSharedPreferences(activity).getInt("fund_color_G", 0));
    assertEquals(0xFFFFFFFF, ChartColors.getFundColor("GFUND"));
  }

  @Test
  public void darkModeOnSwitchesNightMode() {
    // Not idled: the night mode change recreates the activity.
    screen().findPreference("enable_dark_mode").performClick();
    assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode());
    assertTrue(FundRepository.getPrefBoolean("enable_dark_mode"));
    // The default night mode is static, so it is reset here to keep it from carrying into later
    // tests in the same process.
    AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
  }
}
