package com.appeaser.sublimepickerlibrary.datepicker;

/*
 * For communicating date changes with the SublimePickerFragment
 */
public interface OnSublimeDateChangedListener {
    /**
     * Carries no data; the listener reads the new date back from the picker itself.
     */
    void onDateChanged();
}
