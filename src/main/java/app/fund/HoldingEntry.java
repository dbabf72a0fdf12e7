/*
 * Holds one fund's ticker, display name and percent allocation and carries it through a Parcel;
 * the Parcel constructor reads the three fields in the same order writeToParcel writes them.
 */
package app.fund;

import android.os.Parcel;
import android.os.Parcelable;

public final class HoldingEntry implements Parcelable {

    public static final Parcelable.Creator<HoldingEntry> CREATOR
            = new Parcelable.Creator<HoldingEntry>() {
        @Override
        public HoldingEntry createFromParcel(Parcel source) {
            return new HoldingEntry(source);
        }

        @Override
        public HoldingEntry[] newArray(int size) {
            return new HoldingEntry[size];
        }
    };
    public String tickerSymbol;
    public String name;
    // percent allocation of the fund
    public double percentAllocation;

    public HoldingEntry(Parcel in) {
        tickerSymbol = in.readString();
        name = in.readString();
        percentAllocation = in.readDouble();
    }


    /**
     * Stores the arguments as given, with no range check on the percentage.
     */
    public HoldingEntry(String tickerSymbol, String name, double percentAllocation) {
        this.tickerSymbol = tickerSymbol;
        this.name = name;
        this.percentAllocation = percentAllocation;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(tickerSymbol);
        dest.writeString(name);
        dest.writeDouble(percentAllocation);
    }

    @Override
    public String toString() {
        // The text leaves out the name and shows only the ticker and the percentage.
        return new StringBuilder("AssetAllocation{")
                .append(", tickerSymbol='").append(tickerSymbol).append('\'')
                .append(", percentAllocation=").append(percentAllocation)
                .append('}')
                .toString();
    }
}
