package com.eldevio.anwb_birdy.api.callbacks;

import com.eldevio.anwb_birdy.api.models.user.Membership;

/**
 * Receives the Membership after a profile edit, or an ApiError.
 */
public interface EditProfileCallback extends ApiErrorCallback {

    void onProfileEdited(Membership membership);

}
