package com.eldevio.anwb_birdy.ui.callbacks;

import com.eldevio.anwb_birdy.api.models.schedule.TimeBlock;

/**
 * Asks to cancel a booked time block at a list position.
 */
public interface CancelBookingListener {
	void onCancelBooking(final TimeBlock timeBlock, final int position);
}
