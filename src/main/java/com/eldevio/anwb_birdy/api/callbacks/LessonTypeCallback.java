package com.eldevio.anwb_birdy.api.callbacks;

import com.eldevio.anwb_birdy.api.models.lessontype.LessonType;

import java.util.List;

/**
 * Receives a list of LessonType objects, or an ApiError through the inherited onApiError.
 */
public interface LessonTypeCallback extends ApiErrorCallback {

    void onLessonTypesListed(List<LessonType> lessonTypeList);

}
