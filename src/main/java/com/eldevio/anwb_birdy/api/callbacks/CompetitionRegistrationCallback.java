package com.eldevio.anwb_birdy.api.callbacks;

import com.eldevio.anwb_birdy.api.models.calendar.detail.CompetitionDetail;

import java.util.List;

/**
 * Receives a list of CompetitionDetail registrations; failures arrive as an ApiError through the
 * inherited onApiError.
 */
public interface CompetitionRegistrationCallback extends ApiErrorCallback {

    void onCompetitionRegistrationsRecived(List<CompetitionDetail> competitionDetails);

}
