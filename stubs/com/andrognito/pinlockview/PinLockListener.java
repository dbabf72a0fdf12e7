// Stand-in for andrognito PinLockView's PinLockListener: told when the PIN is complete or changes.
package com.andrognito.pinlockview;

public interface PinLockListener {

    /** The PIN reached the set length. */
    void onComplete(String pin);

    /** A digit was added or removed and the PIN is not complete. */
    void onPinChange(int pinLength, String intermediatePin);
}
