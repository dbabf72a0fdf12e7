/*
 * Extends FundData with a month number and a rank, sorting instances by rank ascending and
 * labelling them by month and two-digit year. An instance counts as valid only once its rank is
 * nonzero.
 */
package app.fund;

import java.util.HashMap;

import net.aldemex.tsptracker.model.FundData;

public final class MonthFundData extends FundData {
    public int rank;
    public int month;

    /**
     * The map is a new HashMap filled from the source's map, so entries added or removed on one
     * copy don't show in the other.
     */
    public MonthFundData(MonthFundData data) {
        rank = data.rank;
        month = data.month;
        year = data.getYear();
        label = data.label;
        asOfDate = data.getAsOfDate();
        this.data = new HashMap<>();
        this.data.putAll(data.getData());
    }

    public MonthFundData() {
        data = new HashMap<>();
    }

    @Override
    public int compareTo(FundData fundData) {
        // Comparing against a FundData that isn't a MonthFundData throws ClassCastException.
        MonthFundData pd = (MonthFundData) fundData;
        if (rank < pd.rank) {
            return -1;
        } else if (rank == pd.rank) {
            return 0;
        } else {
            return 1;
        }
    }

    public String getMonthAbbreviation() {
        if (month == 1) {
            return "Jan";
        } else if (month == 2) {
            return "Feb";
        } else if (month == 3) {
            return "Mar";
        } else if (month == 4) {
            return "Apr";
        } else if (month == 5) {
            return "May";
        } else if (month == 6) {
            return "Jun";
        } else if (month == 7) {
            return "Jul";
        } else if (month == 8) {
            return "Aug";
        } else if (month == 9) {
            return "Sep";
        } else if (month == 10) {
            return "Oct";
        } else if (month == 11) {
            return "Nov";
        } else { // December
            return "Dec";
        }
    }

    @Override
    public String getLabel() {
        // Example: month 3 and year 2007 give 7 after % 100, padded to "Mar 07".
        return getMonthAbbreviation() + " " + String.format("%02d", getYear() % 100);
    }

    @Override
    public boolean isValid() {
        return rank != 0;
    }
}
