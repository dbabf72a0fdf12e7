/*
 * A FundData for one year whose label is always the year number; the copy constructor gives the
 * copy its own map holding the source's entries.
 */
package net.aldemex.tsptracker.model;

import java.util.HashMap;

public class FundAnnualReturn extends FundData {

    public FundAnnualReturn() {
        this.data = new HashMap<>();
    }

    public FundAnnualReturn(FundAnnualReturn from) {
        this.year = from.getYear();
        this.label = from.label;
        this.asOfDate = from.getAsOfDate();
        this.data = new HashMap<>();
        this.data.putAll(from.getData());
    }

    @Override
    public String getLabel() {
        return Integer.toString(this.year);
    }
}
