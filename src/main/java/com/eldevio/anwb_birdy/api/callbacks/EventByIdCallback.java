package com.eldevio.anwb_birdy.api.callbacks;

import com.eldevio.anwb_birdy.api.models.events.EventInfo;

/**
 * Receives one EventInfo object, or an ApiError through onApiError.
 */
public interface EventByIdCallback extends ApiErrorCallback {

    void onEventInfoReceived(EventInfo event);

}
