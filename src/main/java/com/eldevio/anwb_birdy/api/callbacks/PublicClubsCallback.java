package com.eldevio.anwb_birdy.api.callbacks;

import com.eldevio.anwb_birdy.api.models.clubs.Club;

import java.util.List;

/**
 * Receives a list of public Club objects, or an ApiError through onApiError.
 */
public interface PublicClubsCallback extends ApiErrorCallback {

    void onPublicClubsListed(List<Club> publicClubs);

}
