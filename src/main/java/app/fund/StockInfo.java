/*
 * Describes a fund or benchmark: ticker, names, description, benchmark flag and a display rank.
 * Instances sort by rank ascending, while equality and hashing use only the ticker, so two entries
 * with one ticker but different ranks are equal even though compareTo doesn't return 0. A static
 * map links fund tickers to other tickers.
 */
package app.fund;

import java.util.Arrays;
import java.util.HashMap;

public final class StockInfo implements Comparable {

    /**
     * Raw map shared by all instances and filled once by the static block; keys are tickers,
     * values the ticker each maps to, and several keys share one value.
     */
    public static HashMap benchmarkByTicker;
    public String tickerSymbol;
    public String name;
    public String abbreviatedName;
    public String description;
    public boolean isBenchmark;
    public int rank;

    static {
        benchmarkByTicker = new HashMap();
        benchmarkByTicker.put("GFUND", "LINCOME");
        benchmarkByTicker.put("FFUND", "USAGG");
        benchmarkByTicker.put("CFUND", "SP500");
        benchmarkByTicker.put("SFUND", "DJTSM");
        benchmarkByTicker.put("IFUND", "EAFE");
        benchmarkByTicker.put("L2025", "LINCOME");
        benchmarkByTicker.put("L2030", "LINCOME");
        benchmarkByTicker.put("L2035", "LINCOME");
        benchmarkByTicker.put("L2040", "LINCOME");
        benchmarkByTicker.put("L2045", "LINCOME");
        benchmarkByTicker.put("L2050", "LINCOME");
        benchmarkByTicker.put("L2055", "LINCOME");
        benchmarkByTicker.put("L2060", "LINCOME");
        benchmarkByTicker.put("L2065", "LINCOME");
    }

    public StockInfo(String tickerSymbol, String name, String description, String abbreviatedName, boolean isBenchmark, int rank) {
        this.tickerSymbol = tickerSymbol;
        this.name = name;
        this.description = description;
        this.abbreviatedName = abbreviatedName;
        this.isBenchmark = isBenchmark;
        this.rank = rank;
    }

    @Override
    public int compareTo(Object object) {
        StockInfo fundInfo = (StockInfo) object;
        if (this.rank < fundInfo.rank) {
            return -1;
        } else if (this.rank == fundInfo.rank) {
            return 0;
        } else {
            return 1;
        }
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        } else if (o != null && getClass() == o.getClass()) {
            StockInfo stockInfo = (StockInfo) o;
            // Throws NullPointerException when this ticker is null; a null ticker on the other
            // object just yields false.
            return tickerSymbol.equals(stockInfo.tickerSymbol);
        } else {
            return false;
        }
    }

    @Override
    public int hashCode() {
        // Hashes a one-element array, so equal tickers give equal hashes, as equals requires; a
        // null ticker gives a fixed hash instead of throwing.
        int hash = Arrays.hashCode(new Object[]{tickerSymbol});
        return hash;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("StockInfo{");
        sb.append("tickerSymbol='").append(tickerSymbol).append('\'');
        sb.append(", name='").append(name).append('\'');
        sb.append(", abbreviatedName='").append(abbreviatedName).append('\'');
        sb.append(", isBenchMark='").append(isBenchmark).append('\'');
        sb.append('}');
        return sb.toString();
    }

}
