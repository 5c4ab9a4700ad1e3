package com.eldevio.anwb_birdy.api.callbacks;

/**
 * Signals a connected account without a payload; failures arrive through the inherited onApiError.
 */
public interface ConnectAccountCallback extends ApiErrorCallback {

    void onAccountConnected();

}
