package net.aldemex.tsptracker.model;

import java.text.DateFormatSymbols;
import java.util.Locale;

/**
 * Fund open, close, low and high prices for one calendar month, keyed by fund.
 */
public class MonthlyPrice extends YearlyPrice {
    private int month;

    public int getMonth() {
        return month;
    }

    public void setMonth(int month) {
        this.month = month;
    }

    /**
     * yyyyMM00, so it sorts with yyyyMMdd keys before every day of the month.
     */
    public int getId() {
        // For example, March 2024 gives 2024 * 10000 + 3 * 100 = 20240300.
        return getYear() * 10000 + month * 100;
    }

    /**
     * Month and two-digit year, e.g. "Mar 24".
     */
    public String getLabel() {
        return getMonthName() + " " + String.format("%02d", getYear() % 100);
    }

    /**
     * Month and full year, e.g. "Mar 2024".
     */
    public String getFullYearLabel() {
        return getMonthName() + " " + getYear();
    }

    private String getMonthName() {
        // month must be 1 to 12. The US locale keeps the names in English whatever the device
        // locale.
        return new DateFormatSymbols(Locale.US).getShortMonths()[month - 1];
    }
}
