/*
 * Pairs a symbol with a count and lets Android parcel it. weight is marked transient and isn't
 * written by writeToParcel, so an unparcelled instance always has weight 0.0.
 */
package app.fund;

import android.os.Parcel;
import android.os.Parcelable;

public final class SymbolCount implements Parcelable {
    public static final Creator<SymbolCount> CREATOR = new Creator<SymbolCount>() {
        @Override
        public SymbolCount createFromParcel(Parcel source) {
            return new SymbolCount(source);
        }

        @Override
        public SymbolCount[] newArray(int size) {
            return new SymbolCount[size];
        }
    };

    public String symbol;
    public int count;
    public transient double weight;

    public SymbolCount() {
    }

    /**
     * Reads the string, then the int, mirroring writeToParcel.
     */
    public SymbolCount(Parcel in) {
        symbol = in.readString();
        count = in.readInt();
    }

    public SymbolCount(String symbol, int count) {
        this.symbol = symbol;
        this.count = count;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(symbol);
        dest.writeInt(count);
    }
}
