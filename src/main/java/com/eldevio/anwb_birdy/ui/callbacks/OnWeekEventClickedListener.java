package com.eldevio.anwb_birdy.ui.callbacks;

import com.eldevio.anwb_birdy.api.models.schedule.TimeBlock;
import com.eldevio.anwb_birdy.api.models.user.GolfPro;

import org.joda.time.DateTime;

/**
 * Receives taps on week schedule slots: course and group slots by time block, private slots by
 * index, and free slots by date-time, each with its golf pro.
 */
public interface OnWeekEventClickedListener {

	void onCursusSlotClicked(TimeBlock mItem, GolfPro mGolfPro);

	void onGroupSlotClicked(TimeBlock mItem, GolfPro mGolfPro);

	void onPrivateSlotClicked(int mSlotIndex, GolfPro mGolfPro);

	void onAvailableSlotClicked(DateTime dateTime, GolfPro mGolfPro);
}
