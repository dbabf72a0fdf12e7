/*
 * Holds a recurring contribution setting: an amount, a period code, a start date and two flags,
 * and can be passed through an Android Parcel. equals and hashCode cover all five fields, so two
 * settings can be compared by value. getPeriodicDays maps the period code to a day count.
 */
package net.aldemex.tsptracker.model;

import android.os.Parcel;
import android.os.Parcelable;

public class ContributionInfo implements Parcelable {

    public static final Creator<ContributionInfo> CREATOR = new Creator() {
        public ContributionInfo createFromParcel(Parcel in) {
            return new ContributionInfo(in);
        }

        public ContributionInfo[] newArray(int size) {
            return new ContributionInfo[size];
        }
    };

    private double amount;

    private int period;

    private String startDate;

    private boolean enableEstimateBalance;

    private boolean isDistribution;

    /**
     * An empty start date, rather than null, lets isValid call isEmpty, and it fails validation
     * until a date is set.
     */
    public ContributionInfo() {
        period = 0;
        startDate = "";
    }

    public ContributionInfo(Parcel in) {
        this.amount = in.readDouble();
        this.period = in.readInt();
        this.startDate = in.readString();
        // The flags travel as strings, so these reads must stay paired with the Boolean.toString
        // writes in writeToParcel.
        this.enableEstimateBalance = Boolean.parseBoolean(in.readString());
        this.isDistribution = Boolean.parseBoolean(in.readString());
    }

    public int describeContents() {
        return 0;
    }

    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if ((o == null) || (getClass() != o.getClass())) {
            return false;
        }
        ContributionInfo that = (ContributionInfo) o;
        // Double.compare treats NaN as equal to NaN and 0.0 as different from -0.0, which matches
        // the doubleToLongBits use in hashCode.
        if (Double.compare(that.amount, this.amount) != 0) {
            return false;
        }
        if (this.period != that.period) {
            return false;
        }
        if (this.enableEstimateBalance != that.enableEstimateBalance) {
            return false;
        }
        if (this.isDistribution != that.isDistribution) {
            return false;
        }
        return this.startDate != null ? this.startDate.equals(that.startDate) : that.startDate == null;
    }

    public double getAmount() {
        return amount;
    }

    public int getPeriod() {
        return period;
    }

    /**
     * Code 0 gives 14 days and code 1 gives 7; any other code gives -1.
     */
    public int getPeriodicDays() {
        if (this.period == 0) {
            return 14;
        }
        return this.period == 1 ? 7 : -1;
    }

    public String getStartDate() {
        return startDate;
    }

    public int hashCode() {
        long temp = Double.doubleToLongBits(this.amount);
        // Folds the 64-bit pattern of the amount into an int, then mixes in each remaining field
        // with 31, using the same fields as equals.
        int result = (int) (temp ^ temp >>> 32);
        result = result * 31 + this.period;
        result = result * 31 + (this.startDate != null ? this.startDate.hashCode() : 0);
        result = result * 31 + (this.enableEstimateBalance ? 1 : 0);
        result = result * 31 + (this.isDistribution ? 1 : 0);
        return result;
    }

    public boolean isDistribution() {
        return isDistribution;
    }

    public boolean isEnableEstimateBalance() {
        return enableEstimateBalance;
    }

    public boolean isValid() {
        // Requires a positive amount and a non-empty start date; an amount of 0 is invalid.
        return (this.amount > 0.0D) && (!this.startDate.isEmpty());
    }

    public void setAmount(double value) {
        amount = value;
    }

    public void setDistribution(boolean value) {
        isDistribution = value;
    }

    public void setEnableEstimateBalance(boolean value) {
        enableEstimateBalance = value;
    }

    public void setPeriod(int value) {
        period = value;
    }

    public void setStartDate(String value) {
        startDate = value;
    }

    public String toString() {
        final StringBuilder sb = new StringBuilder("ContributionInfo{");
        sb.append("amount=").append(this.amount);
        sb.append(", period=").append(this.period);
        sb.append(", startDate='").append(this.startDate).append('\'');
        sb.append(", enableEstimateBalance=").append(this.enableEstimateBalance);
        sb.append(", isDistribution=").append(this.isDistribution);
        sb.append('}');
        return sb.toString();
    }

    /**
     * The order is amount, period, start date and then the two flags as strings; the Parcel
     * constructor reads them in this same order.
     */
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeDouble(this.amount);
        dest.writeInt(this.period);
        dest.writeString(this.startDate);
        dest.writeString(Boolean.toString(this.enableEstimateBalance));
        dest.writeString(Boolean.toString(this.isDistribution));
    }
}
