/*
 * Holds named fund share counts with a last-updated date and an estimated flag, and values them
 * against a PriceHistory. addStockHolding drops non-positive counts, and updateStockHolding adds
 * to an existing name. Both lookups match names ignoring case. Equality and hashing look only at
 * holdings with positive shares, while cloning and parceling carry the full list.
 */
package net.aldemex.tsptracker.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import app.fund2.DateUtils;
import app.fund2.FundCalculator;

@SuppressWarnings("CloneableImplementsClone")
public class Portfolio implements Cloneable, Parcelable {

    private Date updatedDate;
    private boolean estimated;
    private List<StockHolding> holdings = new ArrayList<>();

    public Portfolio() {
        updatedDate = new Date();
        holdings = new ArrayList<>();
    }

    /**
     * Reads in writeToParcel's order: the date as epoch milliseconds, the flag as 1 or 0, then the
     * holdings into the list the field initializer created.
     */
    public Portfolio(Parcel in) {
        updatedDate = new Date(in.readLong());
        estimated = in.readInt() == 1;
        in.readTypedList(holdings, StockHolding.CREATOR);
    }

    public static final Creator<Portfolio> CREATOR = new Creator<Portfolio>() {
        @Override
        public Portfolio createFromParcel(Parcel in) {
            return new Portfolio(in);
        }

        @Override
        public Portfolio[] newArray(int size) {
            return new Portfolio[size];
        }
    };

    /**
     * Does not merge with an existing holding of the same name, so calling it twice for one name
     * leaves two entries.
     */
    public void addStockHolding(String name, double shares) {
        if (shares > 0) {
            StockHolding holding = new StockHolding(name, shares);
            holdings.add(holding);
        }
    }

    /**
     * @param priceHistory The PriceHistory record containing supplied dates
     *                     current stock prices used to calculate the portfolio total.
     * @return the newly calculated balance.
     */
    public double calculateBalanceFromPrice(PriceHistory priceHistory) {
        // Each holding's shares times price is rounded by FundCalculator.roundTwoDecimals before
        // adding, so the total is a sum of rounded values. A null history gives 0.0, and a fund
        // missing from the history is priced at 0.0.
        double balance = 0.0;
        if (priceHistory != null) {
            for (StockHolding stockHolding : holdings) {
                double shares = stockHolding.getShares();
                double stockPrice = priceHistory.getStockPrice(stockHolding.getName());
                balance += FundCalculator.roundTwoDecimals(shares * stockPrice);
            }
        }
        return balance;
    }

    /**
     * @param priceHistory The PriceHistory record containing supplied dates
     *                     current stock prices used to calculate the portfolio total.
     * @param name The fund name
     * @return the newly calculated balance.
     */
    public double calculateHoldingBalanceFromPrice(PriceHistory priceHistory, String name) {
        // The holding is found ignoring case, but the price is looked up by the holding's stored
        // name, which must match the history key exactly.
        StockHolding stockHolding = getStockHolding(name);
        double balance = 0.0;
        if (stockHolding != null && priceHistory != null) {
            double shares = stockHolding.getShares();
            double stockPrice = priceHistory.getStockPrice(stockHolding.getName());
            balance += FundCalculator.roundTwoDecimals(shares * stockPrice);
        }
        return balance;
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        // super.clone copies fields shallowly, so the updatedDate object stays shared with the
        // original. Only the holdings list and its entries are copied below, which makes share
        // changes on the clone independent.
        Portfolio clone = (Portfolio) super.clone();

        List<StockHolding> holdingsCopy = new ArrayList<>();
        for (StockHolding holding : holdings) {
            StockHolding cloned = (StockHolding) holding.clone();
            holdingsCopy.add(cloned);
        }
        clone.setHoldings(holdingsCopy);

        return clone;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        Portfolio portfolio = (Portfolio) o;
        // Ignores the date, the estimated flag and non-positive holdings. The positive holdings
        // must match in the same order, name and exact share count.
        return getRealHoldings().equals(portfolio.getRealHoldings());
    }

    public int getDateId() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(updatedDate);
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH) + 1;
        int day = calendar.get(Calendar.DATE);
        // Packs the date as year*10000 + month*100 + day in the default time zone. Calendar months
        // start at 0, hence the +1, and the result sorts in calendar order like PriceHistory ids.
        return day + (month * 100) + (year * 10000);
    }

    public List<StockHolding> getHoldings() {
        return holdings;
    }

    /**
     * @return Returns a stock holding list that contains only shares > 0
     */
    public List<StockHolding> getRealHoldings() {
        List<StockHolding> realHoldings = new ArrayList<>();
        for (StockHolding stockHolding : holdings) {
            if (stockHolding.getShares() > 0) {
                realHoldings.add(stockHolding);
            }
        }
        return realHoldings;
    }

    public StockHolding getStockHolding(String name) {
        for (StockHolding holding : holdings) {
            if (holding.getName().equalsIgnoreCase(name)) {
                return holding;
            }
        }
        return null;
    }
    public Date getUpdatedDate() {
        return updatedDate;
    }

    public boolean hasHoldings() {
        for (StockHolding holding : holdings) {
            if (holding.getShares() > 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Built from the same positive-holdings list as equals, so equal portfolios hash alike.
        return getRealHoldings().hashCode();
    }

    public boolean isEstimated() {
        return estimated;
    }
    public void setEstimated(boolean estimated) {
        this.estimated = estimated;
    }
    public void setHoldings(List<StockHolding> holdings) {
        this.holdings = holdings;
    }
    public void setUpdatedDate(String updatedDate) {
        this.updatedDate = DateUtils.parseDate(updatedDate);
    }

    public void setUpdatedDate(Date updatedDate) {
        this.updatedDate = updatedDate;
    }

    /**
     * Adds shares as a delta to the first case-insensitive match. When there is none, it appends a
     * new holding with the delta as its count, even if that is zero or negative.
     */
    public void updateStockHolding(String name, double shares) {
        boolean foundIt = false;
        for (StockHolding holding : holdings) {
            if (holding.getName().equalsIgnoreCase(name)) {
                holding.setShares(holding.getShares() + shares);
                foundIt = true;
                break;
            }
        }
        if (!foundIt) {
            StockHolding holding = new StockHolding(name, shares);
            holdings.add(holding);
        }
    }

    @Override
    public String toString() {
        return "Portfolio{" +
                "estimated=" + estimated +
                ", updatedDate=" + updatedDate +
                ", holdings=" + holdings +
                '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.updatedDate.getTime());
        dest.writeInt(this.estimated ? 1 : 0);
        dest.writeTypedList(this.holdings);
    }
}
