package com.eldevio.anwb_birdy.api.callbacks;

import com.eldevio.anwb_birdy.api.models.events.Event;

import java.util.List;

/**
 * Receives a list of Event objects, or an ApiError through onApiError.
 */
public interface EventsCallback extends ApiErrorCallback {

    void onEventsReceived(List<Event> events);

}
