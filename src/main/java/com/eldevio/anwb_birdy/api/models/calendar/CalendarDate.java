package com.eldevio.anwb_birdy.api.models.calendar;

import java.util.ArrayList;
import java.util.List;

/**
 * One day of the calendar (date as yyyy-MM-dd) with its events; built by hand, not by Gson.
 */
public class CalendarDate {
    private String date;
    private List<CalendarEvent> allCalendarEvents = new ArrayList<>();

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public List<CalendarEvent> getAllCalendarEvents() {
        return allCalendarEvents;
    }

    public void setAllCalendarEvents(List<CalendarEvent> allCalendarEvents) {
        this.allCalendarEvents = allCalendarEvents;
    }
}
