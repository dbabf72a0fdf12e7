// Stand-in for andrognito PinLockView's IndicatorDots: one dot per PIN digit, filled for each digit entered.
package com.andrognito.pinlockview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

public class IndicatorDots extends LinearLayout {

    private static final int FILLED = Color.DKGRAY;
    private static final int EMPTY = Color.LTGRAY;

    public IndicatorDots(Context context) {
        this(context, null);
    }

    public IndicatorDots(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
    }

    /** Shows one empty dot per digit. */
    public void setPinLength(int pinLength) {
        removeAllViews();
        // Dot size and colors are fixed here at 16 dp and grey; the library reads them from its
        // XML attributes.
        int size = (int) (16 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < pinLength; i++) {
            View dot = new View(getContext());
            LayoutParams params = new LayoutParams(size, size);
            params.setMargins(size / 2, 0, size / 2, 0);
            addView(dot, params);
        }
        updateDots(0);
    }

    /** Fills the first filledCount dots. */
    public void updateDots(int filledCount) {
        for (int i = 0; i < getChildCount(); i++) {
            GradientDrawable shape = new GradientDrawable();
            shape.setShape(GradientDrawable.OVAL);
            shape.setColor(i < filledCount ? FILLED : EMPTY);
            getChildAt(i).setBackground(shape);
        }
    }
}
