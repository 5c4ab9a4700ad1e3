// Stand-in for me.lorsavia.silkcal.SimpleMonthAdapter (silkcal calendar): the months of a
// DayPickerView, each a SimpleMonthView, with CalendarDay (year, zero-based month, day) as the key
// of the day dots.
package me.lorsavia.silkcal;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

public class SimpleMonthAdapter extends RecyclerView.Adapter<SimpleMonthAdapter.ViewHolder> {

    public static class CalendarDay {
        final int year, month, day;

        public CalendarDay(int year, int month, int day) {
            this.year = year;
            this.month = month;
            this.day = day;
        }

        @Override
        public boolean equals(Object o) {
            if (!(o instanceof CalendarDay)) return false;
            CalendarDay other = (CalendarDay) o;
            return other.year == year && other.month == month && other.day == day;
        }

        @Override
        public int hashCode() {
            return (year * 12 + month) * 31 + day;
        }
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        ViewHolder(SimpleMonthView view) {
            super(view);
        }
    }

    static final int MONTHS_BEFORE = 12, MONTH_COUNT = 25;

    private final int firstYear, firstMonth;
    private DatePickerController controller;
    private Map<CalendarDay, Dot> countMap = new HashMap<>();
    private CalendarDay selectedDay;

    SimpleMonthAdapter() {
        Calendar first = Calendar.getInstance();
        first.add(Calendar.MONTH, -MONTHS_BEFORE);
        firstYear = first.get(Calendar.YEAR);
        firstMonth = first.get(Calendar.MONTH);
    }

    void setController(DatePickerController controller) {
        this.controller = controller;
    }

    void setCountMap(Map<CalendarDay, Dot> countMap) {
        this.countMap = countMap != null ? countMap : new HashMap<CalendarDay, Dot>();
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(new SimpleMonthView(parent.getContext(), this));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        int month = firstMonth + position;
        ((SimpleMonthView) holder.itemView).setMonth(firstYear + month / 12, month % 12);
    }

    @Override
    public int getItemCount() {
        return MONTH_COUNT;
    }

    boolean isSelected(CalendarDay day) {
        return day.equals(selectedDay);
    }

    /** The colour of the day's dot, 0 for none. */
    int dotColor(CalendarDay day) {
        Dot dot = countMap.get(day);
        if (dot == null) return 0;
        switch (dot.getState()) {
            case 0: return 0xFF43A047;      // activity
            case 1: return 0xFF1E88E5;      // lesson
            case 2: return 0xFFFB8C00;      // competition
            case 3: return 0xFF8E24AA;      // several kinds
            case 4: return 0xFFE53935;      // reservation
            case 5: return 0xFF00ACC1;      // group lesson
            case 6: return 0xFF6D4C41;      // course
            case 7: return 0xFF3949AB;      // group lesson and course
            case 123456: return 0xFF7CB342; // available
            default: return 0xFF9E9E9E;     // past or unknown
        }
    }

    void onDayClick(CalendarDay day) {
        selectedDay = day;
        notifyDataSetChanged();
        if (controller != null) controller.onDayOfMonthSelected(day.year, day.month, day.day);
    }
}
