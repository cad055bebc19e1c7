/*
 * Static form checks that return true when a field passes. On failure they mark the field with
 * setError, or show a Toast for a spinner, and return false, so a caller can chain them with &&.
 * getTextWatcher complements the EditText checks by removing the error mark on the next edit.
 */
package br.com.zenlalin.sigmaOS.Mobile.util;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

/**
 * Field checks of the forms. A failed check shows its message and returns false.
 */
public class Validator {

    public static boolean validateNotNull(EditText editText, String message) {
        // TextUtils.isEmpty is true only for null or zero length, so a field holding just spaces
        // passes.
        if (TextUtils.isEmpty(editText.getText())) {
            editText.setError(message);
            return false;
        }
        return true;
    }

    public static boolean validateSpinner(Context context, Spinner spinner, String message) {
        if (spinner.getSelectedItem() == null) {
            Toast.makeText(context, message, Toast.LENGTH_LONG).show();
            return false;
        }
        return true;
    }

    public static boolean testDuplicated(EditText editText, String value, String message) {
        // Fails only on an exact, case-sensitive match; a null value never equals the text, so the
        // check then passes.
        if (editText.getText().toString().equals(value)) {
            editText.setError(message);
            return false;
        }
        return true;
    }

    // Clears the field's error as it is edited.
    public static TextWatcher getTextWatcher(final EditText editText) {
        return new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                editText.setError(null);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        };
    }
}
