package com.appeaser.sublimepickerlibrary.datepicker;

import java.util.Calendar;

/*
 * For passing data between the DatePicker and the DayPickerView
 */
public interface DatePickerController {

    /**
     * Called with the year chosen in the year list; only the year number is passed.
     */
    void onYearSelected(int year);

    Calendar getSelectedDay();

    void registerOnDateChangedListener(OnSublimeDateChangedListener listener);

    /**
     * Tries to vibrate the device, depending upon HapticFeedback preference
     */
    void tryVibrate();
}
