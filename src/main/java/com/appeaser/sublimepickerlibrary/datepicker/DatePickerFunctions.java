package com.appeaser.sublimepickerlibrary.datepicker;

/**
 * Contract describing the "actions" supported by the date picker.
 */
public interface DatePickerFunctions {

    //Just used to tag instances
    interface ValidationCallback {
        // Nothing for now
    }

    /**
     * The callback used to indicate the user changed the date.
     */
    public interface OnDateChangedListener {

        /**
         * Called upon a date change.
         *
         * @param view The view associated with this listener.
         * @param year The year that was set.
         * @param monthOfYear The month that was set (0-11) for compatibility
         *            with {@link java.util.Calendar}.
         * @param dayOfMonth The day of the month that was set.
         */
        void onDateChanged(SublimeDatePicker view, int year, int monthOfYear,
                           int dayOfMonth);
    }


}
