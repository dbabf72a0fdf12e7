/*
 * Holds one fund's position at the start and end of a reporting span, plus the amounts added or
 * removed in between, so it can be written to and read from an Android Parcel. AccountSummaryInfo
 * fills the start half with setBeginInfo and the end half with setEndingInfo, then adds in-between
 * amounts through addAdditionalContributionAmount. getGainOrLoss derives the result from those
 * three parts. Sorting follows the order FundRepository gives for the ticker symbol.
 */
package net.aldemex.tsptracker.model;

import android.os.Parcel;
import android.os.Parcelable;

import app.portfolio.FundRepository;

public class AccountSummaryFundInfo implements Parcelable, Comparable<AccountSummaryFundInfo>{

    /**
     * Android uses this to rebuild instances and arrays from a Parcel; it delegates to the Parcel
     * constructor.
     */
    public static final Creator<AccountSummaryFundInfo> CREATOR = new Creator() {
        public AccountSummaryFundInfo createFromParcel(Parcel in) { return new AccountSummaryFundInfo(in); }
        public AccountSummaryFundInfo[] newArray(int size) { return new AccountSummaryFundInfo[size]; }
    };

    private String tickerSymbol;
    private String description;
    private double beginShares;
    private double beginPrice;
    private double beginBalance;
    private double contributionAmount;
    private double endingShares;
    private double endingPrice;
    private double endingBalance;

    public AccountSummaryFundInfo() {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; changing one order without the
     * other shifts every value that follows.
     */
    public AccountSummaryFundInfo(Parcel in) {
        this.tickerSymbol = in.readString();
        this.description = in.readString();
        this.beginShares = in.readDouble();
        this.beginPrice = in.readDouble();
        this.beginBalance = in.readDouble();
        this.contributionAmount = in.readDouble();
        this.endingShares = in.readDouble();
        this.endingPrice = in.readDouble();
        this.endingBalance = in.readDouble();
    }

    /**
     * Accumulates rather than replaces, so each buy or sell between the endpoints adds to the
     * running total; negative amounts reduce it.
     */
    public void addAdditionalContributionAmount(double amt) {
        this.contributionAmount += amt;
    }

    @Override
    public int compareTo(AccountSummaryFundInfo o) {

        int thisOrder = FundRepository.getFundSortOrder(this.getTickerSymbol());
        int otherOrder = FundRepository.getFundSortOrder(o.getTickerSymbol());
        // Equal sort orders give 0, so two funds with the same rank are treated as equal when
        // sorting.
        return thisOrder < otherOrder ? -1 : (thisOrder == otherOrder ? 0 : 1);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public double getBeginBalance() {
        return beginBalance;
    }

    public double getBeginPrice() {
        return beginPrice;
    }

    public double getBeginShares() {
        return beginShares;
    }

    public double getContributionAmount() {
        return contributionAmount;
    }

    public String getDescription() {
        return description;
    }

    public double getEndingBalance() {
        return endingBalance;
    }

    public double getEndingPrice() {
        return endingPrice;
    }

    public double getEndingShares() {
        return endingShares;
    }

    /**
     * Change in balance not explained by money added: begin 1000, contributions 200, end 1300
     * gives 100. A fund present only at the end keeps begin values of 0.
     */
    public double getGainOrLoss() {
        return this.endingBalance - this.beginBalance - this.contributionAmount;
    }

    public String getTickerSymbol() {
        return tickerSymbol;
    }

    public void setBeginBalance(double v) {
        beginBalance = v;
    }

    /**
     * Also sets ticker and description, so a fund seen only at the start still has its identity
     * filled in.
     */
    public void setBeginInfo(AccountTransactionDetail detail) {
        this.tickerSymbol = detail.getTickerSymbol();
        this.description = detail.getDescription();
        this.beginShares = detail.getShares();
        this.beginPrice = detail.getPrice();
        this.beginBalance = detail.getAmount();
    }

    public void setBeginPrice(double v) {
        beginPrice = v;
    }

    public void setBeginShares(double v) {
        beginShares = v;
    }

    public void setContributionAmount(double v) {
        contributionAmount = v;
    }

    public void setDescription(String v) {
        description = v;
    }

    public void setEndingBalance(double v) {
        endingBalance = v;
    }

    /**
     * Overwrites ticker and description from the ending detail, which matches the beginning one
     * when both exist.
     */
    public void setEndingInfo(AccountTransactionDetail detail) {
        this.tickerSymbol = detail.getTickerSymbol();
        this.description = detail.getDescription();
        this.endingShares = detail.getShares();
        this.endingPrice = detail.getPrice();
        this.endingBalance = detail.getAmount();
    }

    public void setEndingPrice(double v) {
        endingPrice = v;
    }

    public void setEndingShares(double v) {
        endingShares = v;
    }

    public void setTickerSymbol(String v) {
        tickerSymbol = v;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order here defines the Parcel layout the Parcel constructor depends on.
        dest.writeString(this.tickerSymbol);
        dest.writeString(this.description);
        dest.writeDouble(this.beginShares);
        dest.writeDouble(this.beginPrice);
        dest.writeDouble(this.beginBalance);
        dest.writeDouble(this.contributionAmount);
        dest.writeDouble(this.endingShares);
        dest.writeDouble(this.endingPrice);
        dest.writeDouble(this.endingBalance);
    }
}
