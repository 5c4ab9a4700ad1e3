package com.eldevio.anwb_birdy.api.callbacks;

import com.eldevio.anwb_birdy.api.models.teetimes.Course;

import java.util.List;

/**
 * Receives tee times as a list of teetimes-package Course objects, or an ApiError.
 */
public interface TeeTimeCallback extends ApiErrorCallback {

    void onTeeTimesRecived(List<Course> courses);

}
