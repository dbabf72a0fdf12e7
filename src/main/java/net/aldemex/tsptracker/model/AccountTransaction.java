/*
 * Represents one dated account event: a balance snapshot of holdings, or a buy or sell built from
 * a FundTransaction, each with per-fund AccountTransactionDetail rows. The integer codes tell
 * snapshots, estimates and investments apart, and AccountSummaryInfo reads them. The id is derived
 * from the date, and setDate keeps the two in step. A snapshot starts with amount 0 until
 * setPriceHistory prices every detail, totals them and takes the price history's date.
 * getPortfolio turns the details back into share holdings.
 */
package net.aldemex.tsptracker.model;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.joda.time.LocalDate;

import app.fund2.DateUtils;

/**
 * Account transaction data model class.
 */
public class AccountTransaction {

    /**
     * Event codes stored in `code`; BUY_SHARES and SELL_SHARES are the ones
     * isInvestmentTransaction and AccountSummaryInfo treat as contributions.
     */
    public final static int SHARES_BALANCE = 100;

    public final static int BUY_SHARES = 200;

    public final static int SELL_SHARES = 300;

    public final static int SHARES_BALANCE_ESTIMATE = 400;

    private int id;

    private String date;

    private String description;

    private double amount;

    private int code;

    public List<AccountTransactionDetail> transactions = new ArrayList<>();

    public AccountTransaction() {
    }

    /**
     * The amount is the sum of the purchase amounts. A negative total is coded SELL_SHARES, while
     * zero or positive is coded BUY_SHARES.
     */
    public AccountTransaction(FundTransaction tx) {
        this.date = tx.getPurchaseDate();
        this.id = getHistoryId(DateUtils.parseDate(this.date));
        this.description = tx.getDescription();
        double amt = 0;
        for (FundPurchase purchase : tx.getTransactions()) {
            addTransactionDetail(purchase);
            amt += purchase.getAmount();
        }
        this.amount = amt;
        this.code = amt < 0 ? SELL_SHARES : BUY_SHARES;
    }

    /**
     * Only shares are recorded here; amount stays 0 because no prices are known yet.
     */
    public AccountTransaction(Portfolio portfolio) {
        this.code = SHARES_BALANCE;
        this.date = DateUtils.formatDate(portfolio.getUpdatedDate());
        this.id = getHistoryId(portfolio.getUpdatedDate());
        this.description = "Balance";
        this.amount = 0;
        for (StockHolding holding : portfolio.getHoldings()) {
            addTransactionDetail(holding);
        }
    }

    /**
     * Same as the one-argument form, but it keeps the estimate flag through the code and then
     * prices every holding, which also replaces the date and id with the price history's date.
     */
    public AccountTransaction(Portfolio portfolio, PriceHistory priceHistory) {
        this.code = portfolio.isEstimated() ? SHARES_BALANCE_ESTIMATE : SHARES_BALANCE;
        this.date = DateUtils.formatDate(portfolio.getUpdatedDate());
        this.id = getHistoryId(portfolio.getUpdatedDate());
        this.description = "Balance";
        this.amount = 0;
        for (StockHolding holding : portfolio.getHoldings()) {
            addTransactionDetail(holding);
        }
        setPriceHistory(priceHistory);
    }

    // Encodes the date as yyyyMMdd.
    private int getHistoryId(Date date) {
        LocalDate dt = new LocalDate(date);
        // Ids rise with the calendar, so they sort in date order; month 3 and day 5 add 305 to the
        // year times 10000.
        return dt.getYear() * 10000 + dt.getMonthOfYear() * 100 + dt.getDayOfMonth();
    }

    public void addTransactionDetail(FundPurchase purchase) {
        AccountTransactionDetail transactionDetail = new AccountTransactionDetail(purchase);
        this.transactions.add(transactionDetail);
    }

    public void addTransactionDetail(StockHolding holding) {
        AccountTransactionDetail transactionDetail = new AccountTransactionDetail(holding);
        this.transactions.add(transactionDetail);
    }

    /**
     * Returns the first detail with a matching ticker, or null when none matches.
     */
    public AccountTransactionDetail findAccountTransactionDetail(String tickerSymbol) {
        for (AccountTransactionDetail detail : transactions) {
            if (detail.getTickerSymbol().equals(tickerSymbol)) {
                return detail;
            }
        }
        return null;
    }

    public double getAmount() {
        return amount;
    }

    public int getCode() {
        return code;
    }

    public String getDate() {
        return date;
    }

    public String getDescription() {
        // Never returns null; a missing description becomes an empty string.
        return description == null ? "" : description;
    }

    public int getId() {
        return id;
    }

    /**
     * Only ticker and share counts are carried over; prices and amounts are dropped. The estimate
     * flag is recovered from the code.
     */
    public Portfolio getPortfolio(){
        Portfolio portfolio = new Portfolio();

        portfolio.setUpdatedDate(DateUtils.parseDate(this.date));
        ArrayList<StockHolding> holdings = new ArrayList<>();
        for (AccountTransactionDetail detail : transactions) {
            holdings.add(new StockHolding(detail.getTickerSymbol(), detail.getShares()));
        }
        portfolio.setHoldings(holdings);
        portfolio.setEstimated(this.code == SHARES_BALANCE_ESTIMATE);
        return portfolio;
    }

    public List<AccountTransactionDetail> getTransactions() {
        return transactions;
    }

    public boolean isInvestmentTransaction() {
        return this.code == BUY_SHARES || this.code == SELL_SHARES;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setDate(String date) {
        this.date = date;
        // Re-derives the id so it always matches the new date string.
        this.id = getHistoryId(DateUtils.parseDate(date));
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setId(int id) {
        this.id = id;
    }

    /**
     * Prices each detail and sums the results into the amount. For example, 10 shares at 2.5 give
     * a balance of 25. The date, and with it the id, then becomes the price history's date.
     */
    public void setPriceHistory(PriceHistory priceHistory) {
        double shareAmount = 0d;
        for (AccountTransactionDetail detail : transactions) {
            String symbol = detail.getTickerSymbol();
            double price = priceHistory.getStockPrice(symbol);
            double balance = detail.getShares() * price;
            detail.setPrice(price);
            detail.setAmount(balance);
            shareAmount += balance;
        }
        setAmount(shareAmount);
        setDate(priceHistory.getHistoryDate());
    }

    public void setTransactions(List<AccountTransactionDetail> transactions) {
        this.transactions = transactions;
    }
}
