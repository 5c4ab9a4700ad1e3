package com.eldevio.anwb_birdy.ui.callbacks;

import com.eldevio.anwb_birdy.api.models.schedule.appointment.BookingResponse;

/**
 * Receives the BookingResponse once a booking has been created.
 */
public interface BookingCreatedListener {
	void onBookingCreated(BookingResponse bookingResponse);
}
