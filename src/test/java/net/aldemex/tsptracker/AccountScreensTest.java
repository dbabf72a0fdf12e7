/*
 * Seeds an account of 200 GFUND and 100 CFUND shares held since a weekday three months back, then
 * drives MainActivity, AccountInfoActivity and FundTransactionActivity under Robolectric. Each
 * test checks the shown figures against prices read straight from the TspServer. setUp empties
 * AppHost's job lists and the repository singleton, so a test sees only what it stores. The
 * screens show priced values only after AppHost.runQueuedWork has run the jobs they enqueue and
 * idled the main looper. Expected text is built with the app's NumberFormatter, so tests compare
 * formatted strings, except for the pie slice percentages.
 */
package net.aldemex.tsptracker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ExpandableListAdapter;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.evrencoskun.tableview.TableView;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.interfaces.datasets.IPieDataSet;
import com.google.android.material.tabs.TabLayout;

import java.io.IOException;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import app.fund.FundLedger;
import app.fund.SymbolCount;
import app.fund2.NumberFormatter;
import app.portfolio.FundRepository;
import app.table.TableAdapter;
import net.aldemex.tsptracker.model.AccountTransaction;
import net.aldemex.tsptracker.model.ContributionAllocation;
import net.aldemex.tsptracker.model.ContributionInfo;
import net.aldemex.tsptracker.model.FundPurchase;
import net.aldemex.tsptracker.model.FundTransaction;
import net.aldemex.tsptracker.model.Portfolio;
import net.aldemex.tsptracker.model.PriceHistory;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import tspserver.TspServer;

/** Account info tabs and the transactions screen, showing holdings stored as the setup screens store them. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "land")
public class AccountScreensTest {
  /**
   * Same pattern as the repository's stored history dates, so it both writes the seeded price date
   * and parses the latest price date back.
   */
  private static final DateTimeFormatter US_DATE = DateTimeFormatter.ofPattern("MM/dd/yyyy");
  /**
   * Static because AppHost.dataServer starts one server per run and returns that same instance to
   * every test.
   */
  private static TspServer server;
  /**
   * The weekday the seeded holdings and price are dated; the summary and contribution tests
   * measure from it.
   */
  private LocalDate held;

  @Before
  public void setUp() throws IOException {
    // Also sets the tsp.baseUrl system property each time, so the app under test talks to this
    // server.
    server = AppHost.dataServer();
    // Drops jobs a previous test queued, so runQueuedWork does not run stale work here.
    AppHost.clear();
    FundRepository.instance = null;
    // 200 G and 100 C held since a weekday three months back, priced that day as the holdings tab does.
    held = LocalDate.now().minusMonths(3);
    // Day-of-week values 6 and 7 are Saturday and Sunday, so a weekend date moves to the following
    // Monday; a Saturday gains two days.
    while (held.getDayOfWeek().getValue() > 5) {
      held = held.plusDays(1);
    }
    Portfolio holdings = new Portfolio();
    holdings.addStockHolding("GFUND", 200);
    holdings.addStockHolding("CFUND", 100);
    // The holdings date is the start of the held day in the system time zone.
    holdings.setUpdatedDate(Date.from(held.atStartOfDay(ZoneId.systemDefault()).toInstant()));
    FundRepository repository = FundRepository.getInstance();
    repository.savePortfolioFile(holdings);
    PriceHistory price = new PriceHistory();
    // The first price history is dated held and carries the server's prices for that day.
    price.setHistoryDate(held.format(US_DATE));
    price.addStockPrice("GFUND", server.price("G Fund", held));
    price.addStockPrice("CFUND", server.price("C Fund", held));
    // register.data holds one AccountTransaction pairing the holdings with that price; the
    // empty-account test deletes this file.
    repository.writeList("register.data", Collections.singletonList(new AccountTransaction(holdings, price)));
  }


  /** Prices the holdings on the main screen, opens account info from its balance and shows the tab. */
  private Fragment openAccountInfoTab(int tab) {
    // setupActivity takes MainActivity through create, start and resume. The queued work then runs
    // so the balance is priced before it is clicked.
    MainActivity main = Robolectric.setupActivity(MainActivity.class);
    AppHost.runQueuedWork();
    // The click starts AccountInfoActivity. The test builds it from the captured intent, so any
    // extras the main screen adds reach it.
    main.findViewById(R.id.account_balance_layout).performClick();
    AccountInfoActivity info = Robolectric.buildActivity(AccountInfoActivity.class,
        shadowOf(main).getNextStartedActivity()).setup().get();
    ((TabLayout) info.findViewById(R.id.account_info_tabs)).getTabAt(tab).select();
    // Runs the downloads the selected tab queued and delivers their results before its views are
    // read.
    AppHost.runQueuedWork();
    // The info tabs are pages of a pager inside accountInfoContainerView, found by their
    // "f"+position tags.
    return info.getSupportFragmentManager().findFragmentById(R.id.accountInfoContainerView)
        .getChildFragmentManager().findFragmentByTag("f" + tab);
  }

  /**
   * Renders one table row as its header text followed by each cell's text, all joined by " | ",
   * for example "G Fund | $3,500.00 | …".
   */
  private static String row(TableAdapter table, int row) {
    StringBuilder text = new StringBuilder(table.getRowHeaderItem(row).text);
    // The column count is not fixed; the loop stops at the first column whose cell is null.
    for (int column = 0; table.getCellItem(column, row) != null; column++) {
      text.append(" | ").append(table.getCellItem(column, row).text);
    }
    return text.toString();
  }

  @Test
  public void distributionSlicesAreTheHoldingsSharesOfTheBalance() {
    // Tab 2 holds the distribution pie chart.
    Fragment page = openAccountInfoTab(2);

    // Expected values use the latest stored price date, not today, because that is the day the
    // screen prices at.
    LocalDate day = LocalDate.parse(FundRepository.getInstance().getLatestPriceHistory().getHistoryDate(), US_DATE);
    double g = 200 * server.price("G Fund", day);
    double c = 100 * server.price("C Fund", day);
    IPieDataSet slices = ((PieChart) page.getView().findViewById(R.id.distroChart)).getData().getDataSetByIndex(0);
    assertEquals(2, slices.getEntryCount());
    // Each slice is a fund's percentage of the combined balance. With g = 2000 and c = 6000 the
    // slices are 25 and 75. G comes first, and the tolerance is 0.001.
    assertEquals(100 * g / (g + c), slices.getEntryForIndex(0).getVal(), 0.001);
    assertEquals(100 * c / (g + c), slices.getEntryForIndex(1).getVal(), 0.001);
  }

  @Test
  public void summaryRowsHoldEachFundsLedgerFromHoldingsToLatestPrice() {
    // Tab 0 holds the activity summary table.
    Fragment page = openAccountInfoTab(0);

    LocalDate last = LocalDate.parse(FundRepository.getInstance().getLatestPriceHistory().getHistoryDate(), US_DATE);
    TableAdapter table = (TableAdapter) ((TableView) page.getView().findViewById(R.id.activitySummaryTable)).getAdapter();
    List<String> rows = new ArrayList<>();
    // Rows are read until a row header comes back null; the third row is the total.
    for (int i = 0; table.getRowHeaderItem(i) != null; i++) {
      rows.add(row(table, i));
    }
    List<String> expected = new ArrayList<>();
    double total = 0;
    for (String fund : new String[] {"G Fund", "C Fund"}) {
      int shares = fund.startsWith("G") ? 200 : 100;
      // Beginning value is shares times the held-day price and ending value is shares times the
      // latest price. At 200 shares, 17.50 then 17.60 gives 3500 and 3520, and the third money
      // column is their difference of 20.
      double begin = shares * server.price(fund, held);
      double end = shares * server.price(fund, last);
      // Only the beginning values are summed, because the TOTAL row is checked just up to its
      // first amount.
      total += begin;
      expected.add(fund + " | " + NumberFormatter.formatAccountingCurrency(begin) + " | $0.00 | "
          + NumberFormatter.formatAccountingCurrency(end - begin) + " | " + NumberFormatter.formatAccountingCurrency(end)
          + " | " + shares + " | " + NumberFormatter.formatFixed(server.price(fund, held), false)
          + " | " + shares + " | " + NumberFormatter.formatFixed(server.price(fund, last), false));
    }
    // The fund rows must appear in G-then-C order and match every column exactly.
    assertEquals(expected, rows.subList(0, 2));
    assertTrue(rows.get(2).startsWith("TOTAL | " + NumberFormatter.formatAccountingCurrency(total) + " | "));
  }

  @Test
  public void transactionsShowTheLedgerLinesOfTheEstimatedContributions() {
    // Plans 1000 per period starting a month after held, with balance estimation on. Period 2 is
    // the value the setup screen saves for its third spinner choice.
    ContributionInfo info = new ContributionInfo();
    info.setAmount(1000);
    info.setPeriod(2);
    info.setStartDate(held.plusMonths(1).format(US_DATE));
    info.setEnableEstimateBalance(true);
    ContributionAllocation allocation = new ContributionAllocation();
    // With a 40/60 split, each 1000 puts 600 into CFUND, which is the amount expected on every
    // ledger line.
    allocation.setAllocations(Arrays.asList(new SymbolCount("GFUND", 40), new SymbolCount("CFUND", 60)));
    FundRepository repository = FundRepository.getInstance();
    repository.saveStringPref("contributionInfo", repository.json.toJson(info));
    repository.saveStringPref("contributionAllocations", repository.json.toJson(allocation));
    // The main screen runs the estimate. Its queued work must finish before the transactions
    // screen loads the estimated transactions.
    Robolectric.setupActivity(MainActivity.class);
    AppHost.runQueuedWork();

    FundTransactionActivity screen = Robolectric.setupActivity(FundTransactionActivity.class);
    AppHost.runQueuedWork();

    // One ledger group per fund. CFUND's group is found by symbol rather than by assuming an
    // order.
    ExpandableListAdapter ledgers = screen.transactionList.getExpandableListAdapter();
    int group = 0;
    while (!((FundLedger) ledgers.getGroup(group)).tickerSymbol.equals("CFUND")) {
      group++;
    }
    // Child 0 of a group is built with no view to reuse, and its tableContainer holds that fund's
    // ledger table.
    TableAdapter table = (TableAdapter) ((TableView) ledgers.getChildView(group, 0, true, null, screen.transactionList)
        .findViewById(R.id.tableContainer)).getAdapter();
    List<String> expected = new ArrayList<>();
    // Each estimated transaction's purchase at index 1 is taken as the C purchase, following the
    // G-then-C allocation order.
    for (FundTransaction txn : FundRepository.loadEstimateTransactions()) {
      FundPurchase c = txn.getTransactions().get(1);
      expected.add(txn.getPurchaseDate() + " | Contribution | " + NumberFormatter.formatDecimal(c.getShares(), false)
          + " | $" + NumberFormatter.formatFixed(c.getPrice(), false) + " | " + NumberFormatter.formatAccountingCurrency(600));
    }
    // Requires at least two monthly dates between the plan start and today, so an empty estimate
    // cannot pass as equal to an empty table.
    assertTrue(expected.size() >= 2);
    List<String> lines = new ArrayList<>();
    // Comparison starts at table row 1, so row 0 is left out.
    for (int i = 1; i <= expected.size(); i++) {
      lines.add(row(table, i));
    }
    assertEquals(expected, lines);
  }

  @Test
  public void transactionsOfAnEmptyAccountSayThereIsNoData() {
    // With register.data removed the account has no stored transactions.
    FundRepository.getInstance().deleteFile("register.data");

    FundTransactionActivity screen = Robolectric.setupActivity(FundTransactionActivity.class);
    AppHost.runQueuedWork();

    assertEquals("No data available.", ((TextView) screen.findViewById(R.id.txn_activity_description)).getText().toString());
  }
}
