package app.fund;

/**
 * Chart entry with a label. High, low, open and close go to the chart library's CandleEntry unchanged.
 */
public final class CandleEntry extends com.github.mikephil.charting.data.CandleEntry {

    public String label;

    public CandleEntry(String label, int xIndex, float shadowHigh, float shadowLow, float open, float close) {
        super(xIndex, shadowHigh, shadowLow, open, close);
        this.label = label;
    }

}
