package com.eldevio.anwb_birdy.api.callbacks;

import com.eldevio.anwb_birdy.api.models.clubs.ClubInfo;

/**
 * Receives one ClubInfo object, or an ApiError through the inherited onApiError.
 */
public interface ClubInfoCallback extends ApiErrorCallback {

    void onClubInfoRecived(ClubInfo clubInfo);

}
