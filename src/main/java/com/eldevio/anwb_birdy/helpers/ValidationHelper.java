/*
 * Form checks that set the field's error message and return false on failure, or clear it with
 * setError(null) and return true on success. Text is trimmed first, so a field holding only spaces
 * counts as empty.
 */
package com.eldevio.anwb_birdy.helpers;

import android.content.Context;
import android.util.Patterns;
import android.widget.EditText;
import android.widget.TextView;

import com.eldevio.golfy.R;

/**
 * Form checks that show their message on the field itself; each check may be repeated.
 */
public final class ValidationHelper {

    private ValidationHelper() {
    }

    public static boolean checkEmpty(Context context, TextView field) {
        // Accepts any TextView, not just EditText, since it only reads the text and sets the
        // error.
        if (field.getText().toString().trim().isEmpty()) {
            field.setError(context.getString(R.string.validation_required));
            return false;
        }
        field.setError(null);
        return true;
    }

    public static boolean checkEmailForEditText(Context context, EditText field) {
        // Matches the trimmed text against the platform email pattern, so leading or trailing
        // spaces do not fail the check.
        if (!Patterns.EMAIL_ADDRESS.matcher(field.getText().toString().trim()).matches()) {
            field.setError(context.getString(R.string.validation_email));
            return false;
        }
        field.setError(null);
        return true;
    }
}
