package com.eldevio.anwb_birdy.api.callbacks;

/**
 * Signals a registered user without a payload; failures arrive through onApiError.
 */
public interface UserRegisteredCallback extends ApiErrorCallback {

    void onUserRegistered();

}
