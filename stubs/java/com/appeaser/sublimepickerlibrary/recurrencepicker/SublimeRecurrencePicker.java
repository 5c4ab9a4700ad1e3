// Stand-in for com.appeaser.sublimepickerlibrary.recurrencepicker.SublimeRecurrencePicker
// (SublimePicker): only its RecurrenceOption type, which the pick callback carries. The app never
// turns the recurrence picker on, so a pick never repeats.
package com.appeaser.sublimepickerlibrary.recurrencepicker;

public final class SublimeRecurrencePicker {

    public enum RecurrenceOption {DOES_NOT_REPEAT}

    private SublimeRecurrencePicker() {
    }
}
