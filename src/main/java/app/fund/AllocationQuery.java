/*
 * Carries an allocation comparison query between components as a Parcelable. writeToParcel writes
 * startDate, endDate, amount and period in that order, and CREATOR rebuilds the object through the
 * Parcel constructor.
 */
package app.fund;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A date range (MM/dd/yyyy), an amount and a period (1 for weekly, otherwise every 14 days) for
 * an allocation comparison.
 */
public final class AllocationQuery implements Parcelable {
    public String startDate;
    public String endDate;
    public double amount;
    public int period;

    public static final Creator<AllocationQuery> CREATOR = new Creator<AllocationQuery>() {
        @Override
        public AllocationQuery createFromParcel(Parcel in) {
            return new AllocationQuery(in);
        }

        @Override
        public AllocationQuery[] newArray(int size) {
            return new AllocationQuery[size];
        }
    };

    /**
     * Reads the fields in exactly the order writeToParcel writes them, so reordering either side
     * shifts every later field into the wrong member.
     */
    public AllocationQuery(Parcel in) {
        startDate = in.readString();
        endDate = in.readString();
        amount = in.readDouble();
        period = in.readInt();
    }

    /**
     * Returns 0 because the parcel carries only strings and numbers, with no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(startDate);
        dest.writeString(endDate);
        dest.writeDouble(amount);
        dest.writeInt(period);
    }
}
