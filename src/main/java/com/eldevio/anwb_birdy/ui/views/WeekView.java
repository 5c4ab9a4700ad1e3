package com.eldevio.anwb_birdy.ui.views;

import android.content.Context;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.alamkanak.weekview.MonthLoader;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The android-week-view calendar with the app's own listener forms: events are the app's
 * WeekViewEvent, a month may answer null (no events), and a change of the first visible day is
 * reported as a week change. The listener answers all its events once after new data and nothing
 * afterwards, while the calendar asks again for each month whenever it moves: the events of the
 * last answer are kept per month until notifyDatasetChanged.
 */
public class WeekView extends com.alamkanak.weekview.WeekView {

    private final Map<Integer, List<WeekViewEvent>> months = new HashMap<>();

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
                if (events != null && !events.isEmpty()) {
                    months.clear();
                    for (WeekViewEvent e : events) {
                        int key = e.getStartTime().get(Calendar.YEAR) * 12 + e.getStartTime().get(Calendar.MONTH);
                        if (!months.containsKey(key)) months.put(key, new ArrayList<WeekViewEvent>());
                        months.get(key).add(e);
                    }
                }
                List<WeekViewEvent> month = months.get(newYear * 12 + newMonth - 1);
                return month != null ? month : new ArrayList<WeekViewEvent>();
            }
        });
    }

    /** Forgets the kept events; the listener is asked again on the next draw. */
    @Override
    public void notifyDatasetChanged() {
        months.clear();
        super.notifyDatasetChanged();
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
