/*
 * Holds one fund's line of an account transaction. It is built from a FundPurchase (a buy or sell)
 * or from a StockHolding (a balance), or left at its defaults by the no-argument constructor.
 * After construction, only the amount and the price can change.
 */
package net.aldemex.tsptracker.model;

/**
 * One fund's part of an account transaction: a purchase (code 200 or 300 by the sign of the
 * amount) or a balance (code 100) whose price and amount are filled later.
 */
public class AccountTransactionDetail {
    private String date;
    private String tickerSymbol;
    private String description = "";
    private double shares;
    private double price;
    private double amount;
    private int code;

    public AccountTransactionDetail() {
    }

    public AccountTransactionDetail(FundPurchase purchase) {
        this.date = purchase.getDate();
        this.tickerSymbol = purchase.getTickerSymbol();
        this.shares = purchase.getShares();
        this.price = purchase.getPrice();
        this.amount = purchase.getAmount();
        // Only a negative amount counts as a sale. For example, -250 gives SELL_SHARES, while 0 or
        // 250 give BUY_SHARES.
        this.code = amount < 0 ? AccountTransaction.SELL_SHARES : AccountTransaction.BUY_SHARES;
    }

    /**
     * A balance line has no date, and its price and amount stay 0 until setPrice and setAmount
     * fill them in.
     */
    public AccountTransactionDetail(StockHolding holding) {
        // The holding's name becomes the ticker symbol.
        this.tickerSymbol = holding.getName();
        this.shares = holding.getShares();
        this.code = AccountTransaction.SHARES_BALANCE;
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

    /**
     * Returns "" instead of null when the field ends up null, so callers always get text.
     */
    public String getDescription() {
        return description == null ? "" : description;
    }

    public double getPrice() {
        return price;
    }

    public double getShares() {
        return shares;
    }

    public String getTickerSymbol() {
        return tickerSymbol;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public void setPrice(double price) {
        this.price = price;
    }
}
