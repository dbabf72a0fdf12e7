package net.aldemex.tsptracker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.preference.PreferenceManager;

import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.tsongkha.spinnerdatepicker.DatePickerDialog;

import java.io.IOException;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import net.aldemex.tsptracker.view.HistoryPriceChartFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import tspserver.TspServer;

/** The price history screen, downloading through its job service from the data-server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class PriceHistoryActivityTest {
  /**
   * Static so the helpers read the server that setUp fetched for the current test.
   */
  private static TspServer server;


  @Before
  public void setUp() throws IOException {
    server = AppHost.dataServer();
    AppHost.clear();
    // Set here because setUp runs before any test builds its activity.
    selectFunds(true, true);
  }

  private void selectFunds(boolean c, boolean i) {
    PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
        .edit().putBoolean("fund_performance_C", c).putBoolean("fund_performance_I", i).commit();
  }

  /** Runs the enqueued downloads in the job service and returns what the chart then shows. */
  private LineData runDownloads(PriceHistoryActivity activity) {
    AppHost.runQueuedWork();
    HistoryPriceChartFragment fragment = (HistoryPriceChartFragment) activity.getSupportFragmentManager().findFragmentById(R.id.price_chart_fragment);
    return fragment.chart.getData();
  }

  /** Asserts the chart holds one line per named fund with the server's price on each weekday. */
  private void assertCharted(LineData data, LocalDate from, LocalDate to, String... funds) {
    // Data sets must come in the order of funds, one per fund.
    assertEquals(funds.length, data.getDataSetCount());
    for (int f = 0; f < funds.length; f++) {
      ILineDataSet set = data.getDataSetByIndex(f);
      assertEquals(funds[f], set.getLabel());
      List<Float> expected = new ArrayList<>();
      // Walks from and to inclusive, weekdays only; holidays are not skipped, so the chart needs
      // an entry for every weekday. For example, 2024-03-01 (a Friday) to 2024-03-08 gives six
      // prices.
      for (LocalDate day = from; !day.isAfter(to); day = day.plusDays(1)) {
        if (day.getDayOfWeek() != DayOfWeek.SATURDAY && day.getDayOfWeek() != DayOfWeek.SUNDAY) {
          expected.add((float) server.price(funds[f], day));
        }
      }
      List<Float> charted = new ArrayList<>();
      for (int i = 0; i < set.getEntryCount(); i++) {
        charted.add(set.getEntryForIndex(i).getVal());
      }
      // Lists are compared whole, so entry count, order and each float value must all match.
      assertEquals(expected, charted);
    }
  }

  private void pickDate(int year, int month, int day) {
    // Idles first so the dialog opened by the button click exists.
    shadowOf(Looper.getMainLooper()).idle();
    DatePickerDialog dialog = (DatePickerDialog) ShadowAlertDialog.getLatestAlertDialog();
    // month is passed 1-based here, while DatePicker counts months from 0, so March is passed as
    // 2.
    dialog.getDatePicker().updateDate(year, month - 1, day);
    dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    // Idles again so the activity handles the chosen date before the next step.
    shadowOf(Looper.getMainLooper()).idle();
  }

  @Test
  public void presetRangeChartsTheServersPricesOfThatRange() {
    PriceHistoryActivity activity = Robolectric.setupActivity(PriceHistoryActivity.class);
    // Position 1 is the three-year preset, as the expected range below shows.
    activity.rangeSpinner.setSelection(1);

    LocalDate today = LocalDate.now();
    assertCharted(runDownloads(activity), today.minusYears(3), today, "C Fund", "I Fund");
  }

  @Test
  public void twoPickedDatesChartTheServersPricesBetweenThem() {
    PriceHistoryActivity activity = Robolectric.setupActivity(PriceHistoryActivity.class);
    // Position 4 is the choice under which the from and to buttons are then used.
    activity.rangeSpinner.setSelection(4);
    // Idles so the spinner selection is handled before the buttons are clicked.
    shadowOf(Looper.getMainLooper()).idle();
    activity.fromDateButton.performClick();
    pickDate(2024, 3, 1);
    activity.toDateButton.performClick();
    pickDate(2024, 4, 15);

    assertCharted(runDownloads(activity), LocalDate.of(2024, 3, 1), LocalDate.of(2024, 4, 15), "C Fund", "I Fund");
  }

  @Test
  public void deselectedFundIsNotDrawn() {
    ActivityController<PriceHistoryActivity> controller = Robolectric.buildActivity(PriceHistoryActivity.class).setup();
    // The first download charts both funds before the choice changes.
    runDownloads(controller.get());
    selectFunds(true, false);
    // The same activity is paused and resumed, so resuming must reread the fund choice.
    controller.pause().resume();

    LocalDate today = LocalDate.now();
    // One year is expected because no preset was chosen in this test.
    assertCharted(runDownloads(controller.get()), today.minusYears(1), today, "C Fund");
  }

  @Test
  public void chartViewMadeAgainIsTheOneTheFragmentDraws() {
    FragmentActivity activity = Robolectric.setupActivity(FragmentActivity.class);
    FragmentManager manager = activity.getSupportFragmentManager();
    HistoryPriceChartFragment fragment = new HistoryPriceChartFragment();
    manager.beginTransaction().add(android.R.id.content, fragment).commitNow();
    // Detaching drops the fragment's view and attaching inflates a new one, as a back stack would.
    manager.beginTransaction().detach(fragment).commitNow();
    manager.beginTransaction().attach(fragment).commitNow();

    // Passes only if the chart field points to the new view's chart rather than the one from the
    // detached view.
    assertSame(fragment.getView().findViewById(R.id.line_chart), fragment.chart);
  }
}
