// Stand-in for MPAndroidChart 2.2.x's CandleEntry: high, low, open and close at one x index.
package com.github.mikephil.charting.data;

public class CandleEntry extends Entry {

    private float mShadowHigh;
    private float mShadowLow;
    private float mOpen;
    private float mClose;

    /** The entry's value is the middle of the shadow. */
    public CandleEntry(int xIndex, float shadowH, float shadowL, float open, float close) {
        // Unlike the library, which puts new entries' high/low into the set's min and max, this
        // constructor only stores them.
        super((shadowH + shadowL) / 2f, xIndex);
        mShadowHigh = shadowH;
        mShadowLow = shadowL;
        mOpen = open;
        mClose = close;
    }

    public float getHigh() {
        return mShadowHigh;
    }

    public float getLow() {
        return mShadowLow;
    }

    public float getOpen() {
        return mOpen;
    }

    public float getClose() {
        return mClose;
    }
}
