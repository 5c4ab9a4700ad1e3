package com.eldevio.anwb_birdy.ui.views;

import android.content.Context;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.alamkanak.weekview.MonthLoader;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * The android-week-view calendar with the app's own listener forms: events are the app's
 * WeekViewEvent, a month may answer null (no events), and a change of the first visible day is
 * reported as a week change.
 */
public class WeekView extends com.alamkanak.weekview.WeekView {

    public interface EventClickListener {
        void onEventClick(WeekViewEvent event, RectF eventRect);
    }

    public interface MonthChangeListener {
        List<WeekViewEvent> onMonthChange(int newYear, int newMonth);
    }

    public interface WeekChangeListener {
        void onWeekChange(Calendar calendar);
    }

    public WeekView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnEventClickListener(final EventClickListener listener) {
        setOnEventClickListener(new com.alamkanak.weekview.WeekView.EventClickListener() {
            @Override
            public void onEventClick(com.alamkanak.weekview.WeekViewEvent event, RectF eventRect) {
                listener.onEventClick((WeekViewEvent) event, eventRect);
            }
        });
    }

    public void setMonthChangeListener(final MonthChangeListener listener) {
        setMonthChangeListener(new MonthLoader.MonthChangeListener() {
            @Override
            public List<? extends com.alamkanak.weekview.WeekViewEvent> onMonthChange(int newYear, int newMonth) {
                List<WeekViewEvent> events = listener.onMonthChange(newYear, newMonth);
                return events != null ? events : new ArrayList<WeekViewEvent>();
            }
        });
    }

    public void setWeekChangeListener(final WeekChangeListener listener) {
        setScrollListener(new ScrollListener() {
            @Override
            public void onFirstVisibleDayChanged(Calendar newFirstVisibleDay, Calendar oldFirstVisibleDay) {
                listener.onWeekChange(newFirstVisibleDay);
            }
        });
    }
}
