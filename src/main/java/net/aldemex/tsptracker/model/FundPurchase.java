/*
 * Models one fund transaction line: a date string, ticker, cash amount, unit price and share
 * count, plus a code that classifies the line. The amount-and-price constructor derives shares by
 * division. The code-and-date constructor leaves the numbers at zero for setters to fill. The
 * Parcel constructor and writeToParcel move all six fields in one fixed order.
 */
package net.aldemex.tsptracker.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Date;

import app.fund2.DateUtils;

public class FundPurchase implements Parcelable {
    private String date;
    private double amount;
    private double price;
    private double shares;
    private String tickerSymbol;
    /**
     * Marked transient, so Java serialization skips it, but writeToParcel still carries it. A
     * value left at 0 reads back as TXN_INVESTMENT through getTxnCode.
     */
    private transient int txnCode;

    // TXN_INVESTMENT is a transaction in which the purchased amount goes to investment
    public static final int TXN_INVESTMENT = 100;
    public static final int TXN_ACTIVITY_BALANCE = 200;
    // TXN_GAIN_OR_LOSS is a transaction that's used to post a gain or loss
    public static final int TXN_GAIN_OR_LOSS = 300;

    public FundPurchase(String date, String ticker, double amount, double unitPrice) {
        this.txnCode = TXN_INVESTMENT;
        this.date = date;
        this.tickerSymbol = ticker;
        this.amount = amount;
        this.price = unitPrice;
        // A zero price yields zero shares instead of dividing by zero. Example: 100 / 8.7 =
        // 11.494252873563218, which floors to 11.494252. FLOOR rounds toward negative infinity, so
        // a negative amount rounds away from zero: -11.4942528... becomes -11.494253.
        double shareAmount = price != 0 ? amount / price : 0;
        // Truncate shares to six decimals of the quotient's decimal form, so 1.15 stays 1.15
        this.shares = BigDecimal.valueOf(shareAmount).setScale(6, RoundingMode.FLOOR).doubleValue();
    }

    /**
     * Amount, price and shares stay 0.0 here, and a null date becomes an empty string instead of a
     * formatted one.
     */
    public FundPurchase(int txnCode, Date date, String tickerSymbol) {
        this.txnCode = txnCode;
        this.date = date == null ? "" : DateUtils.formatDate(date);
        this.tickerSymbol = tickerSymbol;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them: code, date, ticker, shares,
     * price, amount. Changing one side without the other scrambles the values.
     */
    public FundPurchase(Parcel in) {
        txnCode = in.readInt();
        date = in.readString();
        tickerSymbol = in.readString();
        shares = in.readDouble();
        price = in.readDouble();
        amount = in.readDouble();
    }

    public static final Creator<FundPurchase> CREATOR = new Creator<FundPurchase>() {
        @Override
        public FundPurchase createFromParcel(Parcel in) {
            return new FundPurchase(in);
        }

        @Override
        public FundPurchase[] newArray(int size) {
            return new FundPurchase[size];
        }
    };

    public double getAmount() {
        return amount;
    }

    public String getDate() {
        return date;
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

    public int getTxnCode() {
        // Treats the unset default 0 as TXN_INVESTMENT, so code comparisons such as the
        // contribution sum count such lines as investments.
        return txnCode == 0 ? TXN_INVESTMENT : txnCode;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public void setShares(double shares) {
        this.shares = shares;
    }

    public void setTickerSymbol(String tickerSymbol) {
        this.tickerSymbol = tickerSymbol;
    }

    public void setTxnCode(int txnCode) {
        this.txnCode = txnCode;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.txnCode);
        dest.writeString(this.date);
        dest.writeString(this.tickerSymbol);
        dest.writeDouble(this.shares);
        dest.writeDouble(this.price);
        dest.writeDouble(this.amount);
    }
}
