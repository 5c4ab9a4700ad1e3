package com.eldevio.anwb_birdy.api.callbacks;

/**
 * Signals a deleted distance table without a payload; failures arrive through onApiError.
 */
public interface DistanceTableDeleteCallback extends ApiErrorCallback {

    void onDistanceTableDeleted();

}
