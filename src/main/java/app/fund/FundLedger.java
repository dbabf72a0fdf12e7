/*
 * Collects one fund's ledger lines for an activity period and folds them into running totals as
 * they are added. addTransaction appends a line and then updates the opening snapshot, closing
 * snapshot, contribution total or distribution amount according to the line's code. Ledgers are
 * Parcelable, with the Parcel constructor reading in writeToParcel's order, and they sort by
 * sectionId.
 */
package app.fund;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public final class FundLedger implements Parcelable, Comparable {

    public static final Parcelable.Creator<FundLedger> CREATOR
            = new Parcelable.Creator<FundLedger>() {

        @Override
        public FundLedger createFromParcel(Parcel source) {
            return new FundLedger(source);
        }

        @Override
        public FundLedger[] newArray(int size) {
            return new FundLedger[size];
        }
    };
    public int sectionId;
    public String tickerSymbol;
    public String title;
    public double startShares;
    public double startPrice;
    public double startAmount;
    public double totalContributions;
    public double endShares;
    public double endPrice;
    public double endAmount;
    public double distributionAmount;
    /**
     * Holds LedgerLine objects; starts empty so the Parcel constructor can read into it.
     */
    public ArrayList transactions = new ArrayList();


    public FundLedger() {
    }


    /**
     * Creates a ledger with an empty ticker and a fixed title; every amount stays 0 and no lines
     * are added.
     */
    public FundLedger(String numbers, String date) {
        tickerSymbol = "";
        title = "Total Contribution";
    }


    public FundLedger(Parcel in) {
        sectionId = in.readInt();
        tickerSymbol = in.readString();
        title = in.readString();
        startShares = in.readDouble();
        startPrice = in.readDouble();
        startAmount = in.readDouble();
        totalContributions = in.readDouble();
        endShares = in.readDouble();
        endPrice = in.readDouble();
        endAmount = in.readDouble();
        distributionAmount = in.readDouble();
        in.readTypedList(transactions, LedgerLine.CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public void addTransaction(LedgerLine detail) {
        transactions.add(detail);

        // A code not matched below is still kept in the list but changes no total.
        int type = detail.code;
        double amount = detail.amount;
        // Codes 200 and 300 accumulate: adding a 200 line for 50.0 and then a 300 line for 25.0
        // leaves totalContributions at 75.0.
        if (type == 200 || type == 300) {
            totalContributions += amount;
        } else if (type == 500) {
            // Code 500 replaces rather than adds, so only the last such line counts.
            distributionAmount = amount;
        } else if (type == 100) {
            // Code 100 sets the opening amount, shares and price, and code 110 sets the closing
            // ones; a later line with the same code overwrites the earlier values.
            startAmount = amount;
            startShares = detail.shares;
            startPrice = detail.price;
        } else if (type == 110) {
            endAmount = amount;
            endShares = detail.shares;
            endPrice = detail.price;
        }
    }

    @Override
    public int compareTo(Object another) {
        // Orders by sectionId ascending; an argument that is not a FundLedger makes the cast throw
        // ClassCastException.
        FundLedger an = (FundLedger) another;

        if (sectionId < an.sectionId) {
            return -1;
        }
        if (sectionId == an.sectionId) {
            return 0;
        }

        return 1;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(sectionId);
        dest.writeString(tickerSymbol);
        dest.writeString(title);
        dest.writeDouble(startShares);
        dest.writeDouble(startPrice);
        dest.writeDouble(startAmount);
        dest.writeDouble(totalContributions);
        dest.writeDouble(endShares);
        dest.writeDouble(endPrice);
        dest.writeDouble(endAmount);
        dest.writeDouble(distributionAmount);
        dest.writeTypedList(transactions);
    }
}
