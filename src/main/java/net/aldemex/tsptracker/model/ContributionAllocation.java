/*
 * Holds a contribution split across funds as whole percentages, with the date it was updated, and
 * can be passed through an Android Parcel. isValid checks that the percentages sum to 100.
 * setFutureAllocationAmount turns the percentages into currency amounts stored on each
 * SymbolCount. getDisplayString builds a label and percentage text for the non-zero entries.
 */
package net.aldemex.tsptracker.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

import app.fund.SymbolCount;

import app.portfolio.FundRepository;

import app.fund2.FundCalculator;

public class ContributionAllocation implements Parcelable {

    public static final Creator<ContributionAllocation> CREATOR = new Creator() {
        public ContributionAllocation createFromParcel(Parcel in) {
            return new ContributionAllocation(in);
        }

        public ContributionAllocation[] newArray(int size) {
            return new ContributionAllocation[size];
        }
    };

    /**
     * Created up front because the Parcel constructor reads into this existing list.
     */
    private List<SymbolCount> allocations = new ArrayList<>();

    private String updateDate;

    public ContributionAllocation() {
    }

    public ContributionAllocation(Parcel in) {
        this.updateDate = in.readString();
        in.readTypedList(this.allocations, SymbolCount.CREATOR);
    }

    /**
     * Entries with zero or negative counts are omitted, and "None" is returned when the list is
     * empty or nothing remains. Each entry ends with a space, for example "label: 60% label: 40%
     * ".
     */
    public String getDisplayString() {
        String noneFund = "None";
        if (allocations.size() == 0) {
            return noneFund;
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < allocations.size(); i++) {
            SymbolCount allocation = allocations.get(i);
            if (allocation.count > 0) {
                FundRepository.getInstance();
                sb.append(FundRepository.getFundLabel(allocation.symbol))
                        .append(": ")
                        .append(allocation.count)
                        .append("% ");
            }
        }
        String s = sb.toString();
        return s.isEmpty() ? noneFund : s;
    }

    public int describeContents() {
        return 0;
    }

    public List<SymbolCount> getAllocations() {
        return allocations;
    }

    public String getUpdateDate() {
        return updateDate;
    }

    /**
     * Only an exact total of 100 passes; for example, 60 + 30 gives 90 and fails.
     */
    public boolean isValid() {

        int cnt = 0;
        for (SymbolCount sc : allocations) {
            cnt += sc.count;
        }
        return cnt == 100;
    }

    public void setAllocations(List<SymbolCount> v) {
        allocations = v;
    }

    public void setUpdateDate(String v) {
        updateDate = v;
    }

    // The last fund takes the remainder so the parts add up to the full amount.
    public void setFutureAllocationAmount(double amount) {
        // For amount 50 with counts 33, 33 and 34, the first two get 16.5 each and the last gets
        // 50 − 33 = 17, whatever its own count is. An empty list changes nothing.
        double sum = 0.0d;
        int count = allocations.size();

        for (int i = 0; i < count; i++) {
            SymbolCount fundAllocation = allocations.get(i);
            if (i == count - 1) {
                fundAllocation.weight = amount - sum;
            } else {
                double portion = FundCalculator.roundTwoDecimals(fundAllocation.count * amount / 100.0d);
                sum += portion;
                fundAllocation.weight = portion;
            }
        }
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.updateDate);
        dest.writeTypedList(this.allocations);
    }
}
