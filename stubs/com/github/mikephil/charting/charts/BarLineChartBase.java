// Stand-in for MPAndroidChart 2.2.x's BarLineChartBase: a chart on an x axis of labels and a left/right y axis.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.CandleEntry;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.DefaultYAxisValueFormatter;
import com.github.mikephil.charting.formatter.YAxisValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;
import com.github.mikephil.charting.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public abstract class BarLineChartBase<T extends ChartData<?>> extends Chart<T> {

    private static final int Y_LABEL_COUNT = 6;

    protected XAxis mXAxis = new XAxis();
    protected YAxis mAxisLeft = new YAxis();
    protected YAxis mAxisRight = new YAxis();
    protected int mMaxVisibleCount = 100;
    protected boolean mPinchZoomEnabled = false;
    protected boolean mHighlightPerDragEnabled = true;
    protected boolean mDrawGridBackground = true;
    protected float mYChartMin;
    protected float mYChartMax;
    protected Paint mAxisPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public BarLineChartBase(Context context) {
        super(context);
    }

    public BarLineChartBase(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public XAxis getXAxis() {
        return mXAxis;
    }

    public YAxis getAxisLeft() {
        return mAxisLeft;
    }

    public YAxis getAxisRight() {
        return mAxisRight;
    }

    /** Values are written only while the chart holds fewer entries than this. */
    public void setMaxVisibleValueCount(int count) {
        mMaxVisibleCount = count;
    }

    /**
     * The flag is only stored, because this stub has no zooming or scrolling; in the library,
     * setting it lets two fingers scale both axes together.
     */
    public void setPinchZoom(boolean enabled) {
        mPinchZoomEnabled = enabled;
    }

    /**
     * The flag is only stored, because this stub has no drag handling; in the library, turning it
     * on makes the highlight follow a drag across the chart.
     */
    public void setHighlightPerDragEnabled(boolean enabled) {
        mHighlightPerDragEnabled = enabled;
    }

    public void setDrawGridBackground(boolean enabled) {
        mDrawGridBackground = enabled;
    }

    protected float low(Entry e) {
        return e instanceof CandleEntry ? ((CandleEntry) e).getLow() : e.getVal();
    }

    protected float high(Entry e) {
        return e instanceof CandleEntry ? ((CandleEntry) e).getHigh() : e.getVal();
    }

    /** The drawn value range: the data's range with the left axis' spaces and zero rule. */
    protected void calcMinMax() {
        float min = mData.getYValCount() == 0 ? 0f : mData.getYMin();
        float max = mData.getYValCount() == 0 ? 1f : mData.getYMax();
        if (mAxisLeft.isStartAtZeroEnabled()) {
            min = Math.min(0f, min);
            max = Math.max(0f, max);
        }
        float range = Math.abs(max - min);
        if (range == 0f) {
            range = Math.abs(max) == 0f ? 1f : Math.abs(max);
        }
        boolean zeroBottom = mAxisLeft.isStartAtZeroEnabled() && min == 0f;
        boolean zeroTop = mAxisLeft.isStartAtZeroEnabled() && max == 0f;
        mYChartMin = zeroBottom ? 0f : min - range / 100f * mAxisLeft.getSpaceBottom();
        mYChartMax = zeroTop ? 0f : max + range / 100f * mAxisLeft.getSpaceTop();
        if (!(mYChartMax > mYChartMin)) {
            mYChartMax = mYChartMin + range;
        }
    }

    protected int xCount() {
        return Math.max(1, mData.getXValCount());
    }

    /** Horizontal centre of the slot of xIndex. */
    protected float getPixelX(float xIndex) {
        RectF r = mViewPortHandler.getContentRect();
        return r.left + (xIndex + 0.5f) * r.width() / xCount();
    }

    protected float getPixelY(float value) {
        RectF r = mViewPortHandler.getContentRect();
        return r.bottom - (value - mYChartMin) / (mYChartMax - mYChartMin) * r.height();
    }

    /** Label values: round steps (1, 2 or 5 times a power of ten) inside the drawn range. */
    protected List<Float> yLabels() {
        float raw = (mYChartMax - mYChartMin) / (Y_LABEL_COUNT - 1);
        double magnitude = Math.pow(10, Math.floor(Math.log10(raw)));
        double step = raw / magnitude > 5 ? 10 * magnitude : raw / magnitude > 2 ? 5 * magnitude
                : raw / magnitude > 1 ? 2 * magnitude : magnitude;
        List<Float> labels = new ArrayList<>();
        for (double v = Math.ceil(mYChartMin / step) * step; v <= mYChartMax; v += step) {
            labels.add((float) (Math.round(v / step) * step) + 0f); // no "-0" label
        }
        return labels;
    }

    protected YAxisValueFormatter yFormatter() {
        if (mAxisLeft.getValueFormatter() != null) {
            return mAxisLeft.getValueFormatter();
        }
        float range = mYChartMax - mYChartMin;
        return new DefaultYAxisValueFormatter(range < 1f ? 3 : range < 10f ? 2 : range < 100f ? 1 : 0);
    }

    @Override
    protected void calculateOffsets() {
        super.calculateOffsets();
        calcMinMax();
        RectF r = mViewPortHandler.getContentRect();
        float gap = Utils.convertDpToPixel(5f);
        if (mAxisLeft.isEnabled() && mAxisLeft.isDrawLabelsEnabled()) {
            mAxisPaint.setTextSize(mAxisLeft.getTextSize());
            YAxisValueFormatter f = yFormatter();
            float widest = 0f;
            for (float value : yLabels()) {
                widest = Math.max(widest, mAxisPaint.measureText(f.getFormattedValue(value, mAxisLeft)));
            }
            r.left += widest + gap;
        }
        if (mAxisRight.isEnabled() && mAxisRight.isDrawLabelsEnabled()) {
            mAxisPaint.setTextSize(mAxisRight.getTextSize());
            r.right -= mAxisPaint.measureText(yFormatter().getFormattedValue(mYChartMax, mAxisRight)) + 2 * gap;
        }
        if (mXAxis.isEnabled() && mXAxis.isDrawLabelsEnabled()) {
            mAxisPaint.setTextSize(mXAxis.getTextSize());
            float h = mAxisPaint.getFontSpacing() + mXAxis.getYOffset();
            if (mXAxis.getPosition() == XAxis.XAxisPosition.BOTTOM) {
                r.bottom -= h;
            } else {
                r.top += h;
            }
        }
        r.left += gap;
        r.top += gap;
        r.right -= 2 * gap;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mData != null && getWidth() > 0 && getHeight() > 0) {
            calculateOffsets();
            drawAxes(canvas);
        }
        super.onDraw(canvas);
        // Unlike the library, the limit is not multiplied by the horizontal zoom scale, because
        // this stub never zooms.
        if (mData != null && mData.getYValCount() < mMaxVisibleCount) {
            drawValues(canvas);
        }
    }

    private void drawAxes(Canvas canvas) {
        RectF r = mViewPortHandler.getContentRect();
        if (mDrawGridBackground) {
            mAxisPaint.setStyle(Paint.Style.FILL);
            mAxisPaint.setColor(Color.rgb(240, 240, 240));
            canvas.drawRect(r, mAxisPaint);
        }
        mAxisPaint.setStrokeWidth(Utils.convertDpToPixel(1f));
        // Left axis: grid lines, axis line, zero line and labels
        YAxisValueFormatter f = yFormatter();
        mAxisPaint.setTextSize(mAxisLeft.getTextSize());
        mAxisPaint.setTextAlign(Paint.Align.RIGHT);
        for (float value : mAxisLeft.isEnabled() ? yLabels() : new ArrayList<Float>()) {
            float y = getPixelY(value);
            if (mAxisLeft.isDrawGridLinesEnabled()) {
                mAxisPaint.setColor(Color.LTGRAY);
                canvas.drawLine(r.left, y, r.right, y, mAxisPaint);
            }
            if (mAxisLeft.isDrawLabelsEnabled()) {
                mAxisPaint.setColor(mAxisLeft.getTextColor());
                canvas.drawText(f.getFormattedValue(value, mAxisLeft), r.left - Utils.convertDpToPixel(5f),
                        y + mAxisPaint.getTextSize() / 3f, mAxisPaint);
            }
        }
        if (mAxisLeft.isEnabled() && mAxisLeft.isDrawAxisLineEnabled()) {
            mAxisPaint.setColor(Color.GRAY);
            canvas.drawLine(r.left, r.top, r.left, r.bottom, mAxisPaint);
        }
        if (mAxisLeft.isEnabled() && mAxisLeft.isDrawZeroLineEnabled() && mYChartMin < 0f && mYChartMax > 0f) {
            mAxisPaint.setColor(mAxisLeft.getZeroLineColor());
            canvas.drawLine(r.left, getPixelY(0f), r.right, getPixelY(0f), mAxisPaint);
        }
        if (mAxisRight.isEnabled() && mAxisRight.isDrawAxisLineEnabled()) {
            mAxisPaint.setColor(Color.GRAY);
            canvas.drawLine(r.right, r.top, r.right, r.bottom, mAxisPaint);
        }
        if (!mXAxis.isEnabled()) {
            return;
        }
        boolean bottom = mXAxis.getPosition() == XAxis.XAxisPosition.BOTTOM;
        float axisY = bottom ? r.bottom : r.top;
        if (mXAxis.isDrawAxisLineEnabled()) {
            mAxisPaint.setColor(Color.GRAY);
            canvas.drawLine(r.left, axisY, r.right, axisY, mAxisPaint);
        }
        // Skip labels so that each drawn one has its width plus the label space free
        List<String> xVals = mData.getXVals();
        mAxisPaint.setTextSize(mXAxis.getTextSize());
        mAxisPaint.setTextAlign(Paint.Align.CENTER);
        float widest = 0f;
        for (String label : xVals) {
            widest = Math.max(widest, mAxisPaint.measureText(String.valueOf(label)));
        }
        float needed = widest + mXAxis.getSpaceBetweenLabels() * mAxisPaint.measureText("h");
        int step = Math.max(1, (int) Math.ceil(needed / (r.width() / xCount())));
        for (int i = 0; i < xVals.size(); i += step) {
            float x = getPixelX(i);
            if (mXAxis.isDrawGridLinesEnabled()) {
                mAxisPaint.setColor(Color.LTGRAY);
                canvas.drawLine(x, r.top, x, r.bottom, mAxisPaint);
            }
            if (mXAxis.isDrawLabelsEnabled()) {
                mAxisPaint.setColor(mXAxis.getTextColor());
                float y = bottom ? r.bottom + mXAxis.getYOffset() + mAxisPaint.getTextSize()
                        : r.top - mXAxis.getYOffset();
                // Labels at the edges are kept inside the view
                float half = mAxisPaint.measureText(String.valueOf(xVals.get(i))) / 2f;
                canvas.drawText(String.valueOf(xVals.get(i)), Math.max(half, Math.min(x, getWidth() - half)), y, mAxisPaint);
            }
        }
    }

    /** Writes each value above its entry. */
    protected void drawValues(Canvas canvas) {
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        for (int i = 0; i < mData.getDataSetCount(); i++) {
            IDataSet<?> set = mData.getDataSetByIndex(i);
            if (!set.isDrawValuesEnabled()) {
                continue;
            }
            mTextPaint.setColor(set.getValueTextColor());
            mTextPaint.setTextSize(set.getValueTextSize());
            for (int j = 0; j < set.getEntryCount(); j++) {
                Entry e = set.getEntryForIndex(j);
                float[] pos = valuePosition(e, i);
                canvas.drawText(formatValue(set, e, e.getVal(), i), pos[0], pos[1], mTextPaint);
            }
        }
    }

    /** Where the value text of an entry goes: above its highest point. */
    protected float[] valuePosition(Entry e, int dataSetIndex) {
        return new float[] {getPixelX(e.getXIndex()), getPixelY(high(e)) - Utils.convertDpToPixel(4f)};
    }

    @Override
    protected float[] getMarkerPosition(Entry e, int dataSetIndex) {
        return new float[] {getPixelX(e.getXIndex()), getPixelY(high(e))};
    }

    @Override
    protected Highlight getHighlightByTouchPoint(float x, float y) {
        RectF r = mViewPortHandler.getContentRect();
        if (r.width() <= 0f || x < r.left || x > r.right) {
            return null;
        }
        // The data set index is always 0 here, whatever the y position; the library picks the data
        // set whose entry is nearest the touch, and its bar chart picks the bar under the finger.
        int xIndex = (int) ((x - r.left) / (r.width() / xCount()));
        return entryFor(xIndex, 0) == null ? null : new Highlight(xIndex, 0);
    }
}
