/*
 * Stores and assembles the data of a fund-tracking app. It keeps a static registry of fund
 * descriptors, reads and writes JSON-per-line files in the app's files directory, and stores JSON
 * values in a private named shared-preferences file. A lazily created singleton caches the loaded
 * portfolio and price histories. Register transactions are merged with estimate transactions and a
 * current snapshot, built from the estimated portfolio and latest price, and getActivitySummary
 * turns them into per-fund ledgers. The static context must be set before any file or preference
 * access, and several static methods dereference instance, so getInstance must run first; most
 * failures are swallowed and turn into null, empty, false or default results.
 */
package app.portfolio;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.util.Base64;

import androidx.preference.PreferenceManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import app.fund.ActivitySummary;
import app.fund.AverageReturn;
import app.fund.OpenPrice;
import app.fund.FundLedger;
import app.fund.LedgerLine;
import app.fund.MonthFundData;
import app.fund.StockInfo;
import app.fund2.DateUtils;
import app.fund2.FundCalculator;

import estimate.GuesstimateResult;

import org.apache.commons.io.Charsets;
import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;

import com.google.gson.Gson;

import net.aldemex.tsptracker.model.AccountTransaction;
import net.aldemex.tsptracker.model.AccountTransactionDetail;
import net.aldemex.tsptracker.model.ContributionAllocation;
import net.aldemex.tsptracker.model.ContributionInfo;
import net.aldemex.tsptracker.model.FundAnnualReturn;
import net.aldemex.tsptracker.model.FundData;
import net.aldemex.tsptracker.model.FundPurchase;
import net.aldemex.tsptracker.model.FundTransaction;
import net.aldemex.tsptracker.model.Portfolio;
import net.aldemex.tsptracker.model.PriceHistory;
import net.aldemex.tsptracker.model.StockHolding;

import org.joda.time.DateTime;
import org.joda.time.LocalDate;

public final class FundRepository {

  /**
   * Monitor for the second check in getInstance, so concurrent first calls construct only one
   * repository.
   */
  public static final Object lock = new Object();
  /**
   * Singleton returned by getInstance; getActivitySummary, getSelectedFunds and
   * getAccountTransactions dereference it directly, so getInstance must have run before them.
   */
  public static FundRepository instance = null;
  /**
   * While this is null, file helpers return null, false or nothing, and preference helpers catch
   * the resulting exception and fall back to their defaults.
   */
  public static Context context;
  public static LocalDate startDate;
  public static LocalDate endDate;
  public static int refreshCount;
  /**
   * Maps fund key to StockInfo, filled by the static block; an unknown key gives null, which
   * callers turn into a 999 sort order, an empty label or a skipped fund.
   */
  public static HashMap fundsByKey = new HashMap();
  public static String cachedKey;
  public Gson json = new Gson();
  /**
   * Cache of PriceHistory records from prices.data, in file order; it stays null until
   * getPriceHistories finds a non-empty file.
   */
  public ArrayList prices;
  /**
   * Whole-hour difference between the device's raw offset and New York's raw offset.
   */
  public int timeZoneOffset;
  public DateTime lastUpdated;
  public Portfolio portfolio;

  /**
   * Raw offsets ignore daylight saving, and integer division truncates to whole hours. Example: a
   * Los Angeles device gives -8 against New York's -5, so timeZoneOffset is -3; a +5:30 zone
   * truncates to 5 and gives 10.
   */
  public FundRepository() {
    int default_tz, ny_tz;

    // GMT-5 is NY time
    ny_tz = TimeZone.getTimeZone("America/New_York").getRawOffset() / (1000 * 60 * 60);
    // get default device time zone
    default_tz = TimeZone.getDefault().getRawOffset() / (1000 * 60 * 60);
    // find the offset
    timeZoneOffset = default_tz - ny_tz;
  }

  static {
    // core funds
    registerFund("GFUND", "G Fund", "Government Securities Investment (G) Fund", "G Fund", false, 10);
    // The last argument becomes StockInfo.rank, which getFundSortOrder returns; the core funds use
    // steps of ten from 10 to 150.
    registerFund("FFUND", "F Fund", "Fixed Income Index (F) Fund", "F Fund", false, 20);
    registerFund("CFUND", "C Fund", "Common Stock Index (C) Fund", "C Fund", false, 30);
    registerFund("SFUND", "S Fund", "Small Cap Stock Index (S) Fund", "S Fund", false, 40);
    registerFund("IFUND", "I Fund", "International Stock Index (I) Fund", "I Fund", false, 50);
    // life cycle funds
    registerFund("LINCOME", "L Income", "Lifecycle Income Fund", "L Income", false, 60);
    registerFund("L2025", "L 2025", "Lifecycle 2025 Fund", "L 2025", false, 70);
    registerFund("L2030", "L 2030", "Lifecycle 2030 Fund", "L 2030", false, 80);
    registerFund("L2035", "L 2035", "Lifecycle 2035 Fund", "L 2035", false, 90);
    registerFund("L2040", "L 2040", "Lifecycle 2040 Fund", "L 2040", false, 100);
    registerFund("L2045", "L 2045", "Lifecycle 2045 Fund", "L 2045", false, 110);
    registerFund("L2050", "L 2050", "Lifecycle 2050 Fund", "L 2050", false, 120);
    registerFund("L2055", "L 2055", "Lifecycle 2055 Fund", "L 2055", false, 130);
    registerFund("L2060", "L 2060", "Lifecycle 2060 Fund", "L 2060", false, 140);
    registerFund("L2065", "L 2065", "Lifecycle 2065 Fund", "L 2065", false, 150);

    // benchmark funds
    registerFund("USAGG", "Bloomberg U.S. Aggregate Bond Index",  "Bloomberg U.S. Aggregate Bond Index",      "U.S. AGG",  true,  21);
    registerFund("SP500", "S&P 500 Index",                        "S&P 500 Index",                            "S&P 500",   true,  31);
    registerFund("DJTSM", "Dow Jones U.S. Total Stock Market Index", "Dow Jones U.S. Total Stock Market Index", "DJ TSM",   true,  41);
    registerFund("EAFE",  "MSCI EAFE Index",                      "MSCI EAFE Index",                          "EAFE",      true,  51);
  }

  /**
   * Registering an existing key replaces its entry, since HashMap.put overwrites.
   */
  public static void registerFund(String fundName, String shortLabel, String fullLabel, String chartLabel, boolean benchmark, int order) {
    StockInfo stockInfo = new StockInfo(fundName, shortLabel, fullLabel, chartLabel, benchmark, order);
    fundsByKey.put(fundName, stockInfo);
  }

  /**
   * Unregistered names get 999, which is above every registered rank (the highest is 150).
   */
  public static int getFundSortOrder(String fundName) {
    StockInfo stockInfo = (StockInfo) fundsByKey.get(fundName);

    return stockInfo != null ? stockInfo.rank : 999;
  }

  /**
   * Unregistered names give an empty string rather than null, so the result can be shown directly.
   */
  public static String getFundLabel(String fundName) {
    StockInfo stockInfo = (StockInfo) fundsByKey.get(fundName);

    return stockInfo != null ? stockInfo.name : "";
  }

  /**
   * The unsynchronized test skips locking once the instance exists; the test inside the lock stops
   * two threads that both saw null from each constructing one.
   */
  public static FundRepository getInstance() {
    if (instance == null) {
      synchronized (lock) {
        if (instance == null) {
          instance = new FundRepository();
        }
      }
    }
    return instance;
  }

  /**
   * Each line is parsed as one JSON MonthFundData, and entries failing isValid are dropped. The
   * list is sorted by MonthFundData's natural order before trimming, so the kept entries are the
   * tail of that order. An unreadable file gives an empty list.
   */
  public static List<MonthFundData> getMonthlyFundReturnHistory(int count) {
    ArrayList returnList = new ArrayList();
    List<String> returnData = readLines("tsp_monthly_returns.data");
    if (returnData != null && returnData.size() > 0) {
      Gson jsonMapper = new Gson();
      for (String data : returnData) {
        MonthFundData monthData = jsonMapper.fromJson(data, MonthFundData.class);
        if (monthData != null && monthData.isValid()) {
          returnList.add(monthData);
        }
      }
    }
    Collections.sort(returnList);
    // keep only the most recent entries
    if (count > 0 && count < returnList.size()) {
      // Example: 40 entries with count 12 gives start 28 and returns indexes 28 to 39; a count of
      // zero or less, or at least the size, returns the whole sorted list.
      int start = returnList.size() - count;
      ArrayList<MonthFundData> recent = new ArrayList<MonthFundData>();
      for (; start < returnList.size(); start++) {
        recent.add((MonthFundData) returnList.get(start));
      }
      return recent;
    }
    return returnList;
  }

  /**
   * Keyed by the fund field: a later line with the same fund replaces an earlier one, and entries
   * with a null or empty fund are dropped. An exception while parsing ends the loop, so the map
   * holds only the lines parsed before it.
   */
  public static Map<String, AverageReturn> getAverageReturns() {
    HashMap<String, AverageReturn> fundAverages = new HashMap<String, AverageReturn>();
    List<String> averageData = readLines("tsp_average_returns.data");
    if (averageData != null && averageData.size() > 0) {
      try {
        Gson jsonMapper = new Gson();
        for (String data : averageData) {
          AverageReturn averageReturn = jsonMapper.fromJson(data, AverageReturn.class);
          if (averageReturn != null) {
            String key = averageReturn.fund;
            if (key != null && !key.isEmpty()) {
              fundAverages.put(averageReturn.fund, averageReturn);
            }
          }
        }
      }
      catch (Exception e) {
        ;
      }
    }
    return fundAverages;
  }

  /**
   * The preference defaults to false, so a fund is added only when its switch was turned on; an
   * unregistered fundName is skipped even then.
   */
  public static void addFundIfEnabled(SharedPreferences preferences, List<StockInfo> funds, String prefKey, String fundName) {
    if (preferences.getBoolean(prefKey, false)) {
      StockInfo stockInfo = (StockInfo) fundsByKey.get(fundName);
      if (stockInfo != null) {
        funds.add(stockInfo);
      }
    }
  }

  /**
   * Builds one FundLedger per ticker plus a total ledger from getAccountTransactions, or returns
   * null when there are no transactions.
   */
  public static ActivitySummary getActivitySummary() {
    List<AccountTransaction> transactions = getAccountTransactions();
    // With no transactions there is nothing to summarise.
    if (transactions.isEmpty()) {
      return null;
    }
    int trimmed;
    // With more than one transaction, the list is cut to begin at the last SHARES_BALANCE at index
    // 1 or later; if there is none, start stays 0 and nothing is dropped. Example: codes balance,
    // buy, balance, buy, current keep the last three. estimated is set to 1 on this path even when
    // nothing was cut.
    if (transactions.size() > 1) {
      // start from the last beginning balance entry
      int start = 0;
      for (int i = 1; i < transactions.size(); i++) {
        if (transactions.get(i).getCode() == AccountTransaction.SHARES_BALANCE) {
          start = i;
        }
      }
      ArrayList<AccountTransaction> recent = new ArrayList<AccountTransaction>();
      for (; start < transactions.size(); start++) {
        recent.add(transactions.get(start));
      }
      transactions = recent;
      trimmed = 1;
    }
    else {
      trimmed = 0;
    }
    // A single remaining transaction is paired with one built from the cached first price history,
    // so first and last are distinct entries; that history is null unless getPriceHistories has
    // already loaded the cache.
    if (transactions.size() == 1) {
      PriceHistory history = instance.getFirstPriceHistory();
      Portfolio portfolio = transactions.get(0).getPortfolio();
      transactions.add(new AccountTransaction(portfolio, history));
    }
    int size = transactions.size();
    AccountTransaction first = transactions.get(0);
    AccountTransaction last = transactions.get(size - 1);
    FundLedger totalLedger = new FundLedger("", "Total Contribution");
    // The total ledger opens with the first transaction's whole amount; the leading number passed
    // to LedgerLine is handed through unchanged here and on the closing lines.
    totalLedger.addTransaction(new LedgerLine(100, first.getDate(), "Beginning Balance", first.getAmount()));
    // Short labels are used only in portrait on a non-tablet; tablets always get the long labels.
    boolean compactLabels = AppSettings.getInstance().isPortrait();
    if (AppSettings.isTablet) {
      compactLabels = false;
    }
    HashMap<String, FundLedger> ledgers = new HashMap<String, FundLedger>();
    double contributions = 0.0;
    for (int i = 0; i < size; i++) {
      AccountTransaction transaction = transactions.get(i);
      int code = transaction.getCode();
      // Buy and sell amounts are summed as stored; the sign of this sum picks the total ledger's
      // title at the end.
      if (code == AccountTransaction.BUY_SHARES || code == AccountTransaction.SELL_SHARES) {
        contributions = transaction.getAmount() + contributions;
        totalLedger.addTransaction(new LedgerLine(transaction));
      }
      for (AccountTransactionDetail detail : transaction.getTransactions()) {
        String tickerSymbol = detail.getTickerSymbol();
        FundLedger ledger = ledgers.get(tickerSymbol);
        // A fund's ledger is created the first time its ticker appears in any transaction's
        // details, with an opening line dated at the first transaction. That line carries shares,
        // price and amount only when the creating transaction is a balance entry; otherwise it
        // opens at zero.
        if (ledger == null) {
          ledger = new FundLedger();
          ledger.sectionId = getFundSortOrder(tickerSymbol);
          ledger.tickerSymbol = tickerSymbol;
          StockInfo stockInfo = (StockInfo) fundsByKey.get(tickerSymbol);
          ledger.title = stockInfo != null ? stockInfo.description : "";
          ledgers.put(tickerSymbol, ledger);
          String label = compactLabels ? "Balance" : "Beginning Balance";
          LedgerLine line = new LedgerLine(100, first.getDate(), label, 0.0);
          if (code == AccountTransaction.SHARES_BALANCE) {
            line.shares = detail.getShares();
            line.price = detail.getPrice();
            line.amount = detail.getAmount();
          }
          ledger.addTransaction(line);
        }
        // Balance entries only seed ledgers; only buy and sell details become ledger lines.
        if (code == AccountTransaction.BUY_SHARES || code == AccountTransaction.SELL_SHARES) {
          ledger.addTransaction(new LedgerLine(detail));
        }
      }
    }
    // Sorted by FundLedger's own ordering; the total ledger is appended after sorting, so it
    // always comes last.
    ArrayList ledgerList = new ArrayList(ledgers.values());
    Collections.sort(ledgerList);
    double gainTotal = 0.0;
    double balanceTotal = 0.0;
    for (FundLedger ledger : (ArrayList<FundLedger>) ledgerList) {
      // Each fund's ending figures come from the last transaction's detail for its ticker.
      AccountTransactionDetail detail = last.findAccountTransactionDetail(ledger.tickerSymbol);
      double beginning = ((LedgerLine) ledger.transactions.get(0)).amount;
      double amount = detail.getAmount();
      // The gain excludes money put in. Example: beginning 1000.00, contributions 200.00 and
      // ending 1300.00 give a gain of 100.00.
      double gain = amount - beginning - ledger.totalContributions;
      gainTotal += gain;
      // The balance total adds each amount rounded to two decimals, while gainTotal adds the
      // unrounded gains.
      balanceTotal = FundCalculator.roundTwoDecimals(amount) + balanceTotal;
      LedgerLine gainLine = new LedgerLine(500, "", "Gain or Loss", gain);
      gainLine.amount = gain;
      ledger.addTransaction(gainLine);
      String label = compactLabels ? "Balance" : "Ending Balance";
      LedgerLine endLine = new LedgerLine(110, last.getDate(), label, 0.0);
      endLine.shares = detail.getShares();
      endLine.price = detail.getPrice();
      endLine.amount = amount;
      ledger.addTransaction(endLine);
    }
    totalLedger.addTransaction(new LedgerLine(500, "", "Gain or Loss", gainTotal));
    totalLedger.addTransaction(new LedgerLine(110, last.getDate(), "Ending Balance", balanceTotal));
    // A negative net of buys and sells titles the total ledger as a distribution.
    totalLedger.title = contributions < 0.0 ? "Total Distribution" : "Total Contribution";
    ledgerList.add(totalLedger);
    ActivitySummary summary = new ActivitySummary(ledgerList);
    summary.estimated = trimmed;
    return summary;
  }

  /**
   * Fund switches are read from the default shared preferences, which is a different store from
   * the named preferences file used by the Pref helpers in this class.
   */
  public static List<StockInfo> getSelectedFunds(boolean includeBenchmarks) {
    ArrayList funds = new ArrayList();
    SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
    addFundIfEnabled(preferences, funds, "fund_performance_G", "GFUND");
    addFundIfEnabled(preferences, funds, "fund_performance_F", "FFUND");
    addFundIfEnabled(preferences, funds, "fund_performance_C", "CFUND");
    addFundIfEnabled(preferences, funds, "fund_performance_S", "SFUND");
    addFundIfEnabled(preferences, funds, "fund_performance_I", "IFUND");
    addFundIfEnabled(preferences, funds, "fund_performance_L_Income", "LINCOME");
    addFundIfEnabled(preferences, funds, "fund_performance_L_2025", "L2025");
    addFundIfEnabled(preferences, funds, "fund_performance_L_2030", "L2030");
    addFundIfEnabled(preferences, funds, "fund_performance_L_2035", "L2035");
    addFundIfEnabled(preferences, funds, "fund_performance_L_2040", "L2040");
    addFundIfEnabled(preferences, funds, "fund_performance_L_2045", "L2045");
    addFundIfEnabled(preferences, funds, "fund_performance_L_2050", "L2050");
    addFundIfEnabled(preferences, funds, "fund_performance_L_2055", "L2055");
    addFundIfEnabled(preferences, funds, "fund_performance_L_2060", "L2060");
    addFundIfEnabled(preferences, funds, "fund_performance_L_2065", "L2065");
    if (includeBenchmarks) {
      addFundIfEnabled(preferences, funds, "fund_performance_US_AGG", "USAGG");
      addFundIfEnabled(preferences, funds, "fund_performance_SP_500", "SP500");
      addFundIfEnabled(preferences, funds, "fund_performance_DJ_TSM", "DJTSM");
      addFundIfEnabled(preferences, funds, "fund_performance_MSCI_EAFE", "EAFE");
    }
    // fall back to the funds currently held
    if (funds.size() == 0) {
      ArrayList heldFunds = new ArrayList();
      for (StockHolding holding : instance.getPortfolio().getHoldings()) {
        if (holding.getShares() > 0.0) {
          heldFunds.add((StockInfo) fundsByKey.get(holding.getName()));
        }
      }
      funds.addAll(heldFunds);
    }
    if (funds.size() == 0) {
      funds.addAll(getCoreFunds());
    }
    Collections.sort(funds);
    return funds;
  }

  public static List<FundData> getAnnualReturns() {
    return readFundData("tsp_annual_returns.data");
  }

  /**
   * Each line is deserialised as FundAnnualReturn and kept only when isValid passes; an unreadable
   * file gives an empty list.
   */
  public static List<FundData> readFundData(String fileName) {
    ArrayList<FundData> fundDataList = new ArrayList<FundData>();
    List<String> lines = readLines(fileName);
    if (lines != null && lines.size() > 0) {
      Gson jsonMapper = new Gson();
      for (String line : lines) {
        FundData data = jsonMapper.fromJson(line, FundAnnualReturn.class);
        if (data != null && data.isValid()) {
          fundDataList.add(data);
        }
      }
    }
    return fundDataList;
  }

  /**
   * Returns null both when context is unset and when reading fails, a missing file included, so
   * callers check for null and empty together. FileUtils reads with the platform default charset.
   */
  public static List<String> readLines(String fileName) {
    if (FundRepository.context == null) {
      return null;
    }
    try {
      return FileUtils.readLines(new File(FundRepository.context.getFilesDir(), fileName));
    }
    catch (Exception e) {
      return null;
    }
  }

  /**
   * The result holds the register entries, then either the converted estimates or the register
   * with a possibly removed tail, and current always last. An empty register skips both steps and
   * gives just current.
   */
  public static List<AccountTransaction> mergeTransactions(AccountTransaction current, List<AccountTransaction> register, List<FundTransaction> estimates) {
    ArrayList<AccountTransaction> merged = new ArrayList<AccountTransaction>();
    if (register.size() > 0) {
      merged.addAll(register);
      if (estimates != null && estimates.size() > 0) {
        for (FundTransaction estimate : estimates) {
          merged.add(new AccountTransaction(estimate));
        }
      }
      else {
        // Only when there are no estimates: a register that ends with a balance entry on the same
        // date as current loses that entry, so the date is not covered twice.
        int size = merged.size();
        if (size > 0) {
          size--;
          AccountTransaction lastTransaction = merged.get(size);
          // drop a beginning balance on the same date as the current one
          if (lastTransaction.getCode() == AccountTransaction.SHARES_BALANCE && current.getDate().equals(lastTransaction.getDate())) {
            merged.remove(size);
          }
        }
      }
    }
    merged.add(current);
    return merged;
  }

  /**
   * Null parse results are skipped, and a missing file gives an empty list.
   */
  public static List<AccountTransaction> loadRegisterTransactions() {
    List<String> lines = readLines("register.data");
    ArrayList<AccountTransaction> transactions = new ArrayList<AccountTransaction>();
    if (lines != null && lines.size() > 0) {
      Gson jsonMapper = new Gson();
      for (String line : lines) {
        AccountTransaction transaction = jsonMapper.fromJson(line, AccountTransaction.class);
        if (transaction != null) {
          transactions.add(transaction);
        }
      }
    }
    return transactions;
  }

  /**
   * An exception while parsing stops the loop and keeps the transactions read so far.
   * saveEstimatedPortfolio writes this file and clearEstimate deletes it.
   */
  public static List<FundTransaction> loadEstimateTransactions() {
    ArrayList<FundTransaction> transactions = new ArrayList<FundTransaction>();
    List<String> lines = readLines("estimate_txn.data");
    if (lines != null && lines.size() > 0) {
      try {
        Gson jsonMapper = new Gson();
        for (String line : lines) {
          FundTransaction transaction = jsonMapper.fromJson(line, FundTransaction.class);
          if (transaction != null) {
            transactions.add(transaction);
          }
        }
      }
      catch (Exception e) {
        ;
      }
    }
    return transactions;
  }

  /**
   * The fifteen non-benchmark funds in a fixed order; this is the last fallback in
   * getSelectedFunds.
   */
  public static List<StockInfo> getCoreFunds() {
    ArrayList<StockInfo> funds = new ArrayList<StockInfo>();
    funds.add((StockInfo) fundsByKey.get("GFUND"));
    funds.add((StockInfo) fundsByKey.get("FFUND"));
    funds.add((StockInfo) fundsByKey.get("CFUND"));
    funds.add((StockInfo) fundsByKey.get("SFUND"));
    funds.add((StockInfo) fundsByKey.get("IFUND"));
    funds.add((StockInfo) fundsByKey.get("LINCOME"));
    funds.add((StockInfo) fundsByKey.get("L2025"));
    funds.add((StockInfo) fundsByKey.get("L2030"));
    funds.add((StockInfo) fundsByKey.get("L2035"));
    funds.add((StockInfo) fundsByKey.get("L2040"));
    funds.add((StockInfo) fundsByKey.get("L2045"));
    funds.add((StockInfo) fundsByKey.get("L2050"));
    funds.add((StockInfo) fundsByKey.get("L2055"));
    funds.add((StockInfo) fundsByKey.get("L2060"));
    funds.add((StockInfo) fundsByKey.get("L2065"));
    return funds;
  }

  /**
   * Needs instance set. The current snapshot is built and merged only when both an estimated
   * portfolio and a latest price history exist; otherwise the bare register is returned, with no
   * estimates merged.
   */
  public static List<AccountTransaction> getAccountTransactions() {
    List<AccountTransaction> register = loadRegisterTransactions();
    PriceHistory history = instance.getLatestPriceHistory();
    Portfolio portfolio = instance.getEstimatedPortfolio();
    return portfolio != null && history != null
        ? mergeTransactions(new AccountTransaction(portfolio, history), register, loadEstimateTransactions())
        : register;
  }

  /**
   * Deserialises a JSON string from the named preferences into type; a missing key and unparseable
   * JSON both give null.
   */
  public final Object readObject(String key, Class type) {
    Object object = null;
    String value = getPrefString(key, null);
    if (value != null) {
      try {
        object = this.json.fromJson(value, type);
      }
      catch (Exception e) {
        ;
      }
    }
    return object;
  }

  /**
   * Loads the portfolio once from the first line of the portfolio file and caches it, so later
   * calls return the same object without rereading. If nothing usable is stored, an empty
   * portfolio is created and written back so the file exists.
   */
  public final Portfolio getPortfolio() {
    if (this.portfolio == null) {
      List<String> content;
      Portfolio storedPortfolio = null;

      content = readLines("porfolio.data");
      if (content != null && content.size() > 0) {
        try {
          storedPortfolio = this.json.fromJson(content.get(0), Portfolio.class);
        } catch (Exception e) {
          ;
        }
      }

      this.portfolio = storedPortfolio;
    }

    if (this.portfolio == null) {
      this.portfolio = new Portfolio();
      savePortfolioFile(this.portfolio);
    }

    // Runs on every call, so the returned object is always marked not estimated.
    this.portfolio.setEstimated(false);

    return this.portfolio;
  }

  /**
   * Overwrites the portfolio file with the JSON of object in the default charset; returns false
   * when context is unset or any step throws, and true otherwise.
   */
  public final boolean savePortfolioFile(Object object) {
    if (FundRepository.context == null) {
      return false;
    }
    try {
      File file = new File(FundRepository.context.getFilesDir(), "porfolio.data");
      String data = this.json.toJson(object);
      Charset charset = Charset.defaultCharset();
      OutputStream out = null;
      try {
        out = FileUtils.openOutputStream(file);
        if (data != null) {
          out.write(data.getBytes(Charsets.toCharset(charset)));
        }
        // The explicit close lets a close failure reach the catch and return false; closeQuietly
        // in finally covers the paths that never reached it.
        out.close();
      }
      finally {
        IOUtils.closeQuietly(out);
      }
    }
    catch (Exception e) {
      return false;
    }
    return true;
  }

  public static boolean isContributionAllocationShown() {
    return FundRepository.getPrefBoolean("show_contribution_allocation_return");
  }

  /**
   * Gives false when the key is missing, the context is null or the lookup throws.
   */
  public static boolean getPrefBoolean(String key) {
    boolean rv = false;
    try {
      rv = (FundRepository.context.getSharedPreferences("net.aldemex.tsptracker.shared_prefs", Context.MODE_PRIVATE)).getBoolean(key, false);
    }
    catch (Exception e) {
      ;
    }
    return rv;
  }

  public static void setPrefBoolean(String key, boolean value) {
    try {
      SharedPreferences settings = FundRepository.context.getSharedPreferences("net.aldemex.tsptracker.shared_prefs", Context.MODE_PRIVATE);
      SharedPreferences.Editor editor = settings.edit();
      editor.putBoolean(key, value);
      // commit writes synchronously, so the value is stored before returning; failures are
      // ignored.
      editor.commit();
    }
    catch (Exception e) {
      ;
    }
  }

  /**
   * A null key gives null rather than default_value; any exception gives default_value.
   */
  public static String getPrefString(String key, String default_value) {
    if (key == null) {
      return null;
    }
    String rv = default_value;
    try {
      SharedPreferences settings = FundRepository.context.getSharedPreferences("net.aldemex.tsptracker.shared_prefs", Context.MODE_PRIVATE);
      rv = settings.getString(key, default_value);
    }
    catch (Exception e) {
      rv = default_value;
    }
    return rv;
  }

  /**
   * Same as setPrefString on the same preferences file, except that a null key is ignored.
   */
  public final void saveStringPref(String key, String value) {
    if (key == null) {
      return;
    }
    try {
      SharedPreferences settings = FundRepository.context.getSharedPreferences("net.aldemex.tsptracker.shared_prefs", Context.MODE_PRIVATE);
      SharedPreferences.Editor editor = settings.edit();
      editor.putString(key, value);
      editor.commit();
    }
    catch (Exception e) {
      ;
    }
  }

  public static void setPrefString(String key, String value) {
    try {
      SharedPreferences settings = FundRepository.context.getSharedPreferences("net.aldemex.tsptracker.shared_prefs", Context.MODE_PRIVATE);
      SharedPreferences.Editor editor = settings.edit();
      editor.putString(key, value);
      editor.commit();
    }
    catch (Exception e) {
      ;
    }
  }

  /**
   * Merges incoming averages into the stored ones by fund, with incoming entries winning; empty
   * input leaves the file untouched. Line order follows HashMap iteration, not input order.
   */
  public final void saveAverageReturns(List<AverageReturn> averageReturns) {
    if (averageReturns.size() > 0) {
      Map<String, AverageReturn> fundAverages = getAverageReturns();
      for (AverageReturn averageReturn : averageReturns) {
        fundAverages.put(averageReturn.fund, averageReturn);
      }
      this.writeList("tsp_average_returns.data", new ArrayList<AverageReturn>(fundAverages.values()));
    }
  }

  /**
   * Returns the value cached under yearOpenPrice when it is present. Otherwise the bundled asset
   * is copied into the files directory if no copy exists yet, read line by line as OpenPrice
   * records, and the result is written back to that preference as JSON.
   */
  public final PriceHistory getYearOpenPrice() {
    PriceHistory currentYearPrice = (PriceHistory) this.readObject("yearOpenPrice", PriceHistory.class);
    if (currentYearPrice == null) {
      int year = DateUtils.currentYear();
      File existing = new File(FundRepository.context.getFilesDir(), "open-prices.data");
      if (!existing.exists()) {
        // copy the bundled open prices into the files directory
        AssetManager assets = FundRepository.context.getAssets();
        // try-with-resources closes both streams. A failed copy is ignored, and the read below
        // then sees whatever was written, possibly nothing.
        try (InputStream in = assets.open("open-prices.data");
             OutputStream out = new FileOutputStream(existing)) {
          byte[] buffer = new byte[4096];
          int read;
          while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
          }
        }
        catch (Exception e) {
          ;
        }
      }
      List<OpenPrice> openPriceList = new ArrayList<OpenPrice>();
      List<String> openData = readLines("open-prices.data");
      if (openData != null && openData.size() > 0) {
        Gson jsonMapper = new Gson();
        for (String data : openData) {
          OpenPrice openPrice = jsonMapper.fromJson(data, OpenPrice.class);
          if (openPrice != null) {
            openPriceList.add(openPrice);
          }
        }
      }
      for (OpenPrice price : openPriceList) {
        if (year == 0) {
          currentYearPrice = new PriceHistory();
          currentYearPrice.setId(0);
          currentYearPrice.setHistoryDate(null);
          currentYearPrice.setPrices(null);
          break;
        }
      }
      this.saveStringPref("yearOpenPrice", this.json.toJson(currentYearPrice));
    }

    return currentYearPrice;
  }

  /**
   * Reads at most three histories, loading the cache if needed, and returns the first in file
   * order, or null when there are none.
   */
  public final PriceHistory getLatestPriceHistory() {
    List<PriceHistory> prices = this.getPriceHistories(3);
    PriceHistory latest = null;
    if (prices.size() > 0) {
      latest = prices.get(0);
    }
    return latest;
  }

  /**
   * Returns the same element as getLatestPriceHistory, but only from the existing cache: it never
   * loads prices.data, so it gives null until getPriceHistories has run.
   */
  public final PriceHistory getFirstPriceHistory() {
    PriceHistory lastPrice = null;
    if (this.prices != null && this.prices.size() > 0) {
      lastPrice = (PriceHistory) this.prices.get(0);
    }
    return lastPrice;
  }

  /**
   * Loads the cache once from prices.data, keeping entries with an id above zero. If the file is
   * missing or empty the cache stays null and loading is retried on the next call; a parse
   * exception stops loading and keeps what was read.
   */
  public final List<PriceHistory> getPriceHistories(int truncateAt) {
    if (this.prices == null) {
      List<String> priceData;
      priceData = readLines("prices.data");
      if (priceData != null && priceData.size() > 0) {
        this.prices = new ArrayList();
        try {
          PriceHistory price;
          for (String pd : priceData) {
            price = this.json.fromJson(pd, PriceHistory.class);
            if (price != null && price.getId() > 0) {
              prices.add(price);
            }
          }
        }
        catch (Exception e) {
          ;
        }
      }
    }
    List<PriceHistory> priceHistories = new ArrayList();
    if (this.prices != null) {
      // count is at least 1 when compared, so a truncateAt of zero or less returns every cached
      // entry. Example: with ten cached, truncateAt 3 returns three, and 0 returns all ten.
      int count = 0;
      for (int i = 0; i < this.prices.size(); i++) {
        priceHistories.add((PriceHistory) this.prices.get(i));
        count++;
        if (count == truncateAt) {
          break;
        }
      }
    }
    return priceHistories;
  }

  /**
   * Reads prices.db, a separate file from the cache above, on every call. Both dates become ids
   * through PriceHistory.getHistoryId, and the range is inclusive; entries with id 0 are skipped.
   * Any exception, such as an unparseable date, ends the scan and returns what was collected.
   */
  public final List<PriceHistory> getPriceHistoriesInRange(String sdate, String edate) {
    PriceHistory price;
    List<PriceHistory> priceList = new ArrayList();
    List<String> priceData = readLines("prices.db");
    if (priceData != null && priceData.size() > 0) {
      try {
        LocalDate start = DateUtils.parseLocalDate(sdate);
        LocalDate end = DateUtils.parseLocalDate(edate);
        int startId = PriceHistory.getHistoryId(start);
        int endId = PriceHistory.getHistoryId(end);
        int id;
        for (String pd : priceData) {
          price = this.json.fromJson(pd, PriceHistory.class);
          id = price.getId();
          if (id == 0 || id < startId || id > endId) continue;
          priceList.add(price);
        }
      }
      catch (Exception e) {
        ;
      }
    }
    return priceList;
  }

  /**
   * Rereads the whole averages file on each call; gives null when the key is absent.
   */
  public final AverageReturn getAverageReturn(String key) {
    Map<String, AverageReturn> fundAverages = FundRepository.getAverageReturns();
    return fundAverages.get(key);
  }

  public final void saveEstimatedPortfolio(GuesstimateResult guesstimate) {
    Map<String, Double> holdingsMap;
    Portfolio portfolio;
    List<FundTransaction> oldTransactions = null;
    List<FundTransaction> newTransactions = (List<FundTransaction>) guesstimate.contributions;
    List<FundTransaction> allTrans = new ArrayList<FundTransaction>();
    // The base is the saved estimated portfolio, or a clone of the cached real portfolio when no
    // estimate exists, so getPortfolio must already have loaded this.portfolio. A clone failure
    // starts from an empty portfolio.
    portfolio = this.getEstimatedPortfolio();
    if (portfolio == null) {
      try {
        portfolio = (Portfolio) this.portfolio.clone();
      }
      catch (CloneNotSupportedException cex) {
        portfolio = new Portfolio();
      }
    }
    else {
      // Old transactions are loaded only when an estimate exists; otherwise the file is rewritten
      // with just the new transactions.
      oldTransactions = FundRepository.loadEstimateTransactions();
      allTrans.addAll(oldTransactions);
    }
    // A new transaction is dropped when any old one has the same purchase date. Example: old dates
    // A and B with new dates B and C keep only C. A null new list becomes empty, and with no old
    // transactions the new list is kept as it is.
    if (oldTransactions != null) {
      // check for duplicates
      List<FundTransaction> reduced = new ArrayList<>();
      if (newTransactions != null) {
        if (oldTransactions.size() != 0) {
          HashSet dates = new HashSet<>();
          for (FundTransaction txn : oldTransactions) {
            dates.add(txn.getPurchaseDate());
          }
          for (FundTransaction txn : newTransactions) {
            if (!dates.contains(txn.getPurchaseDate())) {
              reduced.add(txn);
            }
          }
          newTransactions = reduced;
        }
      }
      else {
        newTransactions = reduced;
      }
    }
    if (newTransactions == null) {
      newTransactions = new ArrayList<>();
    }
    allTrans.addAll(newTransactions);
    // The file receives the old transactions followed by the kept new ones.
    this.writeList("estimate_txn.data", allTrans);
    holdingsMap = new HashMap<String, Double>();
    for (StockHolding holding : portfolio.getHoldings()) {
      holdingsMap.put(holding.getName(), holding.getShares());
    }
    // Each purchase adds its shares to the holding with the same ticker. Example: 100.0 C shares
    // plus a purchase of 5.5 give 105.5; a ticker not yet held starts at the purchase's shares.
    for (FundTransaction transaction : newTransactions) {
      for (FundPurchase purchase : transaction.getTransactions()) {
        String name = purchase.getTickerSymbol();
        Double shares = purchase.getShares();
        Double holdingShares = holdingsMap.get(name);
        if (holdingShares != null) {
          shares += holdingShares;
        }
        holdingsMap.put(name, shares);
      } // for
    } // for
    // The rebuilt portfolio contains only the fifteen core tickers, in that fixed order; holdings
    // under any other name are not carried over.
    portfolio = new Portfolio();
    addHoldingIfPresent(portfolio, holdingsMap, "GFUND");
    addHoldingIfPresent(portfolio, holdingsMap, "FFUND");
    addHoldingIfPresent(portfolio, holdingsMap, "CFUND");
    addHoldingIfPresent(portfolio, holdingsMap, "SFUND");
    addHoldingIfPresent(portfolio, holdingsMap, "IFUND");
    addHoldingIfPresent(portfolio, holdingsMap, "LINCOME");
    addHoldingIfPresent(portfolio, holdingsMap, "L2025");
    addHoldingIfPresent(portfolio, holdingsMap, "L2030");
    addHoldingIfPresent(portfolio, holdingsMap, "L2035");
    addHoldingIfPresent(portfolio, holdingsMap, "L2040");
    addHoldingIfPresent(portfolio, holdingsMap, "L2045");
    addHoldingIfPresent(portfolio, holdingsMap, "L2050");
    addHoldingIfPresent(portfolio, holdingsMap, "L2055");
    addHoldingIfPresent(portfolio, holdingsMap, "L2060");
    addHoldingIfPresent(portfolio, holdingsMap, "L2065");
    // The update date comes from the estimate date, and the estimated flag is set only when at
    // least one new transaction survived the duplicate check.
    portfolio.setUpdatedDate(DateUtils.parseDate(guesstimate.estimateDate));
    if (newTransactions.size() > 0) {
      portfolio.setEstimated(true);
    }
    this.saveStringPref("estimatedPortfolio", this.json.toJson(portfolio));
  }

  /**
   * Overwrites fileName with one JSON line per item, in list order. It does nothing without a
   * context and ignores write failures, so the caller gets no signal either way.
   */
  public final <E> void writeList(String fileName, List<E> items) {
    if (FundRepository.context == null) {
      return;
    }
    try {
      ArrayList lines = new ArrayList();
      for (E item : items) {
        lines.add(this.json.toJson(item));
      }
      FileUtils.writeLines(new File(FundRepository.context.getFilesDir(), fileName), lines);
    }
    catch (Exception e) {
      ;
    }
  }

  /**
   * A ticker absent from the map adds no holding.
   */
  public final void addHoldingIfPresent(Portfolio portfolio, Map<String, Double> holdingMap, String name) {
    Double shares = holdingMap.get(name);
    if (shares != null) {
      portfolio.addStockHolding(name, shares);
    }
  }

  /**
   * Merges by getLabel, with incoming data replacing stored entries that have the same label; line
   * order follows HashMap key order, and empty input does nothing.
   */
  public final void saveAnnualReturns(List<FundData> annualReturns) {
    if (annualReturns.size() > 0) {
      List<FundData> existing = readFundData("tsp_annual_returns.data");
      HashMap dataByLabel = new HashMap();
      for (FundData data : existing) {
        dataByLabel.put(data.getLabel(), data);
      }
      for (FundData data : annualReturns) {
        dataByLabel.put(data.getLabel(), data);
      }
      ArrayList merged = new ArrayList();
      Object[] labels = dataByLabel.keySet().toArray();
      for (Object label : labels) {
        merged.add((FundData) dataByLabel.get(label.toString()));
      }
      this.writeList("tsp_annual_returns.data", merged);
    }
  }

  /**
   * Removes both parts of an estimate together, so afterwards getAccountTransactions returns only
   * the register.
   */
  public final void clearEstimate() {
    this.removePref("estimatedPortfolio");
    this.deleteFile("estimate_txn.data");
  }

  public final Portfolio getEstimatedPortfolio() {
    return (Portfolio) this.readObject("estimatedPortfolio", Portfolio.class);
  }

  /**
   * An unset preference counts as percent, and the comparison ignores case.
   */
  public final boolean isPercentChangeFormat() {
    String formatPref = getPrefString("dailyChangeDisplayFormat", null);
    return formatPref == null || formatPref.equalsIgnoreCase("percent");
  }

  /**
   * Never null: a missing or unreadable preference yields a new default object.
   */
  public final ContributionInfo getContributionInfo() {
    ContributionInfo contributionInfo = (ContributionInfo) this.readObject("contributionInfo", ContributionInfo.class);
    if (contributionInfo == null) {
      contributionInfo = new ContributionInfo();
    }
    return contributionInfo;
  }

  /**
   * Never null: a missing or unreadable preference yields a new default object.
   */
  public final ContributionAllocation getContributionAllocation() {
    ContributionAllocation contributions = (ContributionAllocation) this.readObject("contributionAllocations", ContributionAllocation.class);
    if (contributions == null) {
      contributions = new ContributionAllocation();
    }
    return contributions;
  }

  /**
   * Removes the portfolio file, the contribution preferences, the estimate data and the stored
   * pin; the price, return and register files stay in place.
   */
  public final void clearAllData() {
    this.deleteFile("porfolio.data");
    this.removePref("contributionAllocations");
    this.removePref("contributionInfo");
    this.clearEstimate();
    this.removePref("pin_number");
  }

  /**
   * The stored value is base64-decoded into a string in the default charset and trimmed. If
   * decoding rejects it, the raw stored string is returned, and an unset pin gives an empty
   * string.
   */
  public final String getPinNumber() {
    String pin = getPrefString("pin_number", "");
    try {
      String base64_val = new String(Base64.decode(pin, Base64.DEFAULT)).trim();

      pin = base64_val;
    }
    catch (IllegalArgumentException arg) {
    }
    return pin;
  }

  /**
   * commit writes synchronously; errors, a null context included, are ignored.
   */
  public final void removePref(String key) {
    try {
      SharedPreferences settings = FundRepository.context.getSharedPreferences("net.aldemex.tsptracker.shared_prefs", Context.MODE_PRIVATE);
      SharedPreferences.Editor editor = settings.edit();
      editor.remove(key);
      editor.commit();
    }
    catch (Exception e) {
      ;
    }
  }

  /**
   * The result of File.delete is not checked, so a missing file is not treated as an error.
   */
  public final void deleteFile(String fileName) {
    if (FundRepository.context == null) {
      return;
    }
    try {
      File file = new File(FundRepository.context.getFilesDir(), fileName);
      file.delete();
    }
    catch (Exception e) {
      ;
    }
  }

}
