package com.eldevio.anwb_birdy.api.callbacks;

import com.eldevio.anwb_birdy.api.models.calendar.CalendarDate;

import java.util.List;

/**
 * Receives a list of CalendarDate entries, or an ApiError through the inherited onApiError method.
 */
public interface CalendarCallback extends ApiErrorCallback {

    void onCalendarRetrived(List<CalendarDate> calendarDates);

}
