package com.eldevio.anwb_birdy.api.callbacks;

import com.eldevio.anwb_birdy.api.models.deal.DealInfo;

/**
 * Receives one DealInfo object, or an ApiError through onApiError.
 */
public interface DealByIdCallback extends ApiErrorCallback {

    void onDealInfoRecived(DealInfo dealInfo);

}
