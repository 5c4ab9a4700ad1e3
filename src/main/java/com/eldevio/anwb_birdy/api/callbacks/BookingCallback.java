package com.eldevio.anwb_birdy.api.callbacks;

import com.eldevio.anwb_birdy.api.models.schedule.appointment.BookingResponse;

/**
 * Receives a BookingResponse after a booking, or an ApiError through the inherited onApiError.
 */
public interface BookingCallback extends ApiErrorCallback {

    void onBookingMade(BookingResponse bookingResponse);

}
