package com.eldevio.anwb_birdy.api.callbacks;

import com.eldevio.anwb_birdy.api.models.course.Course;

import java.util.List;

/**
 * Receives a list of Course objects, or an ApiError through the inherited onApiError.
 */
public interface CoursesCallback extends ApiErrorCallback {

    void onCoursesListed(List<Course> courseList);

}
