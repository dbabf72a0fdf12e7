/*
 * Builds and carries one dated snapshot of a portfolio's value. The pricing constructor values
 * every real holding against one price history and measures the change against an earlier history.
 * Each holding becomes a FundInfo entry with its shares, current price and previous price. The
 * snapshot is Parcelable, so the Parcel constructor must read fields in exactly the order
 * writeToParcel writes them. Snapshots order by history id, so sorting a list of them puts lower
 * ids first.
 */
package app.fund;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Iterator;

import app.portfolio.FundRepository;
import net.aldemex.tsptracker.model.Portfolio;
import net.aldemex.tsptracker.model.PriceHistory;
import net.aldemex.tsptracker.model.StockHolding;

public final class AccountBalance implements Parcelable, Comparable {

    public static final Parcelable.Creator<AccountBalance> CREATOR
            = new Parcelable.Creator<AccountBalance>() {
        @Override
        public AccountBalance createFromParcel(Parcel source) {
            return new AccountBalance(source);
        }

        @Override
        public AccountBalance[] newArray(int size) {
            return new AccountBalance[size];
        }
    };
    // the history id of this balance
    public int historyId;
    // whether the balance is an estimate or an actual value
    public int estimateFlag;
    public String date;
    public String displayDate;
    // the current total value of the account
    public double balance;
    // the change in balance from the previous price history
    public double gainLoss;
    /**
     * Starts as an empty list so the Parcel constructor has a list for readTypedList to fill; the
     * pricing constructor replaces it with a new one.
     */
    public ArrayList holdings = new ArrayList();

    public AccountBalance(Portfolio portfolio, PriceHistory priceHistory,
                          PriceHistory previousHistory) {
        // Without an earlier history the current one stands in, so gainLoss becomes 0 and each
        // holding's previous price equals its current price.
        if (previousHistory == null) {
            previousHistory = priceHistory;
        }
        // the history id for this data
        historyId = priceHistory.getId();
        // 2 marks an estimated portfolio and 1 an actual one.
        estimateFlag = portfolio.isEstimated() ? 2 : 1;
        // both dates come from the history date
        date = priceHistory.getHistoryDate();
        displayDate = priceHistory.getHistoryDate();
        balance = portfolio.calculateBalanceFromPrice(priceHistory);
        // Example: a value of 1,100 at this history and 1,000 at the previous one gives gainLoss
        // 100.
        gainLoss = balance - portfolio.calculateBalanceFromPrice(previousHistory);

        holdings = new ArrayList();
        // Add allocations
        Iterator holdingsIter = portfolio.getRealHoldings().iterator();
        while (holdingsIter.hasNext()) {
            StockHolding stockHolding = (StockHolding) holdingsIter.next();
            FundInfo data = new FundInfo();

            String fund = stockHolding.getName();
            data.tickerSymbol = fund;
            data.name = FundRepository.getFundLabel(fund);
            data.shares = stockHolding.getShares();
            data.price = priceHistory.getStockPrice(fund);
            data.previousPrice = previousHistory.getStockPrice(fund);
            holdings.add(data);
        }

    }

    public AccountBalance(Parcel in) {
        historyId = in.readInt();
        estimateFlag = in.readInt();
        date = in.readString();
        displayDate = in.readString();
        balance = in.readDouble();
        gainLoss = in.readDouble();
        // Reads in the same order writeToParcel writes and fills the list set up by the field
        // initializer.
        in.readTypedList(holdings, FundInfo.CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Recovers the earlier balance as balance minus gainLoss and returns the gain as a percent of
     * it; balance 1,100 and gainLoss 100 give 100 * 100 / 1,000 = 10.0. A zero earlier balance
     * returns 0.0 instead of dividing by zero.
     */
    public double getGainLossPercent() {
        final double initalBalance = balance - gainLoss;
        if (initalBalance != 0) {
            return ((balance - initalBalance) * 100) / initalBalance;
        }
        return 0.0d;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(historyId);
        dest.writeInt(estimateFlag);
        dest.writeString(date);
        dest.writeString(displayDate);
        dest.writeDouble(balance);
        dest.writeDouble(gainLoss);
        dest.writeTypedList(holdings);
    }

    @Override
    public int compareTo(Object another) {
        // Orders by history id ascending; the argument must be an AccountBalance or the cast
        // throws ClassCastException.
        int otherId = ((AccountBalance) another).historyId;

        if (historyId < otherId) {
            return -1;
        }
        if (historyId == otherId) {
            return 0;
        }

        return 1;
    }
}
