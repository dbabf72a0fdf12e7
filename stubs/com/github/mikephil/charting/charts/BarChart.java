// Stand-in for MPAndroidChart 2.2.x's BarChart: grouped bars, one per data set at each x label.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;
import com.github.mikephil.charting.utils.Utils;

public class BarChart extends BarLineChartBase<BarData> {

    /** Part of each x slot that bars fill. */
    private static final float GROUP_WIDTH = 0.8f;

    private boolean mDrawBarShadow = false;
    private boolean mDrawValueAboveBar = true;

    public BarChart(Context context) {
        super(context);
    }

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** A grey bar behind each bar, over the whole height. */
    public void setDrawBarShadow(boolean enabled) {
        mDrawBarShadow = enabled;
    }

    /** Values above (true) or inside the top of (false) their bars. */
    public void setDrawValueAboveBar(boolean enabled) {
        mDrawValueAboveBar = enabled;
    }

    private float barWidth() {
        RectF r = mViewPortHandler.getContentRect();
        return r.width() / xCount() * GROUP_WIDTH / Math.max(1, mData.getDataSetCount());
    }

    /** Centre of the bar of data set dataSetIndex at xIndex. */
    private float barX(int xIndex, int dataSetIndex) {
        float slot = mViewPortHandler.getContentRect().width() / xCount();
        return getPixelX(xIndex) - slot * GROUP_WIDTH / 2f + barWidth() * (dataSetIndex + 0.5f);
    }

    @Override
    protected void drawData(Canvas canvas) {
        RectF r = mViewPortHandler.getContentRect();
        float half = barWidth() / 2f;
        float base = getPixelY(Math.max(mYChartMin, Math.min(mYChartMax, 0f)));
        mRenderPaint.setStyle(Paint.Style.FILL);
        for (int i = 0; i < mData.getDataSetCount(); i++) {
            IBarDataSet set = mData.getDataSetByIndex(i);
            for (int j = 0; j < set.getEntryCount(); j++) {
                BarEntry e = set.getEntryForIndex(j);
                float x = barX(e.getXIndex(), i);
                if (mDrawBarShadow) {
                    mRenderPaint.setColor(Color.rgb(215, 215, 215));
                    canvas.drawRect(x - half, r.top, x + half, r.bottom, mRenderPaint);
                }
                mRenderPaint.setColor(set.getColor(j));
                float y = getPixelY(e.getVal());
                // Unlike the library's bar chart, this stub draws no highlight on a touched bar;
                // the library lays the highlight colour of the bar's data set over it.
                canvas.drawRect(x - half, Math.min(y, base), x + half, Math.max(y, base), mRenderPaint);
            }
        }
    }

    @Override
    protected float[] valuePosition(Entry e, int dataSetIndex) {
        float gap = Utils.convertDpToPixel(4f);
        float y = getPixelY(e.getVal());
        boolean negative = e.getVal() < 0f;
        float textHeight = mTextPaint.getTextSize();
        float above = negative ? y + gap + textHeight : y - gap;
        float inside = negative ? y - gap : y + gap + textHeight;
        return new float[] {barX(e.getXIndex(), dataSetIndex), mDrawValueAboveBar ? above : inside};
    }

    @Override
    protected float[] getMarkerPosition(Entry e, int dataSetIndex) {
        return new float[] {barX(e.getXIndex(), dataSetIndex), getPixelY(e.getVal())};
    }
}
