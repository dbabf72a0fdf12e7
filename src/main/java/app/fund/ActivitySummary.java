/*
 * Summarises a period of account activity from a list of per-fund ledgers. The list constructor
 * takes the date range from the first ledger's transactions and the amounts from the last ledger,
 * so it needs at least one ledger whose first entry holds at least one transaction, otherwise get
 * throws IndexOutOfBoundsException. estimated is not set by that constructor and stays 0. The
 * Parcel constructor mirrors writeToParcel's field order.
 */
package app.fund;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public final class ActivitySummary implements Parcelable {

    public static final Parcelable.Creator<ActivitySummary> CREATOR
            = new Parcelable.Creator<ActivitySummary>() {
        @Override
        public ActivitySummary createFromParcel(Parcel source) {
            return new ActivitySummary(source);
        }

        @Override
        public ActivitySummary[] newArray(int size) {
            return new ActivitySummary[size];
        }
    };
    public int estimated;
    public String startDate;
    public String endDate;
    // the starting value when this data period began
    public double value;
    // the sum of all gains this period
    public double gain;
    // the end value when this data period ends
    public double balance;
    public List<FundLedger> sections;


    public ActivitySummary(List<FundLedger> sections) {
        // Keeps the caller's list itself rather than a copy, so later changes to that list show
        // through this summary.
        this.sections = sections;

        int size = this.sections.size();

        List<LedgerLine> transactions = this.sections.get(0).transactions;

        int sz = transactions.size();

        // startDate is the first entry's date and endDate the last entry's, in list order; with
        // one transaction both dates are the same.
        startDate = transactions.get(0).date;
        endDate = transactions.get(sz - 1).date;

        // the amounts come from the last section
        FundLedger lastSection = this.sections.get(size - 1);
        value = lastSection.startAmount;
        balance = lastSection.endAmount;
        gain = lastSection.totalContributions;
    }

    public ActivitySummary() {
        // Don't actually do anything
    }

    public ActivitySummary(Parcel in) {
        estimated = in.readInt();
        startDate = in.readString();
        endDate = in.readString();
        value = in.readDouble();
        gain = in.readDouble();
        balance = in.readDouble();
        // sections has no initializer, so a list must be created here before readTypedList can
        // fill it.
        sections = new ArrayList<>();
        in.readTypedList(sections, FundLedger.CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(estimated);
        dest.writeString(startDate);
        dest.writeString(endDate);
        dest.writeDouble(value);
        dest.writeDouble(gain);
        dest.writeDouble(balance);
        dest.writeTypedList(sections);
    }
}
