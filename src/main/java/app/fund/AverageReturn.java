package app.fund;

/**
 * One fund's trailing average annual returns, stored as one JSON line per fund in
 * tsp_average_returns.data. Every value is percent text and is never null.
 */
public final class AverageReturn {
    // canonical fund key, e.g. GFUND or USAGG
    public String fund = "";
    // download day, MM/dd/yyyy
    public String date = "";
    // the as-of text of the downloaded data
    public String asOfDate = "";
    /**
     * The return fields hold percent text as downloaded. They must be parsed before any
     * arithmetic.
     */
    public String ytd = "";
    public String oneYear = "";
    public String threeYear = "";
    public String fiveYear = "";
    public String tenYear = "";
    public String lifetime = "";
    // inception date, "" when unknown
    public String inception = "";
    public String version = "";
}
