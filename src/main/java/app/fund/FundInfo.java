/*
 * Holds one fund's ticker, name, share count, current, previous and year-open prices plus an
 * estimated value, and lets Android pass it between components as a Parcelable. CREATOR rebuilds
 * instances through the Parcel constructor, which must read fields in exactly the order
 * writeToParcel writes them.
 */
package app.fund;

import android.os.Parcel;
import android.os.Parcelable;

public final class FundInfo implements Parcelable {

    public static final Creator<FundInfo> CREATOR = new Creator<FundInfo>() {

        @Override
        public FundInfo createFromParcel(Parcel source) {
            return new FundInfo(source);
        }

        @Override
        public FundInfo[] newArray(int size) {
            return new FundInfo[size];
        }
    };

    public String tickerSymbol;
    public String name;
    public int estimated;
    public double shares;
    public double price;
    public double previousPrice;
    public double yearOpenPrice;

    public FundInfo() {
    }

    /**
     * Reads two strings, four doubles, then the int, matching writeToParcel; swapping any two
     * reads would shift every later value.
     */
    public FundInfo(Parcel in) {
        tickerSymbol = in.readString();
        name = in.readString();
        shares = in.readDouble();
        price = in.readDouble();
        previousPrice = in.readDouble();
        yearOpenPrice = in.readDouble();
        estimated = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This write order is the parcel format, so any change here needs the same change in the
        // Parcel constructor.
        dest.writeString(tickerSymbol);
        dest.writeString(name);
        dest.writeDouble(shares);
        dest.writeDouble(price);
        dest.writeDouble(previousPrice);
        dest.writeDouble(yearOpenPrice);
        dest.writeInt(estimated);
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("FundInfo{");
        sb.append(", tickerSymbole='").append(tickerSymbol).append('\'');
        sb.append(", shares=").append(shares);
        sb.append(", price=").append(price);
        sb.append(", previousPrice=").append(previousPrice);
        sb.append(", yearOpenPrice=").append(yearOpenPrice);
        sb.append(", estimated=").append(estimated);
        sb.append('}');
        return sb.toString();
    }

}
