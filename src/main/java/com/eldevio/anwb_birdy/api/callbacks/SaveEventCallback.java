package com.eldevio.anwb_birdy.api.callbacks;

/**
 * Signals success without a payload through onDealEvent; failures arrive through onApiError.
 */
public interface SaveEventCallback extends ApiErrorCallback {

    void onDealEvent();

}
