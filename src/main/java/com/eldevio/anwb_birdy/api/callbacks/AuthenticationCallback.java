package com.eldevio.anwb_birdy.api.callbacks;

/**
 * Signals successful authentication without a payload; failures arrive through the inherited
 * onApiError.
 */
public interface AuthenticationCallback extends ApiErrorCallback {

    void onAuthenticated();

}
