// Stand-in for andrognito PinLockView's PinLockView: a digit pad that builds the PIN and reports it at the set length.
package com.andrognito.pinlockview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

public class PinLockView extends LinearLayout {

    private final StringBuilder pin = new StringBuilder();
    private int pinLength = 4;
    private PinLockListener pinLockListener;
    private IndicatorDots indicatorDots;

    public PinLockView(Context context) {
        this(context, null);
    }

    public PinLockView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // Rows 1-2-3, 4-5-6, 7-8-9, then a blank, 0 and delete.
        String[] keys = {"1", "2", "3", "4", "5", "6", "7", "8", "9", "", "0", "\u232b"};
        LinearLayout row = null;
        for (int i = 0; i < keys.length; i++) {
            if (i % 3 == 0) {
                row = new LinearLayout(context);
                addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            }
            Button key = new Button(context);
            key.setText(keys[i]);
            final String label = keys[i];
            if (label.isEmpty()) {
                key.setVisibility(View.INVISIBLE);
            } else {
                key.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (Character.isDigit(label.charAt(0))) {
                            pressDigit(label.charAt(0) - '0');
                        } else {
                            pressDelete();
                        }
                    }
                });
            }
            row.addView(key, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
    }

    public void setPinLength(int pinLength) {
        this.pinLength = pinLength;
        if (indicatorDots != null) {
            indicatorDots.setPinLength(pinLength);
        }
    }

    public void setPinLockListener(PinLockListener pinLockListener) {
        this.pinLockListener = pinLockListener;
    }

    public void attachIndicatorDots(IndicatorDots indicatorDots) {
        this.indicatorDots = indicatorDots;
    }

    /** Clears the entered digits. */
    public void resetPinLockView() {
        pin.setLength(0);
        updateDots();
    }

    /** Appends a digit, as the pad's digit keys do. */
    public void pressDigit(int digit) {
        if (pin.length() >= pinLength) {
            return;
        }
        pin.append(digit);
        updateDots();
        notifyListener();
    }

    /** Removes the last digit, as the pad's delete key does. */
    public void pressDelete() {
        if (pin.length() == 0) {
            return;
        }
        pin.setLength(pin.length() - 1);
        updateDots();
        notifyListener();
    }

    private void notifyListener() {
        // Deleting the last digit reports onPinChange(0, "") here, whereas the library calls its
        // listener's onEmpty, a method this listener does not have.
        if (pinLockListener == null) {
            return;
        }
        if (pin.length() == pinLength) {
            pinLockListener.onComplete(pin.toString());
        } else {
            pinLockListener.onPinChange(pin.length(), pin.toString());
        }
    }

    private void updateDots() {
        if (indicatorDots != null) {
            indicatorDots.updateDots(pin.length());
        }
    }
}
