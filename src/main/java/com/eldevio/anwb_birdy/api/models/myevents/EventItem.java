/*
 * Wraps one calendar entry, either an activity, a lesson or a competition, together with an
 * integer type, so a single list can hold all three kinds. Each constructor sets the type and one
 * detail and leaves the other two details null. The type number is stored as given and is not
 * checked against which detail was set.
 */
package com.eldevio.anwb_birdy.api.models.myevents;

import com.eldevio.anwb_birdy.api.models.calendar.detail.ActivityDetail;
import com.eldevio.anwb_birdy.api.models.calendar.detail.CompetitionDetail;
import com.eldevio.anwb_birdy.api.models.calendar.detail.LessonDetail;

public class EventItem {

    private int type;
    private ActivityDetail activityEvent;
    private LessonDetail lesson;
    private CompetitionDetail competition;
    /**
     * No constructor here sets it, so isHeader returns false for items built by this class.
     */
    private boolean header;

    public EventItem(ActivityDetail event, int eventType) {
        this.activityEvent = event;
        this.type = eventType;
    }

    public EventItem(LessonDetail lesson, int eventType) {
        this.type = eventType;
        this.lesson = lesson;
    }

    public EventItem(CompetitionDetail competition, int eventType) {
        this.type = eventType;
        this.competition = competition;
    }

    public int getType() {
        return type;
    }

    public ActivityDetail getActivityEvent() {
        return activityEvent;
    }

    public CompetitionDetail getCompetition() {
        return competition;
    }

    public LessonDetail getLesson() {
        return lesson;
    }

    public boolean isHeader() {
        return header;
    }
}
