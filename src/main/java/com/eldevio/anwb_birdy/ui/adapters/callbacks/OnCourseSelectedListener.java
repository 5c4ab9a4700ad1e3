/*
 * Callback that receives the Course a user selected from a list.
 */
package com.eldevio.anwb_birdy.ui.adapters.callbacks;

import com.eldevio.anwb_birdy.api.models.course.Course;

public interface OnCourseSelectedListener {
  void onCourseSelected(Course course);
}
