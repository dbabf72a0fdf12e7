/*
 * Reformats an amount field when it loses focus and selects all of its text when it gains focus.
 * On blur, the text is parsed with the host fragment's decimalFormat and written back in that
 * format's own style.
 */
package app.ui;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import java.text.ParseException;

/**
 * Updates formatting for enter data when text field loses focus
 *
 */
public final class AmountFocusChangeListener implements View.OnFocusChangeListener {
    public final AccountHoldingFragment host;

    public AmountFocusChangeListener(AccountHoldingFragment host) {
        this.host = host;
    }

    @Override
    public final void onFocusChange(View v, boolean hasFocus) {
        // The cast assumes this listener is attached only to EditText views; any other view type
        // would throw ClassCastException here.
        EditText editText = (EditText)v;
        if (!hasFocus) {
            String inputValue = editText.getText().toString();
            try {
                // Text the format rejects throws before setText, so the field keeps exactly what
                // the user typed.
                Number number = host.decimalFormat.parse(inputValue);
                editText.setText(
                        host.decimalFormat.format(number),
                        TextView.BufferType.EDITABLE
                );
            } catch (ParseException ex) {
                // glady swallow it and keep user input value
            }
        } else {
            // With everything selected, the next keystroke replaces the whole amount.
            editText.selectAll();
        }
    }
}
