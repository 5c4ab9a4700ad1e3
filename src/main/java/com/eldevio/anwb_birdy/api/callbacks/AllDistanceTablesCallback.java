/*
 * Receives a list of DistanceTableResponse objects; failures arrive as an ApiError through the
 * inherited onApiError.
 */
package com.eldevio.anwb_birdy.api.callbacks;

import com.eldevio.anwb_birdy.api.models.distancetable.DistanceTableResponse;

import java.util.List;

public interface AllDistanceTablesCallback extends ApiErrorCallback {

    void onDistanceTablesReceived(List<DistanceTableResponse> response);

}
