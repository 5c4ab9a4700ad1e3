package com.eldevio.anwb_birdy.api.callbacks;

/**
 * Signals a completed logout without a payload; failures arrive through onApiError.
 */
public interface LogoutCallback extends ApiErrorCallback {

    void onLogout();

}
