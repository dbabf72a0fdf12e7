// Stand-in for MPAndroidChart 2.2.x's LineChart: one line per data set, optionally filled and with circles.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.utils.Utils;

/**
 * Draws each non-empty data set as straight segments between its entries. It fills under the line
 * and dots the points when enabled. Unlike the library, it never draws value texts, even for a
 * data set that has them enabled.
 */
public class LineChart extends BarLineChartBase<LineData> {

    public LineChart(Context context) {
        super(context);
    }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void drawData(Canvas canvas) {
        float bottom = mViewPortHandler.getContentRect().bottom;
        for (int i = 0; i < mData.getDataSetCount(); i++) {
            ILineDataSet set = mData.getDataSetByIndex(i);
            if (set.getEntryCount() == 0) {
                continue;
            }
            Path line = new Path();
            for (int j = 0; j < set.getEntryCount(); j++) {
                Entry e = set.getEntryForIndex(j);
                float x = getPixelX(e.getXIndex());
                float y = getPixelY(e.getVal());
                if (j == 0) {
                    line.moveTo(x, y);
                } else {
                    line.lineTo(x, y);
                }
            }
            if (set.isDrawFilledEnabled()) {
                Path fill = new Path(line);
                fill.lineTo(getPixelX(set.getEntryForIndex(set.getEntryCount() - 1).getXIndex()), bottom);
                fill.lineTo(getPixelX(set.getEntryForIndex(0).getXIndex()), bottom);
                fill.close();
                mRenderPaint.setStyle(Paint.Style.FILL);
                int c = set.getFillColor();
                mRenderPaint.setColor(Color.argb(set.getFillAlpha(), Color.red(c), Color.green(c), Color.blue(c)));
                canvas.drawPath(fill, mRenderPaint);
            }
            mRenderPaint.setStyle(Paint.Style.STROKE);
            mRenderPaint.setStrokeWidth(set.getLineWidth());
            mRenderPaint.setColor(set.getColor());
            canvas.drawPath(line, mRenderPaint);
            if (set.isDrawCirclesEnabled()) {
                mRenderPaint.setStyle(Paint.Style.FILL);
                for (int j = 0; j < set.getEntryCount(); j++) {
                    Entry e = set.getEntryForIndex(j);
                    // Circles take the line colours and a fixed 4 dp radius here. The library uses
                    // the data set's own circle colours and circle radius.
                    mRenderPaint.setColor(set.getColor(j));
                    canvas.drawCircle(getPixelX(e.getXIndex()), getPixelY(e.getVal()),
                            Utils.convertDpToPixel(4f), mRenderPaint);
                }
            }
        }
    }
}
