package com.eldevio.anwb_birdy.helpers;

import android.content.Context;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import com.eldevio.anwb_birdy.ui.adapters.GolfProSpinnerAdapter;

/**
 * Checks that a real golf pro is chosen in a pro spinner, not the "SELECT_GOLFPRO" placeholder,
 * and shows or hides the error view to match.
 */
public final class GolfProSpinnerValidation {

    private GolfProSpinnerValidation() {
    }

    public static boolean checkEmpty(Context context, Spinner spinner, GolfProSpinnerAdapter adapter, TextView errorView) {
        int position = spinner.getSelectedItemPosition();
        boolean valid = adapter != null && position >= 0 && position < adapter.getCount()
                && !"SELECT_GOLFPRO".equals(adapter.getItem(position).getName());
        errorView.setVisibility(valid ? View.GONE : View.VISIBLE);
        return valid;
    }
}
