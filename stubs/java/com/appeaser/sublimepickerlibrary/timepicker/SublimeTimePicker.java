// Stand-in for com.appeaser.sublimepickerlibrary.timepicker.SublimeTimePicker (SublimePicker),
// built on the framework's TimePicker.
package com.appeaser.sublimepickerlibrary.timepicker;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TimePicker;

/**
 * The framework TimePicker's clock or spinners take the place of the library's radial picker and
 * its header, so what is shown follows the platform's own widget and theme.
 */
public class SublimeTimePicker extends FrameLayout implements TimePickerFunctions {
    private final TimePicker mPicker;
    private OnTimeChangedListener mOnTimeChangedListener;

    public SublimeTimePicker(Context context) {
        this(context, null);
    }

    public SublimeTimePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPicker = new TimePicker(context);
        addView(mPicker, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        mPicker.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {
            @Override
            public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
                if (mOnTimeChangedListener != null) {
                    mOnTimeChangedListener.onTimeChanged(SublimeTimePicker.this, hourOfDay, minute);
                }
            }
        });
    }

    public void setOnTimeChangedListener(OnTimeChangedListener listener) {
        mOnTimeChangedListener = listener;
    }

    public void setCurrentHour(int hourOfDay) {
        mPicker.setCurrentHour(hourOfDay);
    }

    public void setCurrentMinute(int minute) {
        mPicker.setCurrentMinute(minute);
    }

    public int getCurrentHour() {
        return mPicker.getCurrentHour();
    }

    public int getCurrentMinute() {
        return mPicker.getCurrentMinute();
    }

    public void setIs24HourView(boolean is24HourView) {
        mPicker.setIs24HourView(is24HourView);
    }

    public boolean is24HourView() {
        return mPicker.is24HourView();
    }
}
