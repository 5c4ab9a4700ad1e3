/*
 * Receives a list of ActivityDetail registrations; failures arrive as an ApiError through the
 * inherited onApiError.
 */
package com.eldevio.anwb_birdy.api.callbacks;

import com.eldevio.anwb_birdy.api.models.calendar.detail.ActivityDetail;

import java.util.List;

public interface ActivityRegistrationCallback extends ApiErrorCallback {

    void onActivityRegistrationsRecived(List<ActivityDetail> activityDetails);

}
