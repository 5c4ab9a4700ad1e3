package com.eldevio.anwb_birdy.api.callbacks;

import com.eldevio.anwb_birdy.api.models.distancetable.DistanceTable;

/**
 * Receives the updated DistanceTable, or an ApiError through the inherited onApiError method.
 */
public interface DistanceTableUpdatedCallback extends ApiErrorCallback {

    void onDistancetableUpdated(DistanceTable distanceTable);

}
