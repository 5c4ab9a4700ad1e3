package com.eldevio.anwb_birdy.api.callbacks;

import com.eldevio.anwb_birdy.api.models.user.ProfileResponse;

/**
 * Receives a ProfileResponse after a membership is selected, or an ApiError through onApiError.
 */
public interface SelectMembershipCallback extends ApiErrorCallback {

    void onMembershipSelected(ProfileResponse profileResponse);

}
