/*
 * Opens FundInfoActivity with C Fund and S Fund, after storing daily prices through
 * PriceHistoryHandler, and pages through its chart pager. Each page's first data set is then
 * compared with the server's prices for that page's range. idle drains the main looper so pager
 * and fragment work finishes, and AppHost.runQueuedWork runs the background work the screen
 * queued. setUp resets the repository, its cached fund key and the static selected page, so every
 * test starts on page 0 with CFUND.
 */
package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Spinner;

import com.github.mikephil.charting.data.CandleEntry;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;

import java.io.IOException;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;

import app.fund.FundInfo;
import app.portfolio.FundRepository;
import app.portfolio.PriceHistoryHandler;
import app.portfolio.ServiceResultReceiver;
import net.aldemex.tsptracker.FundInfoActivity;
import net.aldemex.tsptracker.R;
import net.aldemex.tsptracker.model.MonthlyPrice;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import net.aldemex.tsptracker.AppHost;
import tspserver.TspServer;

/** The fund info screen's chart pages, fed by the data-server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class FundInfoScreenTest {
  private static TspServer server;
  /**
   * Taken from the clock, so every range in these tests moves with the day the tests run.
   */
  private final LocalDate today = LocalDate.now();


  @Before
  public void setUp() throws IOException {
    server = AppHost.dataServer();
    AppHost.clear();
    FundRepository.instance = null;
    FundRepository.cachedKey = "CFUND";
    // Without this reset, the pager would reopen on the page the previous test left selected.
    FundChartFragment.selectedChart = 0;
  }

  private static FundInfo fund(String ticker, String name) {
    FundInfo fund = new FundInfo();
    fund.tickerSymbol = ticker;
    fund.name = name;
    return fund;
  }

  private static void idle() {
    shadowOf(Looper.getMainLooper()).idle();
  }

  /** Stores the daily prices from the given day to today, as the price download does. */
  private void storePricesFrom(LocalDate from) {
    DateTimeFormatter format = DateTimeFormatter.ofPattern("MM/dd/yyyy");
    // Calling the handler directly stores the prices synchronously, before the activity opens.
    new PriceHistoryHandler().handleIntent(new Intent("tsptracker.PRICE_HISTORY_DOWNLOAD_ACTION")
        .putExtra("tsptracker.PRICE_HISTORY_START_DATE", from.format(format))
        .putExtra("tsptracker.PRICE_HISTORY_END_DATE", today.format(format))
        .putExtra("priceReceiver", new ServiceResultReceiver(null)));
  }

  private FundInfoActivity open() {
    ArrayList<FundInfo> funds = new ArrayList<>();
    funds.add(fund("CFUND", "C Fund"));
    funds.add(fund("SFUND", "S Fund"));
    Intent intent = new Intent(RuntimeEnvironment.getApplication(), FundInfoActivity.class)
        .putParcelableArrayListExtra("FundList", funds);
    // setup drives the activity through create, start and resume. The idle call then lets the
    // pager build its first page.
    FundInfoActivity activity = Robolectric.buildActivity(FundInfoActivity.class, intent).setup().get();
    idle();
    return activity;
  }

  private static BaseChartFragment page(FundInfoActivity activity, int index) {
    // Selecting the page and then idling makes the pager create its fragment, which can then be
    // read from the adapter's list.
    activity.chartFragment.viewPager.setCurrentItem(index, false);
    idle();
    return (BaseChartFragment) activity.chartFragment.pagerAdapter.fragments.get(index);
  }


  private static List<Float> charted(BaseChartFragment page) {
    ChartData<?> data = (ChartData<?>) page.chart.getData();
    IDataSet<?> set = data.getDataSetByIndex(0);
    List<Float> values = new ArrayList<>();
    for (int i = 0; i < set.getEntryCount(); i++) {
      values.add(set.getEntryForIndex(i).getVal());
    }
    return values;
  }

  /** The server's prices of the last count trading days up to today, oldest first. */
  private List<Float> lastPrices(String fund, int count, LocalDate from) {
    List<Float> prices = new ArrayList<>();
    // Walks back from today, stopping at the from date or at count prices. Days where the server's
    // price is not positive are skipped, and each price is inserted at index 0 so the list ends
    // oldest first. For example, a count of 5 gives the last five priced days in date order.
    for (LocalDate day = today; !day.isBefore(from) && prices.size() < count; day = day.minusDays(1)) {
      if (server.price(fund, day) > 0) {
        prices.add(0, (float) server.price(fund, day));
      }
    }
    return prices;
  }

  @Test
  public void eachPageChartsTheStoredPricesOfItsRangeInDateOrder() {
    LocalDate from = today.minusMonths(4);
    storePricesFrom(from);
    FundInfoActivity activity = open();

    // Pages 0, 1 and 2 chart the last 90, 5 and 30 priced days respectively.
    assertEquals(lastPrices("C Fund", 90, from), charted(page(activity, 0)));
    assertEquals(lastPrices("C Fund", 5, from), charted(page(activity, 1)));
    assertEquals(lastPrices("C Fund", 30, from), charted(page(activity, 2)));

    MonthlyPriceChartFragment monthly = (MonthlyPriceChartFragment) page(activity, 3);
    // The monthly candles are built in queued background work, so that work is run before the
    // chart is read.
    AppHost.runQueuedWork();
    List<MonthlyPrice> months = monthly.loadMonthlyPrices();
    IDataSet<?> candles = ((ChartData<?>) monthly.chart.getData()).getDataSetByIndex(0);
    assertEquals(months.size(), candles.getEntryCount());
    for (int i = 0; i < months.size(); i++) {
      // The close prices are compared with a small tolerance because the chart keeps them as
      // floats.
      assertEquals(months.get(i).getData().get("CFUND").closePrice, ((CandleEntry) candles.getEntryForIndex(i)).getClose(), 0.00001);
    }
  }

  @Test
  public void pageLeftAndShownAgainChartsItsPrices() {
    LocalDate from = today.minusMonths(4);
    storePricesFrom(from);
    FundInfoActivity activity = open();
    BaseChartFragment first = page(activity, 0);
    // Paging to the end makes the pager remove the first page, and create it again on the way back.
    for (int index = 1; index < 5; index++) {
      page(activity, index);
    }
    BaseChartFragment again = page(activity, 0);

    // assertNotSame confirms that the pager built a new fragment rather than reusing the first
    // one.
    assertNotSame(first, again);
    assertEquals(lastPrices("C Fund", 90, from), charted(again));
  }

  @Test
  public void choosingAnotherFundReloadsTheVisiblePage() {
    LocalDate from = today.minusMonths(4);
    storePricesFrom(from);
    FundInfoActivity activity = open();
    BaseChartFragment shortRange = page(activity, 1);

    ((Spinner) activity.findViewById(R.id.fund_info_name)).setSelection(1);
    idle();

    assertEquals(lastPrices("S Fund", 5, from), charted(shortRange));
  }

  @Test
  public void fewStoredPricesStartADownloadAndDrawAfterIt() {
    // Only 14 days are stored, which is fewer than page 0 needs. The page therefore starts with no
    // chart data and a visible progress bar, which the assertions below check.
    storePricesFrom(today.minusDays(14));
    FundInfoActivity activity = open();
    BaseChartFragment line = page(activity, 0);
    View progress = line.getView().findViewById(R.id.fund_progress_bar);
    assertNull(line.chart.getData());
    assertEquals(View.VISIBLE, progress.getVisibility());

    // Running the queued download fills the range, so the chart draws and the progress bar hides.
    AppHost.runQueuedWork();

    assertEquals(lastPrices("C Fund", 90, today.minusMonths(3)), charted(line));
    assertEquals(View.INVISIBLE, progress.getVisibility());
  }
}
