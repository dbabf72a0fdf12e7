package net.aldemex.tsptracker;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.d_2;

import com.andrognito.pinlockview.IndicatorDots;
import com.andrognito.pinlockview.PinLockView;

import d.k_2;

import java.io.UnsupportedEncodingException;

import app.portfolio.FundRepository;

public class AuthenticateActivity extends k_2 implements b1.c, DialogInterface.OnClickListener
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

        pinLockView.o = indicatorDots;

        pinLockView.setPinLength(4);
        pinLockView.setPinLockListener(this);
    }

    public void resetPin(View view) {
        d_2.a_2 builder = new d_2.a_2(this);
        builder.a.f = builder.a.a.getText(R.string.alert_reset_pin_number);
        builder.a.g = builder.a.a.getText(R.string.button_reset);
        builder.a.h = this;
        builder.a.i = builder.a.a.getText(R.string.button_cancel);
        builder.a.j = this;
        d_2 dialog = builder.a();
        dialog.show();
        dialog.e().setTextColor(t.a_2.b(this, R.color.red));
    }

    @Override
    public final void onClick(DialogInterface dialog, int which)
    {
        if (which == DialogInterface.BUTTON_POSITIVE)
        {
            FundRepository store = FundRepository.getInstance();
            store.clearAllData();

            // Go back to StartUpActivity.
            Intent furtherSetupIntent = new Intent(this, StartUpActivity.class);
            startActivity(furtherSetupIntent);

            finish();
        }
    }

    // Checks the entered PIN against the stored one.
    public final void z(String enteredPin)
    {
        FundRepository store = FundRepository.getInstance();
        String pin = store.getPref("pin_number", null);
        boolean isValid = false;

        if (pin != null && !pin.isEmpty()) {
            try {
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
            pinLockView.b();
        }
    }

    // Hides the PIN error message.
    public final void A()
    {
        if (errorPinView != null) {
            errorPinView.setVisibility(View.INVISIBLE);
        }
    }
}
