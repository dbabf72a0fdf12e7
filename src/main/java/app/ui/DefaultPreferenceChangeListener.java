/*
 * Bind listener for the pin text preference that leaves the bound edit field unchanged.
 */
package app.ui;

import android.widget.EditText;

import androidx.preference.EditTextPreference;

public final class DefaultPreferenceChangeListener implements EditTextPreference.OnBindEditTextListener {
    @Override
    public void onBindEditText(EditText editText) {
    }
}
