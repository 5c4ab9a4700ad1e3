package com.eldevio.anwb_birdy.api.callbacks;

import com.eldevio.anwb_birdy.api.models.calendar.detail.LessonDetail;

import java.util.List;

/**
 * Receives a list of LessonDetail registrations; failures arrive as an ApiError through
 * onApiError.
 */
public interface LessonRegistrationCallback extends ApiErrorCallback {

    void onLessonRegistrationsRecived(List<LessonDetail> lessonDetails);

}
