package com.eldevio.anwb_birdy.api.callbacks;

/**
 * Signals a saved deal without a payload; failures arrive through onApiError.
 */
public interface SaveDealCallback extends ApiErrorCallback {

    void onDealSaved();

}
