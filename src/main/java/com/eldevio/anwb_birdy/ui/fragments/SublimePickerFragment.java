/*
 * Builds the dialog's view from the "SUBLIME_OPTIONS" argument, falling back to default
 * SublimeOptions when it is missing, and sets the start date, time and 24-hour mode from those
 * options. Only one picker is visible at a time. The switch button flips which one, and it is
 * shown only when both pickers are active. OK and cancel report through the Callback set with
 * setCallback, if any, and always dismiss the dialog; OK always passes null recurrence values and
 * request code 0.
 */
package com.eldevio.anwb_birdy.ui.fragments;

import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.TimePicker;

import com.appeaser.sublimepickerlibrary.helpers.SublimeOptions;
import com.appeaser.sublimepickerlibrary.recurrencepicker.SublimeRecurrencePicker;
import com.eldevio.golfy.R;

/**
 * Date and/or time picker dialog configured by the SublimeOptions in the "SUBLIME_OPTIONS"
 * argument. It opens on the picker the options ask for; when both pickers are active the other one
 * is reached with the switch button. OK reports date and time (month 0-11), cancel reports
 * onCancelled; both close the dialog.
 */
public class SublimePickerFragment extends DialogFragment {

    public interface Callback {
        void onCancelled();

        void onDateTimeRecurrenceSet(int year, int monthOfYear, int dayOfMonth, int hourOfDay, int minute,
                SublimeRecurrencePicker.RecurrenceOption recurrenceOption, String recurrenceRule, int requestCode);
    }

    /**
     * May stay null, in which case OK and cancel only close the dialog.
     */
    private Callback mCallback;
    private DatePicker mDatePicker;
    private TimePicker mTimePicker;

    public void setCallback(Callback callback) {
        mCallback = callback;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.sublime_picker, container, false);
        mDatePicker = (DatePicker) view.findViewById(R.id.picker_date);
        mTimePicker = (TimePicker) view.findViewById(R.id.picker_time);
        View switchButton = view.findViewById(R.id.picker_switch);

        SublimeOptions options = getArguments() != null ? getArguments().getParcelable("SUBLIME_OPTIONS") : null;
        if (options == null) {
            options = new SublimeOptions();
        }
        int[] date = options.getDateParams();
        // The date params are read as year, month and day in that order, which is how
        // DatePicker.updateDate takes them.
        mDatePicker.updateDate(date[0], date[1], date[2]);
        // Read as hour, then minute, by setTime.
        int[] time = options.getTimeParams();
        mTimePicker.setIs24HourView(options.is24HourView());
        setTime(time[0], time[1]);

        final boolean both = options.isDatePickerActive() && options.isTimePickerActive();
        // Any picker other than TIME_PICKER opens on the date picker.
        boolean showTime = options.getPickerToShow() == SublimeOptions.Picker.TIME_PICKER;
        mDatePicker.setVisibility(showTime ? View.GONE : View.VISIBLE);
        mTimePicker.setVisibility(showTime ? View.VISIBLE : View.GONE);
        switchButton.setVisibility(both ? View.VISIBLE : View.GONE);
        switchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Whichever picker is hidden becomes visible, so the switch keeps exactly one
                // shown.
                boolean timeShown = mTimePicker.getVisibility() == View.VISIBLE;
                mTimePicker.setVisibility(timeShown ? View.GONE : View.VISIBLE);
                mDatePicker.setVisibility(timeShown ? View.VISIBLE : View.GONE);
            }
        });

        view.findViewById(R.id.picker_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCallback != null) {
                    mCallback.onCancelled();
                }
                dismiss();
            }
        });
        view.findViewById(R.id.picker_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing focus first makes a value still being typed into a picker field get
                // committed before it is read.
                mDatePicker.clearFocus();
                mTimePicker.clearFocus();
                if (mCallback != null) {
                    // Both pickers are read whichever is visible, so the result holds the date and
                    // the time together.
                    mCallback.onDateTimeRecurrenceSet(mDatePicker.getYear(), mDatePicker.getMonth(), mDatePicker.getDayOfMonth(),
                            getHour(), getMinute(), null, null, 0);
                }
                dismiss();
            }
        });
        return view;
    }

    @SuppressWarnings("deprecation")
    private void setTime(int hour, int minute) {
        // setHour and setMinute exist from API 23 (M); older devices use the deprecated
        // setCurrentHour and setCurrentMinute.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            mTimePicker.setHour(hour);
            mTimePicker.setMinute(minute);
        } else {
            mTimePicker.setCurrentHour(hour);
            mTimePicker.setCurrentMinute(minute);
        }
    }

    @SuppressWarnings("deprecation")
    private int getHour() {
        // Same API 23 split as setTime, so the time is read the same way it was set.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? mTimePicker.getHour() : mTimePicker.getCurrentHour();
    }

    @SuppressWarnings("deprecation")
    private int getMinute() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? mTimePicker.getMinute() : mTimePicker.getCurrentMinute();
    }
}
