/*
 * Holds one fund's average returns as numbers, each parsed from a string of an AverageReturn entry
 * by NumberFormatter.parsePercent.
 */
package app.fund;

import app.fund2.NumberFormatter;

public final class SummaryRow {

    // 1-year return
    public double oneYear;
    // 3-year return
    public double threeYear;
    // 5-year return
    public double fiveYear;
    // 10-year return
    public double tenYear;
    // return since inception
    public double otherReturn;

    public String symbol;


    public SummaryRow(AverageReturn entry) {
        this.symbol = entry.fund;
        oneYear = NumberFormatter.parsePercent(entry.oneYear);
        threeYear = NumberFormatter.parsePercent(entry.threeYear);
        fiveYear = NumberFormatter.parsePercent(entry.fiveYear);
        tenYear = NumberFormatter.parsePercent(entry.tenYear);
        otherReturn = NumberFormatter.parsePercent(entry.lifetime);
    }

    /**
     * Builds a row with symbol CONTRIB and every return left at 0.0.
     */
    public SummaryRow() {
        symbol = "CONTRIB";
    }
}
