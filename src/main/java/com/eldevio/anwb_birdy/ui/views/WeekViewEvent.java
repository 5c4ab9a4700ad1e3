package com.eldevio.anwb_birdy.ui.views;

import com.eldevio.anwb_birdy.api.models.schedule.TimeBlock;

import java.util.Calendar;

/**
 * A week calendar event that also carries the schedule time block it was made from.
 */
public class WeekViewEvent extends com.alamkanak.weekview.WeekViewEvent {

    private TimeBlock mSchedule;

    public WeekViewEvent(long id, String name, Calendar startTime, Calendar endTime, TimeBlock schedule) {
        super(id, name, startTime, endTime);
        mSchedule = schedule;
    }

    public TimeBlock getSchedule() {
        return mSchedule;
    }
}
