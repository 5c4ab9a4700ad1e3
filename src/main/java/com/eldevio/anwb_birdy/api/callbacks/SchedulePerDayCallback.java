package com.eldevio.anwb_birdy.api.callbacks;

import com.eldevio.anwb_birdy.api.models.schedule.ScheduleDate;

import java.util.List;

/**
 * Receives a list of ScheduleDate entries for a day, or an ApiError through onApiError.
 */
public interface SchedulePerDayCallback extends ApiErrorCallback {

    void onSchedulePerDayRetrived(List<ScheduleDate> scheduleDates);

}
