/*
 * Summarises an account between two balance snapshots, both in total and per fund, and can be
 * passed through an Android Parcel. Both building constructors take the begin date and balance
 * from the first transaction and the end values from the last. They match fund details by ticker
 * symbol in a map, so each fund gets one AccountSummaryFundInfo. The list-based constructor also
 * adds up intermediate buys and sells as contributions, and getGainLoss subtracts them from the
 * balance change.
 */
package net.aldemex.tsptracker.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AccountSummaryInfo implements Parcelable {

    public static final Creator<AccountSummaryInfo> CREATOR = new Creator() {
        public AccountSummaryInfo createFromParcel(Parcel in) { return new AccountSummaryInfo(in); }

        public AccountSummaryInfo[] newArray(int size) { return new AccountSummaryInfo[size]; }
    };

    private double beginBalance;

    private String beginDate;

    private double contributionAmount;

    private double endingBalance;

    private String endDate;

    public List<AccountSummaryFundInfo> fundList;

    /**
     * Kept as an int so it can be written with writeInt; only the value 1 counts as estimated.
     */
    private int estimated;

    public AccountSummaryInfo() {
    }

    /**
     * The order must mirror writeToParcel: the flag, the two dates, the three balances, then the
     * fund list.
     */
    public AccountSummaryInfo(Parcel in) {
        this.estimated = in.readInt();
        this.beginDate = in.readString();
        this.endDate = in.readString();
        this.beginBalance = in.readDouble();
        this.contributionAmount = in.readDouble();
        this.endingBalance = in.readDouble();
        // readTypedList fills a list that already exists, so one is created first.
        this.fundList = new ArrayList<>();
        in.readTypedList(this.fundList, AccountSummaryFundInfo.CREATOR);
    }

    /**
     * A fund found only in `from` keeps ending values of 0, and one found only in `to` keeps begin
     * values of 0. This constructor leaves contributionAmount at 0.
     */
    public AccountSummaryInfo(AccountTransaction from, AccountTransaction to) {
        setBeginDate(from.getDate());
        setBeginBalance(from.getAmount());
        setEndDate(to.getDate());
        setEndingBalance(to.getAmount());

        List<AccountTransactionDetail> detailsFrom = from.getTransactions();
        Map<String, AccountSummaryFundInfo> fundSummaryMap = new HashMap<>();
        for (AccountTransactionDetail detail : detailsFrom) {
            AccountSummaryFundInfo info = new AccountSummaryFundInfo();
            info.setBeginInfo(detail);
            fundSummaryMap.put(detail.getTickerSymbol(), info);
        }
        for (AccountTransactionDetail detail : to.getTransactions()) { // Ending
            String tickerSymbol = detail.getTickerSymbol();
            if (fundSummaryMap.containsKey(tickerSymbol)) {
                AccountSummaryFundInfo info = fundSummaryMap.get(tickerSymbol);
                info.setEndingInfo(detail);
            } else {
                AccountSummaryFundInfo info = new AccountSummaryFundInfo();
                info.setEndingInfo(detail);
                fundSummaryMap.put(tickerSymbol, info);
            }
        }
        // HashMap iteration order is unspecified, so callers that need a fixed order must sort,
        // for example with AccountSummaryFundInfo.compareTo.
        fundList = new ArrayList<>(fundSummaryMap.values());
    }

    /**
     * Expects a non-empty list in date order. An empty list fails at get(0). With a single
     * element, `from` and `to` are the same transaction.
     */
    public AccountSummaryInfo(List<AccountTransaction> accountTransactions) {
        AccountTransaction from = null;
        AccountTransaction to = null;
        double amount = 0d;
        int count = accountTransactions.size();
        int lastIdx = count - 1;
        from = accountTransactions.get(0);
        to = accountTransactions.get(lastIdx);

        this.setBeginDate(from.getDate());
        this.setEndDate(to.getDate());

        this.setBeginBalance(from.getAmount());
        this.setEndingBalance(to.getAmount());

        List<AccountTransactionDetail> detailsFrom = from.getTransactions();
        Map<String, AccountSummaryFundInfo> fundSummaryMap = new HashMap<>();

        for (AccountTransactionDetail detail : detailsFrom) {
            AccountSummaryFundInfo info = new AccountSummaryFundInfo();
            info.setBeginInfo(detail);
            fundSummaryMap.put(detail.getTickerSymbol(), info);
        }

        // Get last portfolio in report timeframe
        for (AccountTransactionDetail detail : to.getTransactions()) {
            String tickerSymbol = detail.getTickerSymbol();

            if (fundSummaryMap.containsKey(tickerSymbol)) {
                AccountSummaryFundInfo info = fundSummaryMap.get(tickerSymbol);
                info.setEndingInfo(detail);
            } else {
                AccountSummaryFundInfo info = new AccountSummaryFundInfo();
                info.setEndingInfo(detail);
                fundSummaryMap.put(tickerSymbol, info);
            }
        }

        // Buy and sell actions in between count as additional contributions.
        if (count > 1) {
            // Only the transactions strictly between the endpoints are scanned. With 2 elements
            // the loop body never runs, so contributions stay 0.
            for (int i = 1; i < lastIdx; i++) {
                AccountTransaction transaction = accountTransactions.get(i);
                // Sells are included too. An AccountTransaction built from a FundTransaction with
                // a negative total is coded SELL_SHARES, so its amounts lower the contribution
                // total.
                if (transaction.getCode() == AccountTransaction.BUY_SHARES || transaction.getCode() == AccountTransaction.SELL_SHARES) {
                    List<AccountTransactionDetail> details = transaction.getTransactions();

                    for (AccountTransactionDetail detail : details) {
                        String tickerSymbol = detail.getTickerSymbol();

                        // Details for tickers found in neither endpoint are skipped, and they are
                        // left out of the overall total as well. For example, a middle BUY with G
                        // 50 and F 30, both held, adds 80.
                        if (fundSummaryMap.containsKey(tickerSymbol)) {
                            double amt = detail.getAmount();
                            amount += amt;
                            AccountSummaryFundInfo info = fundSummaryMap.get(tickerSymbol);
                            info.addAdditionalContributionAmount(amt);
                        }
                    }
                }
            }
        }

        fundList = new ArrayList<>(fundSummaryMap.values());

        this.setContributionAmount(amount);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public double getBeginBalance() {
        return beginBalance;
    }

    public String getBeginDate() {
        return beginDate;
    }

    public double getContributionAmount() {
        return contributionAmount;
    }

    public String getEndDate() {
        return endDate;
    }

    public double getEndingBalance() {
        return endingBalance;
    }

    public List<AccountSummaryFundInfo> getFundList() {
        return fundList;
    }

    /**
     * For example, begin 10000, contributions 500 and end 11000 give 500.
     */
    public double getGainLoss() {
        return this.endingBalance - this.beginBalance - this.contributionAmount;
    }

    public boolean isEstimated() {
        return this.estimated == 1;
    }

    public void setBeginBalance(double v) {
        beginBalance = v;
    }

    public void setBeginDate(String v) {
        beginDate = v;
    }

    public void setContributionAmount(double v) {
        contributionAmount = v;
    }

    public void setEndDate(String v) {
        endDate = v;
    }

    public void setEndingBalance(double v) {
        endingBalance = v;
    }

    /**
     * Stores 1 or 0 to match the int field used by isEstimated.
     */
    public void setEstimated(boolean v) {
        this.estimated = v ? 1 : 0;
    }
    public void setFundList(List<AccountSummaryFundInfo> v) {
        fundList = v;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.estimated);
        dest.writeString(this.beginDate);
        dest.writeString(this.endDate);
        dest.writeDouble(this.beginBalance);
        dest.writeDouble(this.contributionAmount);
        dest.writeDouble(this.endingBalance);
        // Written last, matching readTypedList at the end of the Parcel constructor.
        dest.writeTypedList(this.fundList);
    }
}
