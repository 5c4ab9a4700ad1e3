package com.eldevio.anwb_birdy.api.callbacks;

import com.eldevio.anwb_birdy.api.models.user.Country.Country;

import java.util.List;

/**
 * Receives a list of Country objects, or an ApiError through onApiError.
 */
public interface CountryCallback extends ApiErrorCallback {

    void onCountriesRecived(List<Country> countries);

}
