// Stand-in for MPAndroidChart 2.2.x's PieChart: one slice per entry, with hole, centre text and slice labels.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.IPieDataSet;
import com.github.mikephil.charting.utils.Utils;

import java.util.List;

/**
 * Draws only the first data set, as slices sized by each entry's absolute share of the total and
 * starting at the rotation angle. Touches map back to slices through the same angles. Unlike the
 * library, dragging never rotates the pie: the flag set by setRotationEnabled is stored but never
 * read.
 */
public class PieChart extends Chart<PieData> {

    private boolean mUsePercentValues = false;
    private boolean mDrawSliceText = true;
    private boolean mDrawHole = true;
    private boolean mDrawCenterText = true;
    private CharSequence mCenterText = "";
    private float mCenterTextSize = Utils.convertDpToPixel(12f);
    private int mHoleColor = Color.WHITE;
    private float mHoleRadiusPercent = 50f;
    private int mTransparentCircleColor = Color.WHITE;
    private int mTransparentCircleAlpha = 100;
    private float mTransparentCircleRadiusPercent = 55f;
    private boolean mRotateEnabled = true;
    private float mRotationAngle = 270f;

    public PieChart(Context context) {
        super(context);
    }

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Slice values are written as their percent of the total. */
    public void setUsePercentValues(boolean enabled) {
        mUsePercentValues = enabled;
    }

    /** Slices are labelled with their x labels. */
    public void setDrawSliceText(boolean enabled) {
        mDrawSliceText = enabled;
    }

    public void setDrawHoleEnabled(boolean enabled) {
        mDrawHole = enabled;
    }

    public void setDrawCenterText(boolean enabled) {
        mDrawCenterText = enabled;
    }

    public void setCenterText(CharSequence text) {
        mCenterText = text == null ? "" : text;
    }

    /** Size in dp. */
    public void setCenterTextSize(float size) {
        mCenterTextSize = Utils.convertDpToPixel(size);
    }

    public void setHoleColor(int color) {
        mHoleColor = color;
    }

    /** Radius in percent of the pie's radius. */
    public void setHoleRadius(float percent) {
        mHoleRadiusPercent = percent;
    }

    public void setTransparentCircleColor(int color) {
        mTransparentCircleColor = color;
    }

    public void setTransparentCircleAlpha(int alpha) {
        mTransparentCircleAlpha = alpha;
    }

    /** Radius in percent of the pie's radius. */
    public void setTransparentCircleRadius(float percent) {
        mTransparentCircleRadiusPercent = percent;
    }

    public void setRotationEnabled(boolean enabled) {
        mRotateEnabled = enabled;
    }

    /** Angle in degrees where the first slice starts. */
    public void setRotationAngle(float angle) {
        mRotationAngle = angle;
    }

    /** Legend labels: the x labels, each with its slice colour. */
    @Override
    protected List<String> legendLabels() {
        return mData.getXVals();
    }

    @Override
    protected int legendColor(int index) {
        return mData.getDataSetByIndex(0).getColor(index);
    }

    private float total(IPieDataSet set) {
        float sum = 0f;
        for (int i = 0; i < set.getEntryCount(); i++) {
            sum += Math.abs(set.getEntryForIndex(i).getVal());
        }
        return sum;
    }

    /** The circle the pie fills, leaving room for labels outside the slices. */
    private RectF circleBox() {
        RectF r = mViewPortHandler.getContentRect();
        IPieDataSet set = mData.getDataSetCount() == 0 ? null : mData.getDataSetByIndex(0);
        float shift = set == null ? 0f : set.getSelectionShift();
        float radius = Math.min(r.width(), r.height()) / 2f - shift;
        if (set != null && set.getYValuePosition() == PieDataSet.ValuePosition.OUTSIDE_SLICE) {
            radius /= 1f + set.getValueLinePart1Length() + set.getValueLinePart2Length() / 2f;
        }
        radius = Math.max(radius, 0f);
        return new RectF(r.centerX() - radius, r.centerY() - radius, r.centerX() + radius, r.centerY() + radius);
    }

    private boolean isHighlighted(int xIndex) {
        if (mIndicesToHighlight == null) {
            return false;
        }
        for (Highlight h : mIndicesToHighlight) {
            if (h.getXIndex() == xIndex) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected void drawData(Canvas canvas) {
        if (mData.getDataSetCount() == 0) {
            return;
        }
        IPieDataSet set = mData.getDataSetByIndex(0);
        RectF box = circleBox();
        float radius = box.width() / 2f;
        float total = total(set);
        float angle = mRotationAngle;
        List<String> xVals = mData.getXVals();
        for (int i = 0; i < set.getEntryCount() && total > 0f; i++) {
            Entry e = set.getEntryForIndex(i);
            float sweep = Math.abs(e.getVal()) / total * 360f;
            float mid = (float) Math.toRadians(angle + sweep / 2f);
            float shift = isHighlighted(e.getXIndex()) ? set.getSelectionShift() : 0f;
            RectF slice = new RectF(box);
            slice.offset((float) Math.cos(mid) * shift, (float) Math.sin(mid) * shift);
            mRenderPaint.setStyle(Paint.Style.FILL);
            mRenderPaint.setColor(set.getColor(i));
            float space = set.getSliceSpace() / radius * (float) (180 / Math.PI);
            canvas.drawArc(slice, angle + space / 2f, Math.max(0f, sweep - space), true, mRenderPaint);

            // Value (and label) inside the slice, or at the end of a two-part line outside it
            float value = mUsePercentValues ? Math.abs(e.getVal()) / total * 100f : e.getVal();
            String text = set.isDrawValuesEnabled() ? formatValue(set, e, value, 0) : "";
            String label = mDrawSliceText && e.getXIndex() < xVals.size() ? xVals.get(e.getXIndex()) : "";
            float cos = (float) Math.cos(mid);
            float sin = (float) Math.sin(mid);
            mTextPaint.setTextSize(set.getValueTextSize());
            mTextPaint.setColor(set.getValueTextColor());
            if (set.getYValuePosition() == PieDataSet.ValuePosition.OUTSIDE_SLICE) {
                float r1 = radius * set.getValueLinePart1OffsetPercentage() / 100f;
                float r2 = radius * (1f + set.getValueLinePart1Length());
                float x2 = box.centerX() + cos * r2;
                float y2 = box.centerY() + sin * r2;
                float x3 = x2 + (cos >= 0f ? 1f : -1f) * radius * set.getValueLinePart2Length();
                mRenderPaint.setStyle(Paint.Style.STROKE);
                mRenderPaint.setStrokeWidth(Utils.convertDpToPixel(1f));
                mRenderPaint.setColor(set.getValueTextColor());
                canvas.drawLine(box.centerX() + cos * r1, box.centerY() + sin * r1, x2, y2, mRenderPaint);
                canvas.drawLine(x2, y2, x3, y2, mRenderPaint);
                mTextPaint.setTextAlign(cos >= 0f ? Paint.Align.LEFT : Paint.Align.RIGHT);
                canvas.drawText((label + " " + text).trim(), x3, y2 + mTextPaint.getTextSize() / 3f, mTextPaint);
            } else {
                float rText = mDrawHole ? radius * (1f + mHoleRadiusPercent / 100f) / 2f : radius / 2f;
                mTextPaint.setTextAlign(Paint.Align.CENTER);
                float x = box.centerX() + cos * rText;
                float y = box.centerY() + sin * rText;
                canvas.drawText(text, x, y, mTextPaint);
                canvas.drawText(label, x, y + mTextPaint.getFontSpacing(), mTextPaint);
            }
            angle += sweep;
        }
        if (mDrawHole) {
            mRenderPaint.setStyle(Paint.Style.FILL);
            int c = mTransparentCircleColor;
            mRenderPaint.setColor(Color.argb(mTransparentCircleAlpha, Color.red(c), Color.green(c), Color.blue(c)));
            canvas.drawCircle(box.centerX(), box.centerY(), radius * mTransparentCircleRadiusPercent / 100f, mRenderPaint);
            mRenderPaint.setColor(mHoleColor);
            canvas.drawCircle(box.centerX(), box.centerY(), radius * mHoleRadiusPercent / 100f, mRenderPaint);
        }
        if (mDrawCenterText && mCenterText.length() > 0) {
            mTextPaint.setTextAlign(Paint.Align.CENTER);
            mTextPaint.setTextSize(mCenterTextSize);
            // The centre text is always black here. The library lets its colour be set, with black
            // as the default.
            mTextPaint.setColor(Color.BLACK);
            String[] lines = mCenterText.toString().split("\n");
            float y = box.centerY() - (lines.length - 1) * mTextPaint.getFontSpacing() / 2f + mCenterTextSize / 3f;
            for (String line : lines) {
                canvas.drawText(line, box.centerX(), y, mTextPaint);
                y += mTextPaint.getFontSpacing();
            }
        }
    }

    @Override
    protected float[] getMarkerPosition(Entry e, int dataSetIndex) {
        IPieDataSet set = mData.getDataSetByIndex(dataSetIndex);
        RectF box = circleBox();
        float total = total(set);
        float angle = mRotationAngle;
        for (int i = 0; i < set.getEntryCount(); i++) {
            float sweep = total == 0f ? 0f : Math.abs(set.getEntryForIndex(i).getVal()) / total * 360f;
            if (set.getEntryForIndex(i) == e) {
                double mid = Math.toRadians(angle + sweep / 2f);
                float r = box.width() / 2f * 0.75f;
                return new float[] {box.centerX() + (float) Math.cos(mid) * r, box.centerY() + (float) Math.sin(mid) * r};
            }
            angle += sweep;
        }
        return new float[] {box.centerX(), box.centerY()};
    }

    @Override
    protected Highlight getHighlightByTouchPoint(float x, float y) {
        if (mData.getDataSetCount() == 0) {
            return null;
        }
        RectF box = circleBox();
        float dx = x - box.centerX();
        float dy = y - box.centerY();
        float dist = (float) Math.sqrt(dx * dx + dy * dy);
        float radius = box.width() / 2f;
        if (dist > radius || (mDrawHole && dist < radius * mHoleRadiusPercent / 100f)) {
            return null;
        }
        float touch = (float) Math.toDegrees(Math.atan2(dy, dx));
        float rel = ((touch - mRotationAngle) % 360f + 360f) % 360f;
        IPieDataSet set = mData.getDataSetByIndex(0);
        float total = total(set);
        float angle = 0f;
        for (int i = 0; i < set.getEntryCount() && total > 0f; i++) {
            angle += Math.abs(set.getEntryForIndex(i).getVal()) / total * 360f;
            if (rel <= angle) {
                return new Highlight(set.getEntryForIndex(i).getXIndex(), 0);
            }
        }
        return null;
    }
}
