// Stand-in for com.appeaser.sublimepickerlibrary.datepicker.SublimeDatePicker (SublimePicker),
// built on the framework's DatePicker. Months are zero-based, as in Calendar.
package com.appeaser.sublimepickerlibrary.datepicker;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.HapticFeedbackConstants;
import android.widget.DatePicker;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Only the framework DatePicker is shown here. The library's own header, day pager and year list
 * are absent, so no year list in this stub calls onYearSelected. Every change reaches the
 * listeners through the framework picker's callback.
 */
public class SublimeDatePicker extends FrameLayout implements DatePickerController {
    private final DatePicker mPicker;
    private final List<OnSublimeDateChangedListener> mListeners = new ArrayList<>();
    private DatePickerFunctions.OnDateChangedListener mOnDateChangedListener;

    public SublimeDatePicker(Context context) {
        this(context, null);
    }

    public SublimeDatePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPicker = new DatePicker(context);
        addView(mPicker, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    public void init(int year, int monthOfYear, int dayOfMonth, DatePickerFunctions.OnDateChangedListener listener) {
        mOnDateChangedListener = listener;
        mPicker.init(year, monthOfYear, dayOfMonth, new DatePicker.OnDateChangedListener() {
            @Override
            public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                for (OnSublimeDateChangedListener l : mListeners) l.onDateChanged();
                if (mOnDateChangedListener != null) {
                    mOnDateChangedListener.onDateChanged(SublimeDatePicker.this, year, monthOfYear, dayOfMonth);
                }
            }
        });
    }

    public int getYear() {
        return mPicker.getYear();
    }

    public int getMonth() {
        return mPicker.getMonth();
    }

    public int getDayOfMonth() {
        return mPicker.getDayOfMonth();
    }

    /** Keeps month and day, the day cut to the length of that month in the new year (29 February). */
    @Override
    public void onYearSelected(int year) {
        Calendar cal = Calendar.getInstance();
        cal.clear();
        cal.set(year, getMonth(), 1);
        mPicker.updateDate(year, getMonth(), Math.min(getDayOfMonth(), cal.getActualMaximum(Calendar.DAY_OF_MONTH)));
        tryVibrate();
    }

    @Override
    public Calendar getSelectedDay() {
        Calendar cal = Calendar.getInstance();
        cal.clear();
        cal.set(getYear(), getMonth(), getDayOfMonth());
        return cal;
    }

    @Override
    public void registerOnDateChangedListener(OnSublimeDateChangedListener listener) {
        mListeners.add(listener);
    }

    @Override
    public void tryVibrate() {
        performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
    }
}
