/*
 * Receives a list of Deal objects, or an ApiError through onApiError.
 */
package com.eldevio.anwb_birdy.api.callbacks;

import com.eldevio.anwb_birdy.api.models.deal.Deal;

import java.util.List;

public interface AllDealsCallback extends ApiErrorCallback {

    void onDealsRecived(List<Deal> deals);

}
