/*
 * Checks the main screen's navigation and in-app update flow. Each drawer item and the holdings
 * menu item must start the expected activity, read from the next started intent. Both update tests
 * turn on enable_check_update before the activity is created. One keeps the real update manager,
 * which finds no store and must show no snackbar. The other swaps in a FakeAppUpdateManager
 * between create and start, then drives it through accept, download and completion.
 */
package net.aldemex.tsptracker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.Menu;
import android.widget.TextView;

import app.portfolio.FundRepository;

import com.google.android.material.navigation.NavigationView;
import com.google.android.play.core.appupdate.testing.FakeAppUpdateManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

  private static String nextScreen(MainActivity activity) {
    // Robolectric removes the intent it returns here, so repeated calls check one started screen
    // after another.
    return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
  }

  @Test
  public void drawerItemsStartTheirScreens() {
    MainActivity activity = Robolectric.setupActivity(MainActivity.class);
    Menu drawer = ((NavigationView) activity.findViewById(R.id.nav_view)).getMenu();
    // items[i] must start screens[i]; the two arrays are matched by index.
    int[] items = {R.id.nav_price_history, R.id.nav_fund_performance, R.id.nav_rates_of_return,
        R.id.nav_settings, R.id.nav_info};
    Class<?>[] screens = {PriceHistoryActivity.class, FundPerformanceActivity.class,
        FundReturnSummaryActivity.class, SettingsActivity.class, InfoActivity.class};
    for (int i = 0; i < items.length; i++) {
      drawer.performIdentifierAction(items[i], 0);
      assertEquals(screens[i].getName(), nextScreen(activity));
    }
  }

  @Test
  public void holdingsItemStartsAccountSetup() {
    MainActivity activity = Robolectric.setupActivity(MainActivity.class);
    shadowOf(activity).clickMenuItem(R.id.action_holdings);
    assertEquals(AccountSetupActivity.class.getName(), nextScreen(activity));
  }

  @Test
  public void updateCheckWithoutPlayStoreEndsQuietly() {
    FundRepository.setPrefBoolean("enable_check_update", true);
    MainActivity activity = Robolectric.setupActivity(MainActivity.class);
    shadowOf(Looper.getMainLooper()).idle();
    // A missing snackbar text view means no snackbar was shown.
    assertNull(activity.findViewById(com.google.android.material.R.id.snackbar_text));
  }

  @Test
  public void downloadedUpdateIsOfferedAndInstalled() {
    FundRepository.setPrefBoolean("enable_check_update", true);
    ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).create();
    MainActivity activity = controller.get();
    FakeAppUpdateManager fake = new FakeAppUpdateManager(activity);
    // 2 is the available version code the fake reports.
    fake.setUpdateAvailable(2);
    // Assigned after create and before start, so this works only if the update check runs after
    // onCreate.
    activity.appUpdateManager = fake;
    controller.start().resume().visible();
    shadowOf(Looper.getMainLooper()).idle();

    fake.userAcceptsUpdate();
    fake.downloadStarts();
    fake.downloadCompletes();
    // Idling delivers the fake's install state changes, after which a snackbar offering the update
    // is expected.
    shadowOf(Looper.getMainLooper()).idle();
    TextView message = activity.findViewById(com.google.android.material.R.id.snackbar_text);
    assertEquals("New version is available.", message.getText().toString());

    activity.findViewById(com.google.android.material.R.id.snackbar_action).performClick();
    // The snackbar action must call completeUpdate, which the fake records by showing its install
    // splash screen.
    assertTrue(fake.isInstallSplashScreenVisible());
  }
}
