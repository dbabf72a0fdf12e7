/*
 * Checks FundPerformanceActivity's monthly, annual and average return tabs, and
 * FundAverageReturnTableFragment, against returns the TspServer computes for the same data. A
 * tab's chart is read only after showing it and running AppHost's queued downloads. Expected
 * percentages go through TspServer.percent and are parsed back, so both sides carry the same
 * rounding. One test unticks a fund on SelectFundPerformanceActivity and checks that its bars are
 * dropped. Another feeds finished downloads to tabs that stored nothing and expects empty charts.
 */
package net.aldemex.tsptracker;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.preference.CheckBoxPreference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.viewpager2.widget.ViewPager2;

import com.github.mikephil.charting.data.BarData;

import java.time.YearMonth;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import app.fund.AverageReturn;
import app.portfolio.FundRepository;
import app.ui.BaseChartFragment;
import app.ui.FundAnnualReturnFragment;
import app.ui.FundPerformanceFragment;
import app.ui.FundAverageReturnTableFragment;
import de.codecrafters.tableview.TableView;
import tspserver.TspServer;

/** The monthly, annual and average return tabs, charting the selected funds from the data-server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class FundPerformanceActivityTest {

  /** Shows the tab, runs its download and returns what its chart then holds. */
  private static BarData chartOfTab(FundPerformanceActivity activity, int tab) {
    // The tabs are pages of the ViewPager2 inside this container fragment, tagged "f" plus their
    // position.
    Fragment tabs = activity.getSupportFragmentManager().findFragmentById(R.id.fundReturnContainerView);
    ((ViewPager2) tabs.getView().findViewById(R.id.fund_return_viewpager)).setCurrentItem(tab, false);
    // Switching without animation creates the page at once. Running the queued work then loads its
    // data and draws its chart.
    AppHost.runQueuedWork();
    return (BarData) ((BaseChartFragment) tabs.getChildFragmentManager().findFragmentByTag("f" + tab)).chart.getData();
  }

  /**
   * Each data set is one fund's bars and is labelled with the fund's name.
   */
  private static List<String> labels(BarData data) {
    List<String> labels = new ArrayList<>();
    for (int i = 0; i < data.getDataSetCount(); i++) {
      labels.add(data.getDataSetByIndex(i).getLabel());
    }
    return labels;
  }

  private static float value(BarData data, int set, int index) {
    return data.getDataSetByIndex(set).getEntryForIndex(index).getVal();
  }

  /**
   * TspServer.percent returns a formatted string. Parsing it back and narrowing to float gives the
   * rounded figure the chart entry is compared with exactly.
   */
  private static float percent(double value) {
    return (float) Double.parseDouble(TspServer.percent(value));
  }

  @Test
  public void eachTabChartsTheSelectedFundsAndDropsADeselectedOne() throws Exception {
    TspServer server = AppHost.dataServer();
    AppHost.clear();
    // The funds ticked here are C Fund and S Fund, as the labels asserted below show.
    FundReturnSummaryActivityTest.selectFunds(true, true);
    ActivityController<FundPerformanceActivity> controller = Robolectric.buildActivity(FundPerformanceActivity.class).setup();
    YearMonth last = server.lastMonth();

    BarData monthly = chartOfTab(controller.get(), 0);
    assertEquals(Arrays.asList("C Fund", "S Fund"), labels(monthly));
    // Entry 11 of the S Fund set is the return from the month before the server's last month to
    // that last month.
    assertEquals(percent(server.monthReturn("S Fund", last.minusMonths(1), last)), value(monthly, 1, 11), 0);

    BarData annual = chartOfTab(controller.get(), 1);
    assertEquals(Arrays.asList("C Fund", "S Fund"), labels(annual));
    // Annual x labels are years. The last one is parsed to get the December-to-December return it
    // should show.
    int lastIndex = annual.getXValCount() - 1;
    YearMonth december = YearMonth.of(Integer.parseInt(annual.getXVals().get(lastIndex)), 12);
    assertEquals(percent(server.monthReturn("C Fund", december.minusYears(1), december)), value(annual, 0, lastIndex), 0);

    BarData average = chartOfTab(controller.get(), 2);
    assertEquals(Arrays.asList("C Fund", "S Fund"), labels(average));
    // On the average tab, entry 0 is the 1-year average and entry 3 is the 10-year average.
    assertEquals(percent(server.averageReturn("C Fund", 1)), value(average, 0, 0), 0);
    assertEquals(percent(server.averageReturn("S Fund", 10)), value(average, 1, 3), 0);

    // S Fund is unticked on the fund selection screen that the menu opens.
    shadowOf(controller.get()).clickMenuItem(R.id.action_fund_select);
    SelectFundPerformanceActivity select = Robolectric.buildActivity(SelectFundPerformanceActivity.class,
        shadowOf(controller.get()).getNextStartedActivity()).setup().get();
    PreferenceFragmentCompat funds = (PreferenceFragmentCompat) select.getSupportFragmentManager().findFragmentById(R.id.settings_select_fund);
    ((CheckBoxPreference) funds.findPreference("fund_performance_S")).performClick();
    // Pausing and resuming makes the activity pick up the changed selection, and the queued work
    // then redraws it.
    controller.pause().resume();
    AppHost.runQueuedWork();
    // The average tab ("f2") must now chart only C Fund.
    BarData after = (BarData) ((BaseChartFragment) controller.get().getSupportFragmentManager()
        .findFragmentById(R.id.fundReturnContainerView).getChildFragmentManager().findFragmentByTag("f2")).chart.getData();
    assertEquals(Arrays.asList("C Fund"), labels(after));
  }

  @Test
  public void tabsWithNoStoredReturnsDrawNoBars() throws Exception {
    AppHost.dataServer();
    // A fresh repository means nothing is stored yet for the tabs to read.
    FundRepository.instance = null;
    FundReturnSummaryActivityTest.selectFunds(true, true);
    ActivityController<FundPerformanceActivity> controller = Robolectric.buildActivity(FundPerformanceActivity.class).setup();
    Fragment tabs = controller.get().getSupportFragmentManager().findFragmentById(R.id.fundReturnContainerView);
    // Only the main looper is idled, so each tab's downloads are queued but never run.
    for (int tab = 0; tab < 2; tab++) {
      ((ViewPager2) tabs.getView().findViewById(R.id.fund_return_viewpager)).setCurrentItem(tab, false);
      shadowOf(Looper.getMainLooper()).idle();
    }
    // The downloads are dropped, so each tab finds nothing stored when it is told they succeeded.
    AppHost.clear();
    FundPerformanceFragment monthly = (FundPerformanceFragment) tabs.getChildFragmentManager().findFragmentByTag("f0");
    FundAnnualReturnFragment annual = (FundAnnualReturnFragment) tabs.getChildFragmentManager().findFragmentByTag("f1");

    // Both completion handlers are called directly with 2, which the comment above treats as a
    // successful download.
    monthly.updateChart(2);
    annual.handleDownloadComplete(2);

    // An x-value count of 0 means the charts draw no bars.
    assertEquals(0, ((BarData) monthly.chart.getData()).getXValCount());
    assertEquals(0, ((BarData) annual.chart.getData()).getXValCount());
  }

  @Test
  public void fundInfoTableShowsTheFundAndItsBenchmark() throws Exception {
    TspServer server = AppHost.dataServer();
    AppHost.clear();
    // cachedKey is static and picks CFUND as the fund the table describes. The fragment is hosted
    // in a plain FragmentActivity.
    FundRepository.cachedKey = "CFUND";
    FragmentActivity activity = Robolectric.setupActivity(FragmentActivity.class);
    FundAverageReturnTableFragment fragment = new FundAverageReturnTableFragment();
    activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
    AppHost.runQueuedWork();

    TableView<AverageReturn> table = fragment.getView().findViewById(R.id.performanceTableContainer);
    // The table has two rows: the fund, then its SP500 benchmark.
    assertEquals(2, table.getDataAdapter().getCount());
    assertEquals("SP500", table.getDataAdapter().getItem(1).fund);
    // Cell (0, 2) is the fund's one-year average, shown with a trailing "%".
    TextView oneYear = (TextView) table.getDataAdapter().getCellView(0, 2);
    assertEquals(TspServer.percent(server.averageReturn("C Fund", 1)) + "%", oneYear.getText().toString());
  }
}
