/*
 * Receives an AppointmentInfo on retrieval, or an ApiError through the inherited onApiError
 * method.
 */
package com.eldevio.anwb_birdy.api.callbacks;

import com.eldevio.anwb_birdy.api.models.schedule.appointment.AppointmentInfo;

public interface AppointmentCallback extends ApiErrorCallback {

    void onAppointmentRetrived(AppointmentInfo appointmentInfo);

}
