package com.eldevio.anwb_birdy.api.callbacks;

/**
 * Signals an event registration without a payload; failures arrive through onApiError.
 */
public interface RegisterEventCallback extends ApiErrorCallback {

    void onEventRegistered();

}
