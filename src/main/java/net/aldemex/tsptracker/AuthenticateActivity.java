/*
 * Gates entry to the app behind a four-digit PIN. A finished entry reaches onComplete, which
 * Base64-encodes it and compares it with the string stored under "pin_number". A match opens
 * MainActivity and finishes this screen; a mismatch shows the error text and clears the entry.
 * Typing again hides the error. Confirming the reset dialog wipes all stored data and returns to
 * StartUpActivity.
 */
package net.aldemex.tsptracker;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.andrognito.pinlockview.IndicatorDots;
import com.andrognito.pinlockview.PinLockListener;
import com.andrognito.pinlockview.PinLockView;

import java.io.UnsupportedEncodingException;

import app.portfolio.FundRepository;

public class AuthenticateActivity extends AppCompatActivity implements PinLockListener, DialogInterface.OnClickListener
{
    public PinLockView pinLockView;
    public IndicatorDots indicatorDots;
    public TextView errorPinView;

    @Override
    public final void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.content_authenticate);

        indicatorDots = findViewById(R.id.indicator_dots);
        pinLockView = findViewById(R.id.pin_lock_view);
        errorPinView = findViewById(R.id.error_pin_msg);
        errorPinView.setVisibility(View.INVISIBLE);

        pinLockView.attachIndicatorDots(indicatorDots);

        // The listener set next receives the typed PIN through onComplete and each change through
        // onPinChange.
        pinLockView.setPinLength(4);
        pinLockView.setPinLockListener(this);
    }

    /**
     * Asks for confirmation before a reset. Both buttons report to onClick on this activity, which
     * acts only on the positive one.
     */
    public void resetPin(View view) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(R.string.alert_reset_pin_number);
        builder.setPositiveButton(R.string.button_reset, this);
        builder.setNegativeButton(R.string.button_cancel, this);
        AlertDialog dialog = builder.create();
        dialog.show();
        // The dialog's buttons exist only after show(), so the red color is applied afterwards.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(ContextCompat.getColor(this, R.color.red));
    }

    @Override
    public final void onClick(DialogInterface dialog, int which)
    {
        // The cancel button falls through here, so the dialog just closes and the stored data
        // stays.
        if (which == DialogInterface.BUTTON_POSITIVE)
        {
            FundRepository store = FundRepository.getInstance();
            store.clearAllData();

            // Go back to StartUpActivity.
            Intent furtherSetupIntent = new Intent(this, StartUpActivity.class);
            startActivity(furtherSetupIntent);

            // Finishing removes this screen, so going back does not return to the PIN prompt.
            finish();
        }
    }

    // Checks the entered PIN against the stored one.
    @Override
    public final void onComplete(String enteredPin)
    {
        FundRepository store = FundRepository.getInstance();
        String pin = store.getPrefString("pin_number", null);
        boolean isValid = false;

        // With no stored PIN, or an empty one, isValid stays false and every entry is rejected.
        if (pin != null && !pin.isEmpty()) {
            try {
                // The entry gets the same encoding as the stored string before comparison, and
                // trim drops the line break that Base64.DEFAULT appends. If UTF-8 were
                // unsupported, the raw digits would be compared instead.
                enteredPin = Base64.encodeToString(enteredPin.getBytes("UTF-8"), Base64.DEFAULT).trim();
            } catch (UnsupportedEncodingException e) {
                // ignore
            }
            isValid = enteredPin.equals(pin);
        }

        if (isValid) {
            // Start MainActivity.
            Intent next = new Intent(this, MainActivity.class);
            startActivity(next);
            finish();
        } else {
            // Show the error view.
            if (errorPinView != null) {
                errorPinView.setVisibility(View.VISIBLE);
            }

            // Reset the pinLock
            pinLockView.resetPinLockView();
        }
    }

    // Hides the PIN error message.
    @Override
    public final void onPinChange(int pinLength, String intermediatePin)
    {
        if (errorPinView != null) {
            errorPinView.setVisibility(View.INVISIBLE);
        }
    }
}
