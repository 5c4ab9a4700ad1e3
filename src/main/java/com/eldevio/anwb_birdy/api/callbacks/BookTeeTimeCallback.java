package com.eldevio.anwb_birdy.api.callbacks;

/**
 * Receives the appointment id string for a booked tee time, or an ApiError.
 */
public interface BookTeeTimeCallback extends ApiErrorCallback {

    void onTeeTimeBooked(String appointmentId);

}
