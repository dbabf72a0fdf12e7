package app.fund;

import app.chart.ChartEntry;

/**
 * Chart entry with a label. High, low, open and close go to ChartEntry unchanged.
 */
public final class CandleEntry extends ChartEntry {

    public String label;

    public CandleEntry(String label, int xIndex, float shadowHigh, float shadowLow, float open, float close) {
        super(xIndex, shadowHigh, shadowLow, open, close);
        this.label = label;
    }

}
