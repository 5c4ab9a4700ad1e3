// Stand-in for me.lorsavia.silkcal.SimpleMonthView (silkcal calendar): one month of a
// DayPickerView: its name, the weekday initials and a 6 x 7 grid of day cells. A cell shows its
// day's dot, today in bold, the selected day on a filled circle.
package me.lorsavia.silkcal;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

class SimpleMonthView extends LinearLayout {
    private static final int SELECTED_COLOR = 0xFF00796B;

    private final SimpleMonthAdapter adapter;
    private final TextView title;
    private final DayCell[] cells = new DayCell[42];
    private final int firstDayOfWeek = Calendar.getInstance().getFirstDayOfWeek();

    SimpleMonthView(Context context, SimpleMonthAdapter adapter) {
        super(context);
        this.adapter = adapter;
        setOrientation(VERTICAL);
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        float density = context.getResources().getDisplayMetrics().density;
        int pad = Math.round(8 * density);
        setPadding(pad, pad, pad, pad);
        title = new TextView(context);
        title.setTextSize(16);
        title.setTypeface(Typeface.DEFAULT_BOLD);
        title.setTextColor(0xFF212121);
        title.setGravity(Gravity.CENTER);
        title.setPadding(0, pad, 0, pad);
        addView(title);
        String[] names = new DateFormatSymbols().getShortWeekdays();
        LinearLayout header = new LinearLayout(context);
        for (int i = 0; i < 7; i++) {
            TextView name = new TextView(context);
            name.setText(names[(firstDayOfWeek - 1 + i) % 7 + 1]);
            name.setTextSize(12);
            name.setTextColor(0xFF757575);
            name.setGravity(Gravity.CENTER);
            header.addView(name, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
        addView(header);
        int height = Math.round(44 * density);
        for (int r = 0; r < 6; r++) {
            LinearLayout row = new LinearLayout(context);
            for (int c = 0; c < 7; c++) {
                DayCell cell = new DayCell(context, density);
                cells[r * 7 + c] = cell;
                row.addView(cell, new LayoutParams(0, height, 1));
            }
            addView(row);
        }
    }

    void setMonth(int year, int month) {
        Calendar cal = Calendar.getInstance();
        int todayYear = cal.get(Calendar.YEAR), todayMonth = cal.get(Calendar.MONTH), today = cal.get(Calendar.DAY_OF_MONTH);
        cal.clear();
        cal.set(year, month, 1);
        title.setText(new SimpleDateFormat("MMMM yyyy", Locale.getDefault()).format(cal.getTime()));
        int offset = (cal.get(Calendar.DAY_OF_WEEK) - firstDayOfWeek + 7) % 7;
        int days = cal.getActualMaximum(Calendar.DAY_OF_MONTH);
        for (int i = 0; i < cells.length; i++) {
            int day = i - offset + 1;
            SimpleMonthAdapter.CalendarDay calendarDay = day >= 1 && day <= days ? new SimpleMonthAdapter.CalendarDay(year, month, day) : null;
            cells[i].bind(calendarDay, calendarDay != null && year == todayYear && month == todayMonth && day == today);
        }
        // A month needing only five rows leaves the sixth empty.
        ((View) cells[35].getParent()).setVisibility(offset + days > 35 ? VISIBLE : GONE);
    }

    private class DayCell extends TextView {
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final float density;
        private SimpleMonthAdapter.CalendarDay day;
        private int dotColor;

        DayCell(Context context, float density) {
            super(context);
            this.density = density;
            setGravity(Gravity.CENTER);
            setTextSize(14);
            setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (day != null) adapter.onDayClick(day);
                }
            });
        }

        void bind(SimpleMonthAdapter.CalendarDay day, boolean today) {
            this.day = day;
            setText(day != null ? String.valueOf(day.day) : "");
            setClickable(day != null);
            dotColor = day != null ? adapter.dotColor(day) : 0;
            boolean selected = day != null && adapter.isSelected(day);
            setTextColor(selected ? Color.WHITE : today ? SELECTED_COLOR : 0xFF212121);
            setTypeface(today || selected ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
            setSelected(selected);
            invalidate();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            float cx = getWidth() / 2f, cy = getHeight() / 2f;
            if (isSelected()) {
                paint.setColor(SELECTED_COLOR);
                canvas.drawCircle(cx, cy, Math.min(cx, cy) - 8 * density, paint);
            }
            super.onDraw(canvas);
            if (dotColor != 0) {
                paint.setColor(dotColor);
                canvas.drawCircle(cx, getHeight() - 5 * density, 3 * density, paint);
            }
        }
    }
}
