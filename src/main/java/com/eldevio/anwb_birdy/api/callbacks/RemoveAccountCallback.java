package com.eldevio.anwb_birdy.api.callbacks;

/**
 * Signals a removed account without a payload; failures arrive through onApiError.
 */
public interface RemoveAccountCallback extends ApiErrorCallback {

    void onAccountRemoved();

}
