/*
 * Callback that receives the Country a user selected from a list.
 */
package com.eldevio.anwb_birdy.ui.adapters.callbacks;

import com.eldevio.anwb_birdy.api.models.user.Country.Country;

public interface OnCountrySelectedListener {
    void onCountrySelected(Country mCountry);
}
