/*
 * Receives one ActivityDetail, or an ApiError through the inherited onApiError method.
 */
package com.eldevio.anwb_birdy.api.callbacks;

import com.eldevio.anwb_birdy.api.models.calendar.detail.ActivityDetail;

public interface ActivityByIdCallback extends ApiErrorCallback {

    void onActivityRecived(ActivityDetail activityDetail);

}
