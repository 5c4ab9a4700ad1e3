package com.eldevio.anwb_birdy.api.callbacks;

/**
 * Signals that an event was left; failures arrive through onApiError.
 */
public interface LeaveEventCallback extends ApiErrorCallback {

    void onEventLeft();

}
