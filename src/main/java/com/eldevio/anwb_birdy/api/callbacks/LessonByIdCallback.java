package com.eldevio.anwb_birdy.api.callbacks;

import com.eldevio.anwb_birdy.api.models.calendar.detail.LessonDetail;

/**
 * Receives one LessonDetail object, or an ApiError through the inherited onApiError.
 */
public interface LessonByIdCallback extends ApiErrorCallback {

    void onLessonRecived(LessonDetail lessonDetail);

}
