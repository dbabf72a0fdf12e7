/*
 * Holds a parcelable summary of an account: its balance, gain or loss, a change percent, an
 * estimate marker and a list of holding allocations. The Parcel constructor reads fields in the
 * order writeToParcel writes them, ending with the typed allocation list. toString prints every
 * field, including each allocation entry.
 */
package app.fund;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public final class AccountInfo implements Parcelable {

    public static final Parcelable.Creator<AccountInfo> CREATOR
            = new Parcelable.Creator<AccountInfo>() {
        @Override
        public AccountInfo createFromParcel(Parcel source) {
            return new AccountInfo(source);
        }

        @Override
        public AccountInfo[] newArray(int size) {
            return new AccountInfo[size];
        }
    };
    public double balance;
    public double gainLossAmount;
    // A measure of change percent between now and last period
    public double dailyChangePercent;
    // whether the current data is based on actual or estimated prices
    public int estimated;
    // Percent allocation of holdings
    public List<HoldingEntry> allocations = new ArrayList<>();


    /**
     * Leaves every number at 0 and the allocation list empty, for callers that fill the public
     * fields directly.
     */
    public AccountInfo() {
    }


    public AccountInfo(Parcel in) {
        balance = in.readDouble();
        gainLossAmount = in.readDouble();
        dailyChangePercent = in.readDouble();
        estimated = in.readInt();
        // Fills the list created by the field initializer; without that initializer readTypedList
        // would have no list to add to.
        in.readTypedList(allocations, HoldingEntry.CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeDouble(balance);
        dest.writeDouble(gainLossAmount);
        dest.writeDouble(dailyChangePercent);
        dest.writeInt(estimated);
        dest.writeTypedList(allocations);
    }

    @Override
    public String toString() {
        return new StringBuilder("AccountInfo{")
                .append("balance=").append(balance).append(", ")
                .append("gainLossAmount=").append(gainLossAmount).append(", ")
                .append("dailyChangePercent=").append(dailyChangePercent).append(", ")
                .append("estimated=").append(estimated).append(", ")
                .append("allocations=").append(allocations)
                .append('}')
                .toString();
    }
}
