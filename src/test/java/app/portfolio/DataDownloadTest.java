/*
 * Runs each download action through its job or intent service under Robolectric, with
 * FundRepository reading from the TspServer that AppHost.dataServer provides. request builds an
 * intent carrying a ServiceResultReceiver whose listener appends every result code to codes and
 * keeps the last bundle in result. Each test then checks the code sequence and what FundRepository
 * stored. Expected values come from the server's own price and return methods, so the assertions
 * follow whatever data the server serves.
 */
package app.portfolio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcel;

import java.io.IOException;
import java.net.ServerSocket;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.YearMonth;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import com.google.gson.Gson;

import app.fund.AllocationQuery;
import app.fund.AverageReturn;
import app.fund.MonthFundData;
import app.fund.SymbolCount;
import app.fund2.FundDataParser;
import net.aldemex.tsptracker.exception.TSPRemoteException;
import net.aldemex.tsptracker.model.ContributionAllocation;
import net.aldemex.tsptracker.model.FundData;
import net.aldemex.tsptracker.model.FundTransaction;
import net.aldemex.tsptracker.model.MonthlyPrice;
import net.aldemex.tsptracker.model.PriceHistory;
import net.aldemex.tsptracker.service.FundPerformanceJobService;
import net.aldemex.tsptracker.service.FundPerformanceService;
import net.aldemex.tsptracker.service.PriceHistoryJobService;
import net.aldemex.tsptracker.service.PriceHistoryService;
import net.aldemex.tsptracker.service.TransactionJobService;
import net.aldemex.tsptracker.AppHost;
import tspserver.TspServer;

/** The background downloads, run through their services against the data-server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class DataDownloadTest {
  /**
   * Static, and reassigned before every test.
   */
  private static TspServer server;
  private static String baseUrl;
  /**
   * Collects every code in delivery order for the whole test, so a test that runs a job twice sees
   * both sequences.
   */
  private final List<Integer> codes = new ArrayList<>();
  private Bundle result;

  @Before
  public void pointAtServer() throws IOException {
    server = AppHost.dataServer();
    // Clears the shared repository instance so that nothing stored by an earlier test carries
    // over.
    FundRepository.instance = null;
  }

  @After
  public void clearSetting() {
    // Drops the base-URL override that the unreachable-server test sets, so later tests reach the
    // server again.
    System.clearProperty("tsp.baseUrl");
  }

  private Intent request(String action, String receiverKey) {
    ServiceResultReceiver receiver = new ServiceResultReceiver(null);
    // Every delivery is recorded: the code is appended, and the bundle replaces the previous one.
    receiver.listener = (code, data) -> {
      codes.add(code);
      result = data;
    };
    return new Intent(action).putExtra(receiverKey, receiver);
  }

  @Test
  public void priceHistoryDownloadStoresTheRowsOfTheRange() {
    Intent intent = request("tsptracker.PRICE_HISTORY_DOWNLOAD_ACTION", "priceReceiver")
        .putExtra("tsptracker.PRICE_HISTORY_START_DATE", "03/01/2024")
        .putExtra("tsptracker.PRICE_HISTORY_END_DATE", "03/12/2024");
    // Calling onHandleWork directly runs the download synchronously on the test thread, without
    // the job queue.
    Robolectric.buildService(PriceHistoryJobService.class).create().get().onHandleWork(intent);

    assertEquals(Arrays.asList(1, 2), codes);
    List<Integer> expected = new ArrayList<>();
    // The expected ids are the weekdays of 1 to 12 March 2024 as yyyyMMdd. 1 March is a Friday, so
    // the list is 20240301, 20240304 to 20240308, 20240311 and 20240312, eight ids in all.
    for (LocalDate day = LocalDate.of(2024, 3, 1); day.getDayOfMonth() <= 12; day = day.plusDays(1)) {
      if (day.getDayOfWeek() != DayOfWeek.SATURDAY && day.getDayOfWeek() != DayOfWeek.SUNDAY) {
        expected.add(20240300 + day.getDayOfMonth());
      }
    }
    List<Integer> ids = new ArrayList<>();
    for (PriceHistory history : FundRepository.getInstance().getPriceHistories(0)) {
      ids.add(history.getId());
      // Since every row falls in March 2024, id % 100 gives the day. For example, 20240311 gives
      // 11.
      LocalDate day = LocalDate.of(2024, 3, history.getId() % 100);
      // A delta of 0 requires the stored price to equal the server's price exactly.
      assertEquals(server.price("C Fund", day), history.getStockPrice("CFUND"), 0);
      assertEquals(server.price("L 2050", day), history.getStockPrice("L2050"), 0);
    }
    // The ids are sorted in natural order so that the storage order of the histories does not
    // matter.
    ids.sort(null);
    assertEquals(expected, ids);
  }

  @Test
  public void monthlyReturnsDownloadStoresTheTablesReturns() {
    Intent intent = request("tsptracker.FUND_MONTHLY_RETURN_DOWNLOAD_ACTION", "resultReceiver");
    // FundPerformanceService is an IntentService, so its onHandleIntent is called directly to run
    // the download synchronously.
    Robolectric.buildIntentService(FundPerformanceService.class, intent).create().get().onHandleIntent(intent);

    assertEquals(Arrays.asList(1, 2), codes);
    List<MonthFundData> months = FundRepository.getMonthlyFundReturnHistory(12);
    assertEquals(12, months.size());
    MonthFundData latest = months.get(11);
    YearMonth last = server.lastMonth();
    // rank is the month as yyyyMM. For example, March 2024 gives 202403.
    assertEquals(last.getYear() * 100 + last.getMonthValue(), latest.rank);
    double expected = server.monthReturn("S Fund", last.minusMonths(1), last);
    // The expected return goes through TspServer.percent and back to a double, so the comparison
    // uses the precision the server prints.
    assertEquals(Double.parseDouble(TspServer.percent(expected)), latest.data.get("SFUND"), 0);
  }

  @Test
  public void indexReturnsDownloadStoresFundAndBenchmarkRows() {
    Intent intent = request("tsptracker.FUND_AVERAGE_RETURN_DOWNLOAD_ACTION", "resultReceiver")
        .putExtra("tsptracker.FUND_SYMBOL", "CFUND");
    Robolectric.buildService(FundPerformanceJobService.class).create().get().onHandleWork(intent);

    assertEquals(Arrays.asList(1, 2), codes);
    AverageReturn fund = FundRepository.getInstance().getAverageReturn("CFUND");
    // A C Fund download also stores the benchmark's returns under the key SP500.
    AverageReturn index = FundRepository.getInstance().getAverageReturn("SP500");
    assertEquals(TspServer.percent(server.averageReturn("C Fund", 1)), fund.oneYear);
    assertEquals(TspServer.percent(server.averageReturn("S&P 500", 10)), index.tenYear);
    assertEquals(TspServer.percent(server.lifetimeReturn("S&P 500")), index.lifetime);
  }

  @Test
  public void unknownFundKeyStoresNoIndexReturns() {
    Intent intent = request("tsptracker.FUND_AVERAGE_RETURN_DOWNLOAD_ACTION", "resultReceiver")
        .putExtra("tsptracker.FUND_SYMBOL", "XFUND");
    Robolectric.buildService(FundPerformanceJobService.class).create().get().onHandleWork(intent);

    // An unknown fund key still reports 1 then 2, yet nothing is stored under it.
    assertEquals(Arrays.asList(1, 2), codes);
    assertNull(FundRepository.getInstance().getAverageReturn("XFUND"));
  }

  @Test
  public void unreachableServerReportsTheError() throws IOException {
    int closedPort;
    // Binding port 0 obtains a free port. Closing the socket leaves nothing listening there, so
    // any connection to it is refused.
    try (ServerSocket socket = new ServerSocket(0)) {
      closedPort = socket.getLocalPort();
    }
    // The property points the downloads at the closed port, which the error text in the result
    // confirms.
    System.setProperty("tsp.baseUrl", "http://127.0.0.1:" + closedPort);
    Intent intent = request("tsptracker.PRICE_HISTORY_DOWNLOAD_ACTION", "priceReceiver")
        .putExtra("tsptracker.PRICE_HISTORY_START_DATE", "03/01/2024")
        .putExtra("tsptracker.PRICE_HISTORY_END_DATE", "03/12/2024");
    Robolectric.buildIntentService(PriceHistoryService.class, intent).create().get().onHandleIntent(intent);

    // The sequence 1 then 3 marks a failed download, where success ends with 2.
    assertEquals(Arrays.asList(1, 3), codes);
    // The result bundle's EXTRA_TEXT carries the error message.
    assertTrue(result.getString(Intent.EXTRA_TEXT).contains("Error downloading data"));
  }

  private void runTransactionJob(Intent intent) {
    Robolectric.buildService(TransactionJobService.class).create().get().onHandleWork(intent);
  }

  @Test
  public void monthlyPriceDownloadClosesEveryMonthAfterTheFirst() {
    Intent intent = request("tsptracker.MONTHLY_PRICE_DOWNLOAD_ACTION", "priceReceiver")
        .putExtra("tsptracker.PRICE_HISTORY_START_DATE", "01/01/2024")
        .putExtra("tsptracker.PRICE_HISTORY_END_DATE", "04/30/2024");
    Robolectric.buildService(PriceHistoryJobService.class).create().get().onHandleWork(intent);

    assertEquals(Arrays.asList(1, 2), codes);
    List<Integer> months = new ArrayList<>();
    MonthlyPrice april = null;
    for (String line : FundRepository.readLines("monthly_prices.data")) {
      MonthlyPrice price = new Gson().fromJson(line, MonthlyPrice.class);
      months.add(price.getMonth());
      april = price.getMonth() == 4 ? price : april;
    }
    // January only opens the range: each month opens at the close of the month before.
    assertEquals(Arrays.asList(2, 3, 4), months);
    // April's opening price is March's closing price, taken on Friday 29 March 2024 because 30 and
    // 31 March fall on a weekend.
    assertEquals(server.price("C Fund", LocalDate.of(2024, 3, 29)), april.getData("CFUND").openPrice, 0);
    assertEquals(server.price("C Fund", LocalDate.of(2024, 4, 30)), april.getData("CFUND").closePrice, 0);
  }

  @Test
  public void yearlyPriceDownloadStoresEachFullYearsReturnOnce() {
    // The same range runs twice to show that a second run adds no duplicate year.
    for (int run = 0; run < 2; run++) {
      runTransactionJob(request("tsptracker.YEARLY_PRICE_DOWNLOAD_ACTION", "TransactionServiceReceiver")
          .putExtra("tsptracker.PRICE_HISTORY_START_DATE", "01/01/2022")
          .putExtra("tsptracker.PRICE_HISTORY_END_DATE", "12/31/2024"));
    }

    // Each run reports its own 1 then 2 sequence.
    assertEquals(Arrays.asList(1, 2, 1, 2), codes);
    List<FundData> years = FundRepository.readFundData("annual_returns.data");
    // 2022 has no year before it in the range, and 2024 is not over within it.
    assertEquals(1, years.size());
    assertEquals(2023, years.get(0).getYear());
    double end = server.price("C Fund", LocalDate.of(2023, 12, 29));
    // 30 December 2022 is the last weekday of that year. The expected value is the percent change:
    // a start of 50 and an end of 60 give 20. The tolerance of 0.005 allows for rounding to two
    // decimals.
    double start = server.price("C Fund", LocalDate.of(2022, 12, 30));
    assertEquals((end - start) * 100 / start, years.get(0).getData("CFUND"), 0.005);
  }

  @Test
  public void allocationComparisonSamplesTheRangeWithBothEnds() {
    Parcel parcel = Parcel.obtain();
    // Writes the fields in the order the AllocationQuery constructor reads them.
    parcel.writeString("03/04/2024");
    parcel.writeString("03/18/2024");
    parcel.writeDouble(500);
    // Period 1 means weekly, so the contributions fall 7 days apart.
    parcel.writeInt(1);
    // Rewinds the parcel so the constructor reads from the first field rather than from the end.
    parcel.setDataPosition(0);
    ContributionAllocation allocation = new ContributionAllocation();
    // Two funds are weighted 40 and 60, which together make 100.
    allocation.setAllocations(new ArrayList<>(Arrays.asList(new SymbolCount("GFUND", 40), new SymbolCount("CFUND", 60))));
    runTransactionJob(request("tsptracker.ALLOCATION_COMPARE_ACTION", "TransactionServiceReceiver")
        .putExtra("tsptracker.QUERY_INFO", new AllocationQuery(parcel))
        .putExtra("tsptracker.CONTRIBUTION_ALLOCATIONS", allocation));

    assertEquals(Arrays.asList(1, 2), codes);
    List<String> dates = new ArrayList<>();
    for (Object contribution : result.getParcelableArrayList("ServiceResultSet")) {
      dates.add(((FundTransaction) contribution).getPurchaseDate());
    }
    // Both ends of the range are included: 4 March, then 7 days later 11 March, then 18 March,
    // which is the end date.
    assertEquals(Arrays.asList("03/04/2024", "03/11/2024", "03/18/2024"), dates);
  }

  @Test
  public void summaryFileMissingItsInceptionRowOrAsOfLineKeepsItsRows() throws TSPRemoteException {
    // Fetches the raw summary CSV from the server so the test can cut lines out of it before
    // parsing.
    List<String> lines = Fetcher.fetchLines(Fetcher.baseUrl() + "/data/getMonthlyReturnsSummary.csv");

    List<String> noInception = new ArrayList<>(lines);
    // Removes the inception row. The parser then leaves inception as "" but still fills in the
    // returns.
    noInception.removeIf(line -> line.startsWith("inception,"));
    AverageReturn cFund = null;
    for (AverageReturn average : FundDataParser.parseAverageReturns(noInception)) {
      cFund = "CFUND".equals(average.fund) ? average : cFund;
    }
    // The parsed value keeps the "%" sign after the server's percent text.
    assertEquals(TspServer.percent(server.averageReturn("C Fund", 1)) + "%", cFund.oneYear);
    assertEquals("", cFund.inception);

    // Without the as-of line, the last line is the latest month's row.
    List<String> monthRows = new ArrayList<>(lines.subList(0, 1));
    for (String line : lines) {
      if (line.startsWith("m,")) {
        monthRows.add(line);
      }
    }
    List<Integer> ranks = new ArrayList<>();
    for (MonthFundData month : FundDataParser.parseMonthlyReturns(monthRows)) {
      ranks.add(month.rank);
    }
    YearMonth last = server.lastMonth();
    assertTrue(ranks.contains(last.getYear() * 100 + last.getMonthValue()));
  }
}
