package com.eldevio.anwb_birdy.api.callbacks;

import com.eldevio.anwb_birdy.api.models.reservation.ReservationInfo;

/**
 * Receives one ReservationInfo object, or an ApiError through the inherited onApiError.
 */
public interface ReservationByIdCallback extends ApiErrorCallback {

    void onReservationRecived(ReservationInfo reservationInfo);

}
