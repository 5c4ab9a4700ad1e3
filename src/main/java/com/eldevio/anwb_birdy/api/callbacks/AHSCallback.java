/*
 * Receives a list of StablefordStroke results, or an ApiError through the inherited onApiError.
 */
package com.eldevio.anwb_birdy.api.callbacks;

import com.eldevio.anwb_birdy.api.models.StablefordStroke;

import java.util.List;

public interface AHSCallback extends ApiErrorCallback {

    void onAHSRecived(List<StablefordStroke> stablefordStrokes);

}
