// Stand-in for MPAndroidChart 2.2.x's Chart: a View that holds its ChartData, legend, marker and highlight and draws them.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.formatter.DefaultValueFormatter;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IDataSet;
import com.github.mikephil.charting.utils.Utils;
import com.github.mikephil.charting.utils.ViewPortHandler;

import java.util.ArrayList;
import java.util.List;

public abstract class Chart<T extends ChartData<?>> extends View {

    protected T mData;
    protected Highlight[] mIndicesToHighlight;
    protected String mDescription = "Description";
    protected String mNoDataText = "No chart data available.";
    protected String mNoDataTextDescription;
    protected boolean mHighLightPerTapEnabled = true;
    protected float mDragDecelerationFrictionCoef = 0.9f;
    protected float mExtraTopOffset;
    protected float mExtraRightOffset;
    protected float mExtraBottomOffset;
    protected float mExtraLeftOffset;
    protected Legend mLegend = new Legend();
    protected MarkerView mMarkerView;
    protected ViewPortHandler mViewPortHandler = new ViewPortHandler();
    protected Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    protected Paint mRenderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public Chart(Context context) {
        super(context);
    }

    public Chart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * A null argument clears the data here; the library's chart logs an error and keeps its
     * current data instead.
     */
    public void setData(T data) {
        mData = data;
        mIndicesToHighlight = null;
    }

    public T getData() {
        return mData;
    }

    /** Drops the data and the highlight and redraws the empty chart. */
    public void clear() {
        mData = null;
        mIndicesToHighlight = null;
        invalidate();
    }

    public void setDescription(String desc) {
        mDescription = desc == null ? "" : desc;
    }

    /** A second line under the no-data text. */
    public void setNoDataTextDescription(String text) {
        mNoDataTextDescription = text;
    }

    public void setHighlightPerTapEnabled(boolean enabled) {
        mHighLightPerTapEnabled = enabled;
    }

    /**
     * The value is stored as given and never read, because this stub has no drag deceleration; the
     * library clamps it to be at least 0 and below 1.
     */
    public void setDragDecelerationFrictionCoef(float coef) {
        mDragDecelerationFrictionCoef = coef;
    }

    /** Offsets in dp, added around the drawing. */
    public void setExtraTopOffset(float offset) {
        mExtraTopOffset = Utils.convertDpToPixel(offset);
    }

    public void setExtraRightOffset(float offset) {
        mExtraRightOffset = Utils.convertDpToPixel(offset);
    }

    public void setExtraBottomOffset(float offset) {
        mExtraBottomOffset = Utils.convertDpToPixel(offset);
    }

    public void setExtraLeftOffset(float offset) {
        mExtraLeftOffset = Utils.convertDpToPixel(offset);
    }

    public Legend getLegend() {
        return mLegend;
    }

    public void setMarkerView(MarkerView v) {
        mMarkerView = v;
    }

    /** Null or empty clears the highlight. */
    public void highlightValues(Highlight[] highs) {
        // This method only stores the highlight and redraws; the library's chart also reports the
        // selection to its value-selected listener, which this stub lacks.
        mIndicesToHighlight = highs == null || highs.length == 0 ? null : highs;
        invalidate();
    }

    /**
     * Highlights the entry at xIndex of the given data set and fills the marker with it; an index
     * with no entry clears the highlight.
     */
    public void highlightValue(int xIndex, int dataSetIndex) {
        Entry e = entryFor(xIndex, dataSetIndex);
        if (e == null) {
            highlightValues(null);
            return;
        }
        Highlight h = new Highlight(xIndex, dataSetIndex);
        if (mMarkerView != null) {
            mMarkerView.refreshContent(e, h);
        }
        highlightValues(new Highlight[] {h});
    }

    protected Entry entryFor(int xIndex, int dataSetIndex) {
        if (mData == null || dataSetIndex < 0 || dataSetIndex >= mData.getDataSetCount()) {
            return null;
        }
        return mData.getDataSetByIndex(dataSetIndex).getEntryForXIndex(xIndex);
    }

    /**
     * Only a finger lifted after a tap is handled here, with no drag, fling or pinch gestures as
     * in the library's touch listener; when tapping is off or there is no data, the event goes to
     * View.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!mHighLightPerTapEnabled || mData == null) {
            return super.onTouchEvent(event);
        }
        if (event.getAction() == MotionEvent.ACTION_UP) {
            Highlight h = getHighlightByTouchPoint(event.getX(), event.getY());
            Highlight old = mIndicesToHighlight == null ? null : mIndicesToHighlight[0];
            if (h == null || (old != null && old.getXIndex() == h.getXIndex()
                    && old.getDataSetIndex() == h.getDataSetIndex())) {
                highlightValues(null);
            } else {
                highlightValue(h.getXIndex(), h.getDataSetIndex());
            }
        }
        return true;
    }

    /** The entry under a touch, or null. */
    protected abstract Highlight getHighlightByTouchPoint(float x, float y);

    /** Draws the data inside the view port's content rectangle. */
    protected abstract void drawData(Canvas canvas);

    /** Sets the content rectangle from the view size, offsets, legend and axis labels. */
    protected void calculateOffsets() {
        mViewPortHandler.setChartDimens(getWidth(), getHeight());
        float legendHeight = mLegend.isEnabled() ? legendHeight() : 0f;
        boolean above = mLegend.getPosition() == Legend.LegendPosition.ABOVE_CHART_CENTER;
        mViewPortHandler.restrainViewPort(mExtraLeftOffset + getPaddingLeft(),
                mExtraTopOffset + getPaddingTop() + (above ? legendHeight : 0f),
                mExtraRightOffset + getPaddingRight(),
                mExtraBottomOffset + getPaddingBottom() + (above ? 0f : legendHeight));
    }

    /** Position on screen of the entry at xIndex in data set dataSetIndex, for the marker. */
    protected abstract float[] getMarkerPosition(Entry e, int dataSetIndex);

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mData == null) {
            mTextPaint.setColor(Color.rgb(247, 189, 51));
            mTextPaint.setTextAlign(Paint.Align.CENTER);
            mTextPaint.setTextSize(Utils.convertDpToPixel(12f));
            canvas.drawText(mNoDataText, getWidth() / 2f, getHeight() / 2f, mTextPaint);
            if (mNoDataTextDescription != null && !mNoDataTextDescription.isEmpty()) {
                canvas.drawText(mNoDataTextDescription, getWidth() / 2f,
                        getHeight() / 2f + mTextPaint.getTextSize() * 1.5f, mTextPaint);
            }
            return;
        }
        calculateOffsets();
        drawData(canvas);
        drawLegend(canvas);
        drawDescription(canvas);
        drawMarkers(canvas);
    }

    protected void drawDescription(Canvas canvas) {
        if (mDescription.isEmpty()) {
            return;
        }
        mTextPaint.setColor(Color.BLACK);
        mTextPaint.setTextSize(Utils.convertDpToPixel(9f));
        mTextPaint.setTextAlign(Paint.Align.RIGHT);
        canvas.drawText(mDescription, getWidth() - getPaddingRight() - Utils.convertDpToPixel(10f),
                getHeight() - getPaddingBottom() - Utils.convertDpToPixel(10f), mTextPaint);
    }

    protected void drawMarkers(Canvas canvas) {
        if (mMarkerView == null || mIndicesToHighlight == null) {
            return;
        }
        for (Highlight h : mIndicesToHighlight) {
            Entry e = entryFor(h.getXIndex(), h.getDataSetIndex());
            if (e != null) {
                float[] pos = getMarkerPosition(e, h.getDataSetIndex());
                mMarkerView.refreshContent(e, h);
                mMarkerView.draw(canvas, pos[0], pos[1]);
            }
        }
    }

    /** Legend labels: one per data set, with the data set's first colour. */
    protected List<String> legendLabels() {
        List<String> labels = new ArrayList<>();
        for (int i = 0; i < mData.getDataSetCount(); i++) {
            labels.add(mData.getDataSetByIndex(i).getLabel());
        }
        return labels;
    }

    protected int legendColor(int index) {
        return mData.getDataSetByIndex(index).getColor();
    }

    /** Lines of legend entry indexes: one line, or as many as needed when word wrap is on. */
    private List<List<Integer>> legendLines() {
        List<List<Integer>> lines = new ArrayList<>();
        List<String> labels = mData == null ? new ArrayList<String>() : legendLabels();
        mTextPaint.setTextSize(mLegend.getTextSize());
        float space = mLegend.getFormSize() * 2f;
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        List<Integer> line = new ArrayList<>();
        float used = 0f;
        for (int i = 0; i < labels.size(); i++) {
            float w = mLegend.getFormSize() + space / 2f + mTextPaint.measureText(String.valueOf(labels.get(i))) + space;
            if (mLegend.isWordWrapEnabled() && !line.isEmpty() && used + w > width) {
                lines.add(line);
                line = new ArrayList<>();
                used = 0f;
            }
            line.add(i);
            used += w;
        }
        if (!line.isEmpty()) {
            lines.add(line);
        }
        return lines;
    }

    private float lineHeight() {
        mTextPaint.setTextSize(mLegend.getTextSize());
        return mTextPaint.getFontSpacing() + mLegend.getYEntrySpace();
    }

    protected float legendHeight() {
        int count = legendLines().size();
        return count == 0 ? 0f : count * lineHeight() + mLegend.getYOffset();
    }

    protected void drawLegend(Canvas canvas) {
        if (!mLegend.isEnabled()) {
            return;
        }
        List<String> labels = legendLabels();
        List<List<Integer>> lines = legendLines();
        float lineHeight = lineHeight();
        boolean above = mLegend.getPosition() == Legend.LegendPosition.ABOVE_CHART_CENTER;
        float y = above ? getPaddingTop() + mExtraTopOffset + mLegend.getYOffset()
                : getHeight() - getPaddingBottom() - mExtraBottomOffset - lines.size() * lineHeight;
        float form = mLegend.getFormSize();
        float space = form * 2f;
        mTextPaint.setTextAlign(Paint.Align.LEFT);
        mTextPaint.setColor(mLegend.getTextColor());
        for (List<Integer> line : lines) {
            float lineWidth = 0f;
            for (int i : line) {
                lineWidth += form + space / 2f + mTextPaint.measureText(String.valueOf(labels.get(i))) + space;
            }
            float x = (getWidth() - lineWidth + space) / 2f;
            float baseline = y + lineHeight - mTextPaint.descent();
            for (int i : line) {
                mRenderPaint.setStyle(Paint.Style.FILL);
                mRenderPaint.setColor(legendColor(i));
                canvas.drawRect(x, baseline - form, x + form, baseline, mRenderPaint);
                x += form + space / 2f;
                canvas.drawText(String.valueOf(labels.get(i)), x, baseline, mTextPaint);
                x += mTextPaint.measureText(String.valueOf(labels.get(i))) + space;
            }
            y += lineHeight;
        }
    }

    /** Text of an entry's value with its data set's formatter. */
    protected String formatValue(IDataSet<?> set, Entry e, float value, int dataSetIndex) {
        ValueFormatter f = set.getValueFormatter();
        if (f == null) {
            f = new DefaultValueFormatter(1);
        }
        return f.getFormattedValue(value, e, dataSetIndex, mViewPortHandler);
    }
}
