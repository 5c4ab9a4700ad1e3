/*
 * Callback for actions on one schedule TimeBlock: edit, cancel, book or view a lesson, or unlock
 * the slot. Each method receives the block it acts on.
 */
package com.eldevio.anwb_birdy.ui.adapters.callbacks;

import com.eldevio.anwb_birdy.api.models.schedule.TimeBlock;

public interface ScheduleCallback {

    void onScheduleEditLesson(TimeBlock timeBlock);

    void onCancelLesson(TimeBlock timeBlock);

    void onUnlockTimeSlot(TimeBlock timeBlock);

    void onScheduleBookLesson(TimeBlock timeBlock);

    void onScheduleLookLesson(TimeBlock timeBlock);
}
