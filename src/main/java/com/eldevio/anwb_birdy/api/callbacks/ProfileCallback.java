package com.eldevio.anwb_birdy.api.callbacks;

import com.eldevio.anwb_birdy.api.models.user.ProfileResponse;

/**
 * Receives a ProfileResponse on success, or an ApiError through onApiError.
 */
public interface ProfileCallback extends ApiErrorCallback {

    void onProfileListed(ProfileResponse profileResponse);

}
