/*
 * Pairs a fund name with a share count and supports value equality, cloning for Portfolio copies,
 * and parceling in name-then-shares order.
 */
package net.aldemex.tsptracker.model;

import android.os.Parcel;
import android.os.Parcelable;

@SuppressWarnings("CloneableImplementsClone")
public class StockHolding implements Cloneable, Parcelable {
    private String name;
    private double shares;

    public StockHolding() {
        // All initialization for this class currently occurs
        // when fields are declared.
    }

    public StockHolding(String name, double shares) {
        this.name = name;
        this.shares = shares;
    }

    /**
     * Must read name then shares, matching writeToParcel.
     */
    public StockHolding(Parcel in) {
        name = in.readString();
        shares = in.readDouble();
    }

    public static final Creator<StockHolding> CREATOR = new Creator<StockHolding>() {
        @Override
        public StockHolding createFromParcel(Parcel in) {
            return new StockHolding(in);
        }

        @Override
        public StockHolding[] newArray(int size) {
            return new StockHolding[size];
        }
    };

    @Override
    public Object clone() throws CloneNotSupportedException {
        // A field-by-field copy is enough: the name string is immutable and shares is a primitive,
        // so the clone changes independently.
        return (StockHolding) super.clone();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        StockHolding that = (StockHolding) o;
        // Double.compare treats NaN as equal to itself and 0.0 as different from -0.0, unlike ==.
        // Names compare case-sensitively here, though Portfolio looks holdings up ignoring case.
        if (Double.compare(that.getShares(), getShares()) != 0) return false;
        return getName().equals(that.getName());
    }

    public String getName() {
        return name;
    }

    public double getShares() {
        return shares;
    }

    @Override
    public int hashCode() {
        int result;
        long temp;
        // Hashes the same two fields that equals compares, folding the share bits from
        // doubleToLongBits so equal holdings hash alike.
        result = getName().hashCode();
        temp = Double.doubleToLongBits(getShares());
        result = 31 * result + (int) (temp ^ (temp >>> 32));
        return result;
    }
    public void setName(String name) {
        this.name = name;
    }
    public void setShares(double shares) {
        this.shares = shares;
    }

    @Override
    public String toString() {
        return "StockHolding{" +
                ", name='" + name + '\'' +
                ", shares=" + shares +
                '}';
    }
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.name);
        dest.writeDouble(this.shares);
    }
}
