package app.portfolio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;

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

import app.fund.AverageReturn;
import app.fund.MonthFundData;
import net.aldemex.tsptracker.model.PriceHistory;
import net.aldemex.tsptracker.service.FundPerformanceJobService;
import net.aldemex.tsptracker.service.FundPerformanceService;
import net.aldemex.tsptracker.service.PriceHistoryJobService;
import net.aldemex.tsptracker.service.PriceHistoryService;
import net.aldemex.tsptracker.AppHost;
import tspserver.TspServer;

/** The background downloads, run through their services against the data-server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class DataDownloadTest {
  private static TspServer server;
  private static String baseUrl;
  private final List<Integer> codes = new ArrayList<>();
  private Bundle result;

  @Before
  public void pointAtServer() throws IOException {
    server = AppHost.dataServer();
  }

  @After
  public void clearSetting() {
    System.clearProperty("tsp.baseUrl");
  }

  private Intent request(String action, String receiverKey) {
    ServiceResultReceiver receiver = new ServiceResultReceiver(null);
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
    Robolectric.buildService(PriceHistoryJobService.class).create().get().onHandleWork(intent);

    assertEquals(Arrays.asList(1, 2), codes);
    List<Integer> expected = new ArrayList<>();
    for (LocalDate day = LocalDate.of(2024, 3, 1); day.getDayOfMonth() <= 12; day = day.plusDays(1)) {
      if (day.getDayOfWeek() != DayOfWeek.SATURDAY && day.getDayOfWeek() != DayOfWeek.SUNDAY) {
        expected.add(20240300 + day.getDayOfMonth());
      }
    }
    List<Integer> ids = new ArrayList<>();
    for (PriceHistory history : FundRepository.getInstance().getPriceHistories(0)) {
      ids.add(history.getId());
      LocalDate day = LocalDate.of(2024, 3, history.getId() % 100);
      assertEquals(server.price("C Fund", day), history.getStockPrice("CFUND"), 0);
      assertEquals(server.price("L 2050", day), history.getStockPrice("L2050"), 0);
    }
    ids.sort(null);
    assertEquals(expected, ids);
  }

  @Test
  public void monthlyReturnsDownloadStoresTheTablesReturns() {
    Intent intent = request("tsptracker.FUND_MONTHLY_RETURN_DOWNLOAD_ACTION", "resultReceiver");
    Robolectric.buildIntentService(FundPerformanceService.class, intent).create().get().onHandleIntent(intent);

    assertEquals(Arrays.asList(1, 2), codes);
    List<MonthFundData> months = FundRepository.getMonthlyFundReturnHistory(12);
    assertEquals(12, months.size());
    MonthFundData latest = months.get(11);
    YearMonth last = server.lastMonth();
    assertEquals(last.getYear() * 100 + last.getMonthValue(), latest.rank);
    double expected = server.monthReturn("S Fund", last.minusMonths(1), last);
    assertEquals(Double.parseDouble(TspServer.percent(expected)), latest.data.get("SFUND"), 0);
  }

  @Test
  public void indexReturnsDownloadStoresFundAndBenchmarkRows() {
    Intent intent = request("tsptracker.FUND_AVERAGE_RETURN_DOWNLOAD_ACTION", "resultReceiver")
        .putExtra("tsptracker.FUND_SYMBOL", "CFUND");
    Robolectric.buildService(FundPerformanceJobService.class).create().get().onHandleWork(intent);

    assertEquals(Arrays.asList(1, 2), codes);
    AverageReturn fund = FundRepository.getInstance().getAverageReturn("CFUND");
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

    assertEquals(Arrays.asList(1, 2), codes);
    assertNull(FundRepository.getInstance().getAverageReturn("XFUND"));
  }

  @Test
  public void unreachableServerReportsTheError() throws IOException {
    int closedPort;
    try (ServerSocket socket = new ServerSocket(0)) {
      closedPort = socket.getLocalPort();
    }
    System.setProperty("tsp.baseUrl", "http://127.0.0.1:" + closedPort);
    Intent intent = request("tsptracker.PRICE_HISTORY_DOWNLOAD_ACTION", "priceReceiver")
        .putExtra("tsptracker.PRICE_HISTORY_START_DATE", "03/01/2024")
        .putExtra("tsptracker.PRICE_HISTORY_END_DATE", "03/12/2024");
    Robolectric.buildIntentService(PriceHistoryService.class, intent).create().get().onHandleIntent(intent);

    assertEquals(Arrays.asList(1, 3), codes);
    assertTrue(result.getString(Intent.EXTRA_TEXT).contains("Error downloading data"));
  }
}
