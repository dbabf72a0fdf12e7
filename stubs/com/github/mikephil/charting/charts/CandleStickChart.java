// Stand-in for MPAndroidChart 2.2.x's CandleStickChart: a shadow line from low to high and an open/close body per entry.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.CandleData;
import com.github.mikephil.charting.data.CandleDataSet;
import com.github.mikephil.charting.data.CandleEntry;
import com.github.mikephil.charting.interfaces.datasets.ICandleDataSet;

public class CandleStickChart extends BarLineChartBase<CandleData> {

    public CandleStickChart(Context context) {
        super(context);
    }

    public CandleStickChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private static int colorOr(int color, int fallback) {
        return color == CandleDataSet.COLOR_NONE ? fallback : color;
    }

    /**
     * Unlike the library's candle renderer, this stub draws no highlight lines through a touched
     * entry.
     */
    @Override
    protected void drawData(Canvas canvas) {
        float half = mViewPortHandler.getContentRect().width() / xCount() * 0.35f;
        for (int i = 0; i < mData.getDataSetCount(); i++) {
            ICandleDataSet set = mData.getDataSetByIndex(i);
            for (int j = 0; j < set.getEntryCount(); j++) {
                CandleEntry e = set.getEntryForIndex(j);
                float x = getPixelX(e.getXIndex());
                mRenderPaint.setStyle(Paint.Style.STROKE);
                mRenderPaint.setStrokeWidth(set.getShadowWidth());
                mRenderPaint.setColor(colorOr(set.getShadowColor(), set.getColor(j)));
                canvas.drawLine(x, getPixelY(e.getHigh()), x, getPixelY(e.getLow()), mRenderPaint);

                float open = getPixelY(e.getOpen());
                float close = getPixelY(e.getClose());
                if (e.getClose() > e.getOpen()) {
                    mRenderPaint.setColor(colorOr(set.getIncreasingColor(), set.getColor(j)));
                    mRenderPaint.setStyle(set.getIncreasingPaintStyle());
                } else if (e.getClose() < e.getOpen()) {
                    mRenderPaint.setColor(colorOr(set.getDecreasingColor(), set.getColor(j)));
                    mRenderPaint.setStyle(set.getDecreasingPaintStyle());
                } else {
                    mRenderPaint.setColor(colorOr(set.getNeutralColor(), set.getColor(j)));
                    mRenderPaint.setStyle(Paint.Style.STROKE);
                }
                canvas.drawRect(x - half, Math.min(open, close), x + half, Math.max(open, close), mRenderPaint);
            }
        }
    }
}
