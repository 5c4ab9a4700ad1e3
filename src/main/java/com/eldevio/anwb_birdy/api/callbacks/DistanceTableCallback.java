package com.eldevio.anwb_birdy.api.callbacks;

import com.eldevio.anwb_birdy.api.models.distancetable.DistanceTableResponse;

/**
 * Receives one DistanceTableResponse, or an ApiError through the inherited onApiError method.
 */
public interface DistanceTableCallback extends ApiErrorCallback {

    void onDistanceTableSuccess(DistanceTableResponse distanceTableResponse);

}
