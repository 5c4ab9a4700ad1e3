package com.appeaser.sublimepickerlibrary.timepicker;

/**
 * Contract describing the "actions" supported by the time picker.
 */
interface TimePickerFunctions {

    /**
     * Fired each time the entered time turns valid or invalid, so the caller can enable or disable
     * confirming.
     */
    interface ValidationCallback {
        public void onTimePickerValidationChanged(boolean valid);
    }

    /**
     * The callback interface used to indicate the time has been adjusted.
     */
    public interface OnTimeChangedListener {

        /**
         * @param view The view associated with this listener.
         * @param hourOfDay The current hour.
         * @param minute The current minute.
         */
        void onTimeChanged(SublimeTimePicker view, int hourOfDay, int minute);
    }


}
