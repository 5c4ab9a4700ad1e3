package com.eldevio.anwb_birdy.api.callbacks;

import com.eldevio.anwb_birdy.api.models.calendar.detail.CompetitionDetail;

/**
 * Receives one CompetitionDetail, or an ApiError through the inherited onApiError method.
 */
public interface CompetitionByIdCallback extends ApiErrorCallback {

    void onCompetitionRecived(CompetitionDetail competitionDetail);

}
