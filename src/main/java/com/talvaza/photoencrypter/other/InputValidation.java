/*
 * Checks that a text field holds something other than whitespace and sets or clears the error on
 * its layout, so callers can stop on a false result.
 */
package com.talvaza.photoencrypter.other;

import android.content.Context;
import android.support.design.widget.TextInputEditText;
import android.support.design.widget.TextInputLayout;

public class InputValidation {
    private Context context;

    public InputValidation(Context context) {
        this.context = context;
    }

    // Puts message on the layout when the field is empty, clears it otherwise
    public boolean isInputEditTextFilled(TextInputEditText textInputEditText, TextInputLayout textInputLayout, String message) {
        // Trimmed first, so "   " counts as empty.
        String value = textInputEditText.getText().toString().trim();
        if (value.isEmpty()) {
            textInputLayout.setError(message);
            return false;
        }
        textInputLayout.setError(null);
        return true;
    }
}
