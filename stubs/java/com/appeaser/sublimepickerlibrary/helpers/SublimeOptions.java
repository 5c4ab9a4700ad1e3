// Stand-in for com.appeaser.sublimepickerlibrary.helpers.SublimeOptions (SublimePicker): which
// pickers are active and shown first, their start date (zero-based month) and time, as a
// Parcelable for fragment arguments. A date or time left unset reads as now.
package com.appeaser.sublimepickerlibrary.helpers;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Calendar;

public class SublimeOptions implements Parcelable {

    /**
     * Only the date and time pickers exist in this stub. The library's Picker enum also has
     * REPEAT_OPTION_PICKER and INVALID, and the library has an ACTIVATE_RECURRENCE_PICKER flag,
     * which this stub lacks.
     */
    public enum Picker {DATE_PICKER, TIME_PICKER}

    public static final int ACTIVATE_DATE_PICKER = 0x01;
    public static final int ACTIVATE_TIME_PICKER = 0x02;

    private int mDisplayOptions = ACTIVATE_DATE_PICKER | ACTIVATE_TIME_PICKER;
    private Picker mPickerToShow = Picker.DATE_PICKER;
    private int mYear = -1, mMonthOfYear = -1, mDayOfMonth = -1;
    private int mHourOfDay = -1, mMinute = -1;
    private boolean mIs24HourView;

    public SublimeOptions() {
    }

    private SublimeOptions(Parcel in) {
        mDisplayOptions = in.readInt();
        mPickerToShow = Picker.valueOf(in.readString());
        mYear = in.readInt();
        mMonthOfYear = in.readInt();
        mDayOfMonth = in.readInt();
        mHourOfDay = in.readInt();
        mMinute = in.readInt();
        mIs24HourView = in.readInt() == 1;
    }

    public SublimeOptions setDisplayOptions(int displayOptions) {
        mDisplayOptions = displayOptions;
        return this;
    }

    public SublimeOptions setPickerToShow(Picker picker) {
        mPickerToShow = picker;
        return this;
    }

    public SublimeOptions setDateParams(int year, int monthOfYear, int dayOfMonth) {
        mYear = year;
        mMonthOfYear = monthOfYear;
        mDayOfMonth = dayOfMonth;
        return this;
    }

    public SublimeOptions setTimeParams(int hourOfDay, int minute, boolean is24HourView) {
        mHourOfDay = hourOfDay;
        mMinute = minute;
        mIs24HourView = is24HourView;
        return this;
    }

    public Picker getPickerToShow() {
        return mPickerToShow;
    }

    public boolean isDatePickerActive() {
        return (mDisplayOptions & ACTIVATE_DATE_PICKER) != 0;
    }

    public boolean isTimePickerActive() {
        return (mDisplayOptions & ACTIVATE_TIME_PICKER) != 0;
    }

    /** Year, zero-based month, day. */
    public int[] getDateParams() {
        Calendar now = Calendar.getInstance();
        return mYear == -1 || mMonthOfYear == -1 || mDayOfMonth == -1
                ? new int[]{now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH)}
                : new int[]{mYear, mMonthOfYear, mDayOfMonth};
    }

    /** Hour of day, minute. */
    public int[] getTimeParams() {
        Calendar now = Calendar.getInstance();
        return mHourOfDay == -1 || mMinute == -1
                ? new int[]{now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE)}
                : new int[]{mHourOfDay, mMinute};
    }

    public boolean is24HourView() {
        return mIs24HourView;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mDisplayOptions);
        dest.writeString(mPickerToShow.name());
        dest.writeInt(mYear);
        dest.writeInt(mMonthOfYear);
        dest.writeInt(mDayOfMonth);
        dest.writeInt(mHourOfDay);
        dest.writeInt(mMinute);
        dest.writeInt(mIs24HourView ? 1 : 0);
    }

    public static final Creator<SublimeOptions> CREATOR = new Creator<SublimeOptions>() {
        @Override
        public SublimeOptions createFromParcel(Parcel in) {
            return new SublimeOptions(in);
        }

        @Override
        public SublimeOptions[] newArray(int size) {
            return new SublimeOptions[size];
        }
    };
}
