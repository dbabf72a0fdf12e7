/*
 * Holder for one period's open, close, low and high prices, with a toString listing all four. Each
 * field stays 0.0 until set.
 */
package app.fund;

public final class StockPrice {

    public double openPrice;
    public double closePrice;
    public double lowPrice;
    public double highPrice;

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("StockPrice{");
        sb.append("openPrice=").append(openPrice);
        sb.append(", closePrice=").append(closePrice);
        sb.append(", lowPrice=").append(lowPrice);
        sb.append(", highPrice=").append(highPrice);
        sb.append('}');
        return sb.toString();
    }
}
