/*
 * Stores fund prices for one day in a name-to-price map, identified by an integer id of the form
 * year*10000 + month*100 + day that drives compareTo and getYear. A history is filled in one of
 * three ways: from a string map by setPriceHistory, from a FundTransaction's purchase prices by
 * getPriceHistory, or one price at a time through addStockPrice.
 */
package net.aldemex.tsptracker.model;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.joda.time.LocalDate;

import app.fund2.DateUtils;

public class PriceHistory implements Comparable<PriceHistory> {
    private String historyDate;
    private int id;
    private Map<String, Double> prices;

    public PriceHistory() {
        prices = new HashMap<>(20);
    }

    /**
     * Same packing as setIdFromDate, taken from a Joda LocalDate whose months already run from 1.
     */
    public static int getHistoryId(LocalDate date) {
        return date.getYear()*10000 + date.getMonthOfYear()*100 + date.getDayOfMonth();
    }

    /**
     * Each purchase's price is stored under its ticker, so a repeated ticker keeps the last price.
     * The id is reset from each purchase date, so the last parseable date wins.
     */
    public static PriceHistory getPriceHistory(FundTransaction transaction) {
        PriceHistory history = new PriceHistory();
        history.setHistoryDate(transaction.getPurchaseDate());
        for (FundPurchase fundPurchase : transaction.getTransactions()) {
            history.addStockPrice(fundPurchase.getTickerSymbol(), fundPurchase.getPrice());
            history.setIdFromDate(DateUtils.parseDate(fundPurchase.getDate()));
        }
        return history;
    }

    /**
     * Null, or text that Double.parseDouble rejects, yields 0.0, which the caller then skips as
     * not positive.
     */
    private double parsePrice(String price) {
        double value = 0.0;
        if (price != null) {
            try {
                value = Double.parseDouble(price);
            } catch (NumberFormatException ignored) {}
        }
        return value;
    }

    /**
     * A null date leaves the current id unchanged.
     */
    private void setIdFromDate(Date date) {
        if (date != null) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);
            int year = calendar.get(Calendar.YEAR);
            int month = calendar.get(Calendar.MONTH) + 1;
            int day = calendar.get(Calendar.DATE);
            id = day + (month * 100) + (year * 10000);
        }
    }

    private void setPriceHistoryIfExist(Map<String, String> stockPrices, String key) {
        String entry = stockPrices.get(key);
        if (entry != null) {
            double price = parsePrice(entry);
            if (price > 0) {
                this.prices.put(key, price);
            }
        }
    }

    public void addStockPrice(String stockName, double stockPrice) {
        this.prices.put(stockName, stockPrice);
    }

    @Override
    public int compareTo(PriceHistory o) {
        // Ascending by id, so histories sort in date order.
        return id == o.getId() ? 0 : id > o.getId() ? 1 : -1;
    }

    public String getHistoryDate() {
        return historyDate;
    }

    /**
     * @return the history date without its last '/'-separated part, or an empty string
     */
    @SuppressWarnings({"unused", "RedundantSuppression"})
    public String getHistoryMonthDay() {
        if (historyDate == null) {
            return "";
        }
        int index = this.historyDate.lastIndexOf('/');
        // Example: "a/b/c" gives "a/b", and a date with no slash gives an empty string.
        return index != -1 ? this.historyDate.substring(0, index) : "";
    }

    public int getId() {
        return id;
    }

    public Map<String, Double> getPrices() {
        return prices;
    }

    public double getStockPrice(String stockName) {
        // Unknown names price at 0.0 rather than null.
        return this.prices.containsKey(stockName) ? this.prices.get(stockName) : 0.0;
    }

    public int getYear() {
        // Integer division drops month and day, so an unset id of 0 gives year 0.
        return this.id / 10000;
    }

    public void setHistoryDate(String historyDate) {
        this.historyDate = historyDate;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setPriceHistory(Map<String, String> stockPrices) {
        // When "DATE" parses, both id and historyDate are rebuilt from it. Otherwise they keep
        // their previous values.
        Date date = DateUtils.parseDate(stockPrices.get("DATE"));
        if (date != null) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);
            int year = calendar.get(Calendar.YEAR);
            int month = calendar.get(Calendar.MONTH) + 1;
            int day = calendar.get(Calendar.DATE);
            this.id = day + (month * 100) + (year * 10000);
            this.historyDate = DateUtils.formatDate(date);
        }

        // Every key, including "DATE", is offered as a price, and only values parsing to a
        // positive number are stored. Existing entries are overwritten but never removed.
        for (String key : stockPrices.keySet()) {
            setPriceHistoryIfExist(stockPrices, key);
        }
    }
    public void setPrices(Map<String, Double> prices) {
        this.prices = prices;
    }

    @Override
    public String toString() {
        return "PriceHistory{" +
                "id=" + id +
                ", historyDate=" + historyDate +
                ", prices=" + prices.toString() +
                '}';
    }
}
