package com.eldevio.anwb_birdy.api.callbacks;

import com.eldevio.anwb_birdy.api.models.distancetable.Clubs;

/**
 * Receives a single Clubs object, or an ApiError through the inherited onApiError.
 */
public interface ClubsCallback extends ApiErrorCallback {

    void onClubsRecived(Clubs clubs);

}
