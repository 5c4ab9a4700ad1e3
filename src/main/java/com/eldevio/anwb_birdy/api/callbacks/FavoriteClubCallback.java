package com.eldevio.anwb_birdy.api.callbacks;

/**
 * Signals a favorited club without a payload; failures arrive through onApiError.
 */
public interface FavoriteClubCallback extends ApiErrorCallback {

    void onClubFavorited();

}
