/*
 * Downloads fund data as CSV text lines over HTTP from a configurable base URL and passes them to
 * FundDataParser, then returns the parsed lists or saves them through FundRepository. fetchLines
 * is the download path for all four entry points, and buildHistoryUrl builds the price-history
 * query that loadMonthlyPrices and loadPriceHistory share. loadPriceHistory returns daily rows
 * filtered to a date range. loadMonthlyPrices sorts those rows and folds them into one
 * MonthlyPrice per month with per-fund low and high prices. The static fundCodes map is shared
 * state that loadIndexReturns reads to turn a fund key into the code its URL needs.
 */
package app.portfolio;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import net.aldemex.tsptracker.exception.TSPRemoteException;
import net.aldemex.tsptracker.model.FundData;
import net.aldemex.tsptracker.model.MonthlyPrice;
import net.aldemex.tsptracker.model.PriceHistory;

import app.fund.AverageReturn;
import app.fund.MonthFundData;
import app.fund.SortOrderComparator;
import app.fund.StockInfo;
import app.fund2.DateUtils;
import app.fund2.FundDataParser;
import org.joda.time.LocalDate;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

/**
 * Every member is static, so the public constructor creates an instance that holds no state.
 */
public final class Fetcher {
    /**
     * Maps the fund keys used in the app to the short codes that go into the index-returns URL; a
     * key missing from this map makes loadIndexReturns return an empty list.
     */
    public static HashMap fundCodes;

    static {
        fundCodes = new HashMap();
        fundCodes.put("GFUND", "G");
        fundCodes.put("FFUND", "F");
        fundCodes.put("CFUND", "C");
        fundCodes.put("SFUND", "S");
        fundCodes.put("IFUND", "I");
        fundCodes.put("LINCOME", "Linc");
        fundCodes.put("L2025", "L2025");
        fundCodes.put("L2030", "L2030");
        fundCodes.put("L2035", "L2035");
        fundCodes.put("L2040", "L2040");
        fundCodes.put("L2045", "L2045");
        fundCodes.put("L2050", "L2050");
        fundCodes.put("L2055", "L2055");
        fundCodes.put("L2060", "L2060");
        fundCodes.put("L2065", "L2065");
    }

    public Fetcher() {
    }

    /**
     * Base URL of the data site, from the system property tsp.baseUrl; all downloads use it.
     */
    public static String baseUrl() {
        return System.getProperty("tsp.baseUrl", "https://www.tsp.gov");
    }

    /**
     * The mapped code fills both placeholders in the per-fund URL. An unknown key leaves the URL
     * empty, which fetchLines cannot open, so its TSPRemoteException is caught here and the empty
     * list comes back; download and parse failures end the same way.
     */
    public static List<AverageReturn> loadIndexReturns(String s) {
        ArrayList<AverageReturn> returns = new ArrayList<>();
        String fundCode = (String) fundCodes.get(s);
        if (fundCode != null) {
            s = baseUrl() + "/data/getFundIndexAverageAnnualReturns/getFundIndexAverageAnnualReturnsTMP_fund_#FUND_NAME#.csv?fund=#FUND_NAME#";
            s = s.replaceAll("#FUND_NAME#", fundCode);
        } else {
            s = "";
        }
        try {
            returns.addAll(FundDataParser.parseFundReturns(
                    Fetcher.fetchLines(s)));
        } catch (TSPRemoteException e) {
            e.getMessage();
        }
        return returns;
    }

    /**
     * Returns one MonthlyPrice per month between start and end. Downloaded rows are first kept
     * only when their date key lies in [start, end], and that scan stops at the first row past
     * end, so it relies on parsed rows rising by id. An empty download returns an empty list
     * without parsing.
     */
    public static List<MonthlyPrice> loadMonthlyPrices(String start, String end) throws TSPRemoteException {
        ArrayList<MonthlyPrice> result = new ArrayList<>();
        String url = Fetcher.buildHistoryUrl(start, end);
        List lines = Fetcher.fetchLines(url);
        if (lines.size() == 0)
        {
            return result;
        } else {
            List<PriceHistory> histories = FundDataParser.parsePriceHistories(lines);
            if (start != null && end != null) {
                List<PriceHistory> lst = new ArrayList<>();
                int intStartDate = DateUtils.parseDateKey(start);
                int intEndDate = DateUtils.parseDateKey(end);
                for (PriceHistory pricehistory : histories) {
                    if (pricehistory.getId() < intStartDate)
                        continue;
                    if (pricehistory.getId() > intEndDate)
                        break;
                    lst.add(pricehistory);
                }
                histories = lst;
            }
            // The month grouping below depends on this order, because each row is only compared
            // with the row visited just before it.
            Collections.sort(histories, new SortOrderComparator(2));

            // For each ticker symbol, these hold the lowest and highest price seen in the month
            // being built; both are cleared whenever a month closes.
            HashMap<String, Double> lowPrice = new HashMap<>();
            HashMap<String, Double> highPrice = new HashMap<>();
            ArrayList<MonthlyPrice> monthlyPrices = new ArrayList<>();
            DateTimeFormatter dateFormatter = DateTimeFormat.forPattern("MM/dd/yyyy");

            // startPrice stays null until the first month boundary, so the first month met in the
            // walk only seeds startPrice and is never emitted.
            PriceHistory startPrice = null;
            PriceHistory endPrice = null;
            boolean startDateFlag = false;
            int currentMonth = -1;

            // Walks the sorted list from last to first, so histories.get(i + 1) is always the row
            // visited just before the current one. One more step, at i == -1 with month 0, closes
            // the last month.
            for (int i = histories.size() - 1; i >= (histories.isEmpty() ? 0 : -1); i--) {
                // At the extra step i == -1, Math.max reuses row 0 so there is still a row to
                // parse; on an empty list the loop bound stays at 0, so no step runs and get(0) is
                // never reached.
                PriceHistory pricehistory = histories.get(Math.max(i, 0));
                LocalDate date = dateFormatter.parseLocalDate(pricehistory.getHistoryDate());
                int month = i < 0 ? 0 : date.getMonthOfYear();

                // A new month starts: close the previous one with its first and last prices
                if (month != currentMonth) {
                    if (startDateFlag && currentMonth != -1) {
                        // The row visited just before the current one is the last row of the
                        // closing month, and its date sets the emitted month and year.
                        endPrice = histories.get(i + 1);
                        LocalDate endDay = dateFormatter.parseLocalDate(endPrice.getHistoryDate());
                        if (startPrice != null) {
                            MonthlyPrice monthlyPrice = new MonthlyPrice();
                            monthlyPrice.setMonth(endDay.getMonthOfYear());
                            monthlyPrice.setYear(endDay.getYear());
                            FundDataParser.fillPriceRange(monthlyPrice,
                                    "GFUND", startPrice, endPrice, lowPrice, highPrice);
                            FundDataParser.fillPriceRange(monthlyPrice,
                                    "FFUND", startPrice, endPrice, lowPrice, highPrice);
                            FundDataParser.fillPriceRange(monthlyPrice,
                                    "CFUND", startPrice, endPrice, lowPrice, highPrice);
                            FundDataParser.fillPriceRange(monthlyPrice,
                                    "SFUND", startPrice, endPrice, lowPrice, highPrice);
                            FundDataParser.fillPriceRange(monthlyPrice,
                                    "IFUND", startPrice, endPrice, lowPrice, highPrice);
                            FundDataParser.fillPriceRange(monthlyPrice,
                                    "LINCOME", startPrice, endPrice, lowPrice, highPrice);
                            FundDataParser.fillPriceRange(monthlyPrice,
                                    "L2025", startPrice, endPrice, lowPrice, highPrice);
                            FundDataParser.fillPriceRange(monthlyPrice,
                                    "L2030", startPrice, endPrice, lowPrice, highPrice);
                            FundDataParser.fillPriceRange(monthlyPrice,
                                    "L2035", startPrice, endPrice, lowPrice, highPrice);
                            FundDataParser.fillPriceRange(monthlyPrice,
                                    "L2040", startPrice, endPrice, lowPrice, highPrice);
                            FundDataParser.fillPriceRange(monthlyPrice,
                                    "L2045", startPrice, endPrice, lowPrice, highPrice);
                            FundDataParser.fillPriceRange(monthlyPrice,
                                    "L2050", startPrice, endPrice, lowPrice, highPrice);
                            FundDataParser.fillPriceRange(monthlyPrice,
                                    "L2055", startPrice, endPrice, lowPrice, highPrice);
                            FundDataParser.fillPriceRange(monthlyPrice,
                                    "L2060", startPrice, endPrice, lowPrice, highPrice);
                            FundDataParser.fillPriceRange(monthlyPrice,
                                    "L2065", startPrice, endPrice, lowPrice, highPrice);

                            monthlyPrices.add(monthlyPrice);
                        }

                        // The next month starts from the closing row of the month just emitted.
                        // Example walk with rows a, b in month 1, then c, d in month 2: at c,
                        // month 1 closes with end b and no start, so nothing is emitted and start
                        // becomes b. At the extra step, month 2 is emitted with start b, end d,
                        // and low and high taken over c and d.
                        startPrice = histories.get(i + 1);
                        lowPrice.clear();
                        highPrice.clear();
                    }
                    currentMonth = month;
                    startDateFlag = true;
                }
                FundRepository.getInstance();
                // For every row, each core fund's price updates that symbol's running low and
                // high, including the row that has just opened a new month.
                List<StockInfo> funds = FundRepository.getCoreFunds();
                for (StockInfo stockinfo : funds) {
                    String symbol = stockinfo.tickerSymbol;
                    double price = pricehistory.getStockPrice(symbol);
                    if (!lowPrice.containsKey(symbol)
                            || price < lowPrice.get(symbol).doubleValue()) {
                        lowPrice.put(symbol, price);
                    }
                    if (!highPrice.containsKey(symbol) || price
                            > highPrice.get(symbol).doubleValue()) {
                        highPrice.put(symbol, price);
                    }
                }
            }
            // A second range check runs on the emitted months: ids below the start key are
            // skipped, and the first id above the end key stops the scan, which needs
            // monthlyPrices to rise by id.
            int startDateCode = DateUtils.parseDateKey(start);
            int endDateCode = DateUtils.parseDateKey(end);

            for (MonthlyPrice monthlyPrice : monthlyPrices) {
                if (monthlyPrice.getId() < startDateCode) {
                    continue;
                } else if (monthlyPrice.getId() > endDateCode) {
                    break;
                }
                result.add(monthlyPrice);
            }
            return result;
        }
    }

    /**
     * Downloads the returns summary once and parses the same lines three ways. Each result is
     * saved only when it is non-empty, so an empty parse writes nothing, and a download failure is
     * caught with nothing saved.
     */
    public static void refreshSummary() {
        try {
            List lines = Fetcher.fetchLines(
                    baseUrl() + "/data/getMonthlyReturnsSummary.csv?=&Lfunds=1&InvFunds=1&IndexFunds=1&Lifetime=1&Inception=1&Trailing=1");
            List<AverageReturn> averageReturns = FundDataParser.parseAverageReturns(lines);
            if (averageReturns.size() > 0) {
                FundRepository.getInstance().saveAverageReturns(averageReturns);
            }
            List<FundData> annualReturns = FundDataParser.parseAnnualReturns(lines);
            if (annualReturns.size() > 0) {
                FundRepository.getInstance().saveAnnualReturns(annualReturns);
            }
            List<MonthFundData> monthlyReturns = FundDataParser.parseMonthlyReturns(lines);
            if (monthlyReturns.size() > 0) {
                FundRepository.getInstance().writeList("tsp_monthly_returns.data", monthlyReturns);
            }
        } catch (TSPRemoteException exception) {
            exception.getMessage();
        }
    }

    /**
     * Both dates go through DateUtils.parseDate and are rewritten as yyyy-MM-dd for the startdate
     * and enddate query parameters; the fund-selection flags in the query never change.
     */
    public static String buildHistoryUrl(String start, String end) {
        String startText = new SimpleDateFormat("yyyy-MM-dd").format(
                DateUtils.parseDate(start));
        String endText = new SimpleDateFormat("yyyy-MM-dd").format(
                DateUtils.parseDate(end));
        String url = baseUrl() + "/data/fund-price-history.csv?startdate=#START_DATE#&enddate=#END_DATE#&Lfunds=1&InvFunds=1&download=0";
        url = url.replaceAll("#START_DATE#", startText);
        url = url.replaceAll("#END_DATE#", endText);
        return url;
    }

    /**
     * Sends a GET with browser-like headers, Host and Referer both taken from baseUrl(), and a
     * 15-second connect timeout. A failure to build the URL, connect or open the stream, including
     * an HTTP error status, becomes a TSPRemoteException that names the URL.
     */
    public static List fetchLines(String url) throws TSPRemoteException {
        try {
            HttpURLConnection httpConnection = (HttpURLConnection) new URL(url).openConnection();
            httpConnection.setRequestMethod("GET");
            httpConnection.setRequestProperty("User-Agent", "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/102.0.5005.63 Safari/537.36");
            httpConnection.setRequestProperty("Host", new URL(baseUrl()).getAuthority());
            httpConnection.setRequestProperty("Accept", "*/*");
            httpConnection.setRequestProperty("Accept-Language", "en-US,en;q=0.5");
            httpConnection.setRequestProperty("Referer", baseUrl() + "/fund-performance/share-price-history/");
            httpConnection.setRequestProperty("X-Requested-With", "XMLHttpRequest");
            httpConnection.setRequestProperty("Connection", "keep-alive");
            httpConnection.setRequestProperty("Sec-Fetch-Dest", "empty");
            httpConnection.setRequestProperty("Sec-Fetch-Mode", "cors");
            httpConnection.setRequestProperty("Sec-Fetch-Site", "same-origin");
            httpConnection.setConnectTimeout(15000);
            httpConnection.connect();
            InputStream is = httpConnection.getInputStream();
            ArrayList lines = new ArrayList();
            BufferedReader reader = null;
            try {
                // Text is decoded with the platform default charset.
                reader = new BufferedReader(
                        new InputStreamReader(is));
                String line;
                while ((line = reader.readLine()) != null) {
                    // Blank lines are dropped, so a body with no text yields an empty list, which
                    // both history loaders treat as no data.
                    if (!line.isEmpty()) {
                        lines.add(line);
                    }
                }
            } catch (Exception readException) {
                // keep the lines read so far
            } finally {
                try {
                    if (reader != null) {
                        reader.close();
                    }
                } catch (IOException closeException) {
                }
            }
            return lines;
        } catch (Exception exception) {
            throw new TSPRemoteException("Error downloading data: " + url);
        }
    }

    /**
     * Returns the parsed daily rows whose date key lies in [start, end] inclusive, in parsed
     * order. As in loadMonthlyPrices, the scan stops at the first row past end, and an empty
     * download returns an empty list.
     */
    public static List<PriceHistory> loadPriceHistory(String start, String end) throws TSPRemoteException {
        ArrayList<PriceHistory> result = new ArrayList<>();
        String url = Fetcher.buildHistoryUrl(start, end);

        List lines = Fetcher.fetchLines(url);

        if (lines.size() == 0) {
            return result;
        }
        List<PriceHistory> histories = FundDataParser.parsePriceHistories(lines);

        int startDate = DateUtils.parseDateKey(start);
        int endDate = DateUtils.parseDateKey(end);
        for (PriceHistory history : histories) {
            if (history.getId() < startDate) {
                continue;
            }
            if (history.getId() > endDate) {
                break;
            }

            result.add(history);
        }

        return result;
    }


}
