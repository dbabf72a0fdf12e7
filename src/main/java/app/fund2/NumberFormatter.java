/*
 * Turns doubles into currency, percent and decimal text, and parses such text back to doubles. The
 * format methods group thousands with commas and use "-" or parentheses for negatives. The parse
 * methods strip "$", "%" and commas, and return 0.0 for null, empty or unparseable input. The
 * DecimalFormat fields are static and shared by every caller.
 */
package app.fund2;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.Locale;

public final class NumberFormatter {
    public static String formatSignedCurrency(double value) {
        DecimalFormat df = new DecimalFormat("#,##0.00");
        // -0.0 is not below zero, so zero always gets a plus sign: 0 gives "+$0.00", and -1234.5
        // gives "-$1,234.50".
        return (value < 0 ? "-$" : "+$") + df.format(Math.abs(value));
    }

    public static String formatAccountingCurrency(double value) {
        NumberFormat nf = NumberFormat.getCurrencyInstance(Locale.US);
        if (value < 0) {
            // The negated value is formatted so that no minus sign appears: -12.5 gives
            // "($12.50)".
            return "(" + nf.format(-value) + ")";
        }
        return nf.format(value);
    }

    /**
     * The '#' fraction digits drop trailing zeros, so 1.50 prints as "1.5". The four-digit form
     * does the same with at most four places.
     */
    public static final DecimalFormat sixDecimals = new DecimalFormat("#,###.######");
    public static final DecimalFormat fourDecimalsTrimmed = new DecimalFormat("#,###.####");

    public static String formatDecimal(double value, boolean shortFormat) {
        return (shortFormat ? fourDecimalsTrimmed : sixDecimals).format(value);
    }

    public static String formatPercentText(String value) {
        if (value == null) {
            return "";
        }

        try {
            // Numeric text is reformatted ("3.456" gives "3.46%"), and any other text is returned
            // as it was.
            return formatPercent(Double.parseDouble(value), false);
        } catch (NumberFormatException ex) {
            return value;
        }
    }

    public static String formatPercent(double value, boolean signed) {
        DecimalFormat df = new DecimalFormat("#,##0.00");
        StringBuilder builder = new StringBuilder();
        // Zero counts as non-negative, so a signed 0 gives "+0.00%". Negatives carry the minus
        // sign from DecimalFormat.
        if (signed && value >= 0) {
            builder.append("+");
        }
        builder.append(df.format(value)).append("%");
        return builder.toString();
    }

    public static final DecimalFormat twoDecimals = new DecimalFormat("#,##0.00");
    public static final DecimalFormat fourDecimals = new DecimalFormat("#,##0.0000");

    public static String formatFixed(double value, boolean twoDecimalPlaces) {
        return (twoDecimalPlaces ? twoDecimals : fourDecimals).format(value);
    }

    public static double parseCurrency(String value) {
        if (value == null || value.isEmpty()) {
            return 0.0d;
        }

        try {
            String normalized = value;
            // Only a leading "$" is removed: "$1,234.50" parses to 1234.5. A sign before the "$"
            // or parentheses leave text that fails to parse, so the result is 0.0.
            if (normalized.startsWith("$")) {
                normalized = normalized.substring(1);
            }
            normalized = normalized.replaceAll(",", "");
            return Double.parseDouble(normalized);
        } catch (NumberFormatException ex) {
            return 0.0d;
        }
    }

    public static double parsePercent(String value) {
        if (value == null || value.isEmpty()) {
            return 0.0d;
        }

        try {
            // The number is not divided by 100: "12.5%" returns 12.5.
            String normalized = value.replaceAll("%", "").replaceAll(",", "");
            return Double.parseDouble(normalized);
        } catch (NumberFormatException ex) {
            return 0.0d;
        }
    }
}
