// Stand-in for the plan's data site (www.tsp.gov/data/...): answers the price history, monthly returns summary and index returns CSVs from its own daily price table.
package tspserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.YearMonth;
import java.time.format.DateTimeFormatter;
import java.time.format.TextStyle;
import java.time.temporal.ChronoUnit;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

/**
 * The daily table holds every weekday from 2003-01-02 up to today. Each column's price follows a
 * fixed rule (steady growth plus a slow and a daily wave) from its inception date on; before that
 * the column is empty. Returns are taken from month-end prices, up to the last month that is over.
 * Start it with {@code new TspServer().start(port)} (0 picks a free port), which returns the base
 * URL to put in the app's system property {@code tsp.baseUrl}.
 */
public final class TspServer {

    /** Column names as the site writes them, in the summary's order. */
    public static final String[] COLUMNS = {"L Income", "L 2025", "L 2030", "L 2035", "L 2040", "L 2045",
            "L 2050", "L 2055", "L 2060", "L 2065", "G Fund", "F Fund", "U.S. Aggregate Index", "C Fund",
            "S&P 500", "S Fund", "DJ TSM", "I Fund", "EAFE"};
    /** Columns of the price history file: the 15 funds, without the index columns. */
    public static final String[] FUNDS = {"L Income", "L 2025", "L 2030", "L 2035", "L 2040", "L 2045",
            "L 2050", "L 2055", "L 2060", "L 2065", "G Fund", "F Fund", "C Fund", "S Fund", "I Fund"};
    private static final double[] GROWTH = {0.035, 0.045, 0.05, 0.055, 0.06, 0.062, 0.065, 0.068, 0.07, 0.07,
            0.025, 0.03, 0.032, 0.09, 0.092, 0.085, 0.088, 0.05, 0.052};
    private static final double[] SWING = {0.03, 0.05, 0.07, 0.08, 0.09, 0.1, 0.11, 0.12, 0.12, 0.12,
            0.002, 0.03, 0.03, 0.12, 0.12, 0.15, 0.15, 0.13, 0.13};
    private static final LocalDate FIRST_DAY = LocalDate.of(2003, 1, 2);
    /** Fund code of the index-returns request -> the fund's column and its benchmark's column. */
    private static final Map<String, String[]> CODES = new HashMap<>();
    private static final Map<String, LocalDate> INCEPTION = new HashMap<>();
    private static final DateTimeFormatter US_DATE = DateTimeFormatter.ofPattern("MM/dd/yyyy");
    private static final DateTimeFormatter YEAR_MONTH = DateTimeFormatter.ofPattern("yyyyMM");

    static {
        CODES.put("G", new String[]{"G Fund", "L Income"});
        CODES.put("F", new String[]{"F Fund", "U.S. Aggregate Index"});
        CODES.put("C", new String[]{"C Fund", "S&P 500"});
        CODES.put("S", new String[]{"S Fund", "DJ TSM"});
        CODES.put("I", new String[]{"I Fund", "EAFE"});
        CODES.put("Linc", new String[]{"L Income"});
        for (int year = 2025; year <= 2065; year += 5) {
            CODES.put("L" + year, new String[]{"L " + year, "L Income"});
        }
        for (String column : COLUMNS) {
            INCEPTION.put(column, FIRST_DAY);
        }
        INCEPTION.put("L Income", LocalDate.of(2005, 8, 1));
        INCEPTION.put("L 2030", LocalDate.of(2005, 8, 1));
        INCEPTION.put("L 2040", LocalDate.of(2005, 8, 1));
        INCEPTION.put("L 2050", LocalDate.of(2011, 1, 3));
        for (String column : new String[]{"L 2025", "L 2035", "L 2045", "L 2055", "L 2060", "L 2065"}) {
            INCEPTION.put(column, LocalDate.of(2020, 7, 1));
        }
    }

    /** Daily prices by date, one per column; 0 before the column's inception. */
    private final TreeMap<LocalDate, double[]> table = new TreeMap<>();

    public TspServer() {
        LocalDate today = LocalDate.now();
        for (LocalDate day = FIRST_DAY; !day.isAfter(today); day = day.plusDays(1)) {
            if (day.getDayOfWeek() == DayOfWeek.SATURDAY || day.getDayOfWeek() == DayOfWeek.SUNDAY) {
                continue;
            }
            double[] row = new double[COLUMNS.length];
            for (int c = 0; c < COLUMNS.length; c++) {
                row[c] = day.isBefore(INCEPTION.get(COLUMNS[c])) ? 0 : rule(c, day);
            }
            table.put(day, row);
        }
    }

    /** Listens on 127.0.0.1 and returns the base URL, e.g. http://127.0.0.1:8080. */
    public String start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** Column c's price on a day: index level 100 or 10 + c, growth and two waves, 4 decimals. */
    private static double rule(int c, LocalDate day) {
        double years = ChronoUnit.DAYS.between(FIRST_DAY, day) / 365.25;
        // index columns follow the waves of the fund just before them
        int wave = COLUMNS[c].endsWith("Fund") || COLUMNS[c].startsWith("L ") ? c : c - 1;
        double slow = SWING[c] * Math.sin(2 * Math.PI * years / (2 + wave % 5) + wave);
        double daily = 0.002 * Math.sin(day.toEpochDay() * 1.7 + wave);
        double base = wave == c ? 10 + c : 100;
        return Math.round(base * Math.exp(GROWTH[c] * years + slow + daily) * 10000) / 10000.0;
    }

    /** Price of a column on a day, 0 when the table has none. */
    public double price(String column, LocalDate day) {
        double[] row = table.get(day);
        return row == null ? 0 : row[index(column)];
    }

    /** Last price of a column in a month, 0 when there is none. */
    public double monthEnd(String column, YearMonth month) {
        Map.Entry<LocalDate, double[]> entry = table.floorEntry(month.atEndOfMonth());
        return entry == null || YearMonth.from(entry.getKey()).isBefore(month) ? 0 : entry.getValue()[index(column)];
    }

    /** The last month that is over: every return is as of its end. */
    public YearMonth lastMonth() {
        return YearMonth.from(table.lastKey()).minusMonths(1);
    }

    /** Percent change of a column from one month end to another, NaN when either is missing. */
    public double monthReturn(String column, YearMonth from, YearMonth to) {
        return change(monthEnd(column, from), monthEnd(column, to), 1);
    }

    /** Average annual return over the given years up to the end of lastMonth(), NaN when too short. */
    public double averageReturn(String column, int years) {
        return change(monthEnd(column, lastMonth().minusYears(years)), monthEnd(column, lastMonth()), years);
    }

    /** Return since the current year began: to the end of lastMonth(), or in January to the latest price. */
    public double yearToDate(String column) {
        YearMonth december = YearMonth.of(table.lastKey().getYear() - 1, 12);
        double end = lastMonth().isAfter(december) ? monthEnd(column, lastMonth()) : table.lastEntry().getValue()[index(column)];
        return change(monthEnd(column, december), end, 1);
    }

    /** Average annual return from the column's first price to the end of lastMonth(). */
    public double lifetimeReturn(String column) {
        LocalDate first = table.ceilingKey(INCEPTION.get(column));
        double years = ChronoUnit.DAYS.between(first, lastMonth().atEndOfMonth()) / 365.25;
        return change(price(column, first), monthEnd(column, lastMonth()), Math.max(years, 1));
    }

    private static double change(double start, double end, double years) {
        return start > 0 && end > 0 ? (Math.pow(end / start, 1 / years) - 1) * 100 : Double.NaN;
    }

    private static int index(String column) {
        for (int c = 0; c < COLUMNS.length; c++) {
            if (COLUMNS[c].equals(column)) {
                return c;
            }
        }
        throw new IllegalArgumentException("Unknown column " + column);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> query = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            int eq = pair.indexOf('=');
            query.put(eq < 0 ? pair : pair.substring(0, eq), eq < 0 ? "" : pair.substring(eq + 1));
        }
        String body;
        try {
            if (path.equals("/data/fund-price-history.csv")) {
                body = priceHistory(LocalDate.parse(query.get("startdate")), LocalDate.parse(query.get("enddate")));
            } else if (path.equals("/data/getMonthlyReturnsSummary.csv")) {
                body = summary();
            } else if (path.startsWith("/data/getFundIndexAverageAnnualReturns/") && CODES.containsKey(query.get("fund"))) {
                body = indexReturns(CODES.get(query.get("fund")));
            } else {
                reply(exchange, 404, "Not found\n");
                return;
            }
        } catch (RuntimeException e) {
            reply(exchange, 400, "Bad request: " + e + "\n");
            return;
        }
        reply(exchange, 200, body);
    }

    private static void reply(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/csv; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** The daily rows from start to end, both included, newest first. */
    private String priceHistory(LocalDate start, LocalDate end) {
        StringBuilder csv = new StringBuilder("Date");
        for (String fund : FUNDS) {
            csv.append(',').append(fund);
        }
        csv.append('\n');
        for (LocalDate day : table.subMap(start, true, end, true).descendingKeySet()) {
            csv.append(day);
            for (String fund : FUNDS) {
                double price = price(fund, day);
                csv.append(',').append(price > 0 ? String.format(Locale.US, "%.4f", price) : "");
            }
            csv.append('\n');
        }
        return csv.toString();
    }

    /** Monthly, calendar-year, year-to-date and average annual returns plus inception dates. */
    private String summary() {
        StringBuilder csv = new StringBuilder("type,Year");
        for (String column : COLUMNS) {
            csv.append(',').append(column);
        }
        csv.append('\n');
        YearMonth last = lastMonth();
        for (YearMonth next = YearMonth.from(FIRST_DAY).plusMonths(1); !next.isAfter(last); next = next.plusMonths(1)) {
            YearMonth month = next;
            row(csv, "m", month.format(YEAR_MONTH), column -> monthReturn(column, month.minusMonths(1), month));
            if (month.getMonthValue() == 12) {
                row(csv, "y", month.format(YEAR_MONTH), column -> monthReturn(column, month.minusYears(1), month));
            }
        }
        YearMonth ytdMonth = last.getYear() == table.lastKey().getYear() ? last : YearMonth.from(table.lastKey());
        row(csv, "y", ytdMonth.format(YEAR_MONTH), this::yearToDate);
        String[] types = {"y12", "y36", "y60", "y120"};
        for (int i = 0; i < types.length; i++) {
            int years = new int[]{1, 3, 5, 10}[i];
            row(csv, types[i], last.format(YEAR_MONTH), column -> averageReturn(column, years));
        }
        row(csv, "life", last.format(YEAR_MONTH), this::lifetimeReturn);
        csv.append("inception,");
        for (String column : COLUMNS) {
            csv.append(',').append(table.ceilingKey(INCEPTION.get(column)).format(US_DATE));
        }
        csv.append('\n');
        csv.append(last.getMonth().getDisplayName(TextStyle.FULL, Locale.US)).append(", ").append(last.getYear()).append('\n');
        return csv.toString();
    }

    private static void row(StringBuilder csv, String type, String year, java.util.function.ToDoubleFunction<String> value) {
        csv.append(type).append(',').append(year);
        for (String column : COLUMNS) {
            csv.append(',').append(percent(value.applyAsDouble(column)));
        }
        csv.append('\n');
    }

    /** The fund's row and its benchmark's row, with the summary's numbers. */
    private String indexReturns(String[] columns) {
        StringBuilder csv = new StringBuilder("Fund,YTD,1-yr,3-yr,5-yr,10-yr,Lifetime\n");
        for (String column : columns) {
            csv.append(column).append(',').append(percent(yearToDate(column)));
            for (int years : new int[]{1, 3, 5, 10}) {
                csv.append(',').append(percent(averageReturn(column, years)));
            }
            csv.append(',').append(percent(lifetimeReturn(column))).append('\n');
        }
        YearMonth last = lastMonth();
        csv.append('|').append(last.getMonth().getDisplayName(TextStyle.FULL, Locale.US)).append(' ').append(last.getYear()).append("|\n");
        return csv.toString();
    }

    /** Two decimals, or empty for a missing value. */
    public static String percent(double value) {
        return Double.isNaN(value) ? "" : String.format(Locale.US, "%.2f", value);
    }
}
