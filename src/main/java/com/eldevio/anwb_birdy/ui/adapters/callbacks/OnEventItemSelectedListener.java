/*
 * Callback with one method for each kind of calendar detail: lesson, competition or activity. Only
 * the method that matches the kind of the selected item receives its detail object.
 */
package com.eldevio.anwb_birdy.ui.adapters.callbacks;

import com.eldevio.anwb_birdy.api.models.calendar.detail.ActivityDetail;
import com.eldevio.anwb_birdy.api.models.calendar.detail.CompetitionDetail;
import com.eldevio.anwb_birdy.api.models.calendar.detail.LessonDetail;

public interface OnEventItemSelectedListener {
    void onLessonSelected(LessonDetail lessonDetail);
    void onCompetitionSelected(CompetitionDetail competitiondetail);
    void onActivityEventSelected(ActivityDetail activityEventDetail);
}
