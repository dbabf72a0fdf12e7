package app.fund;

import app.fund2.NumberFormatter;

/**
 * One labeled row of period figures. Each figure is parsed from the entry's text with
 * NumberFormatter.parsePercent.
 */
public final class SummaryRow {

    // contributions for the period
    public double contributions;
    // distributions for the period
    public double distributions;
    // earnings for the period
    public double earnings;
    // the total
    public double balance;
    // return rate for the period
    public double returnRate;

    public String label;


    public SummaryRow(AverageReturn entry) {
        this.label = entry.name;
        contributions = NumberFormatter.parsePercent(entry.contributions);
        distributions = NumberFormatter.parsePercent(entry.distributions);
        earnings = NumberFormatter.parsePercent(entry.earnings);
        balance = NumberFormatter.parsePercent(entry.balance);
        returnRate = NumberFormatter.parsePercent(entry.returnRate);
    }

    /**
     * Label "CONTRIB" with every figure at 0.
     */
    public SummaryRow() {
        label = "CONTRIB";
    }
}
