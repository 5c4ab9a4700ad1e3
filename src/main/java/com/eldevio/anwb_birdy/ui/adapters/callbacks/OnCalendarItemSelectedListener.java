/*
 * Callback that receives the CalendarEvent a user selected from a list.
 */
package com.eldevio.anwb_birdy.ui.adapters.callbacks;

import com.eldevio.anwb_birdy.api.models.calendar.CalendarEvent;

public interface OnCalendarItemSelectedListener {
   void onCalendarEventSelected(CalendarEvent calendarEvent);
}
