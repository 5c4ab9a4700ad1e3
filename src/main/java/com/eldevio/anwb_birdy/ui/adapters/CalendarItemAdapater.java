/*
 * Shows calendar events in a RecyclerView with a name, a weekday-and-date line, a clock time, an
 * icon and a coloured type dot with a label. The adapter copies the list it is given once and
 * reports the tapped event to the listener passed to its constructor. Each ViewHolder looks up its
 * views once in its constructor, then rebinds them for every event and remembers that event for
 * click handling.
 */
package com.eldevio.anwb_birdy.ui.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.eldevio.anwb_birdy.api.models.calendar.CalendarEvent;
import com.eldevio.anwb_birdy.ui.adapters.callbacks.OnCalendarItemSelectedListener;
import com.eldevio.anwb_birdy.utils.Utils;
import com.eldevio.golfy.R;

import java.util.ArrayList;
import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public class CalendarItemAdapater extends RecyclerView.Adapter<CalendarItemAdapater.ViewHolder> {

    /**
     * Backend times carry a zone offset, the Z in the pattern; parseDateTime uses it to fix the
     * instant and returns the result in the device's default zone, so the printed date and time
     * are local to the device.
     */
    static DateTimeFormatter dateFormatBackend = DateTimeFormat.forPattern("yyyy-MM-dd'T'HH:mm:ssZ");
    /**
     * Weekday and month names come from the default locale; the day is always two digits, e.g. the
     * 5th prints as "05".
     */
    static DateTimeFormatter dateFormat = DateTimeFormat.forPattern("EEEE, dd MMMM");
    /**
     * 24-hour clock with two-digit fields, e.g. 7:05 in the evening prints "19:05".
     */
    static DateTimeFormatter timeFormat = DateTimeFormat.forPattern("HH:mm");
    /**
     * Copied once in the constructor; no method changes it afterwards.
     */
    private final ArrayList<CalendarEvent> mCalendarListItems = new ArrayList<>();
    private final OnCalendarItemSelectedListener onCalendarItemSelectedListener;

    public CalendarItemAdapater(List<CalendarEvent> calendarListItems, OnCalendarItemSelectedListener listener) {
        mCalendarListItems.addAll(calendarListItems);
        onCalendarItemSelectedListener = listener;
    }

    @Override
    public CalendarItemAdapater.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View itemView = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.list_item_calendar, viewGroup, false);
        return new ViewHolder(itemView, onCalendarItemSelectedListener);
    }

    @Override
    public void onBindViewHolder(CalendarItemAdapater.ViewHolder holder, int position) {
        final CalendarEvent calendarListItem = mCalendarListItems.get(position);
        holder.bindCalenderListItem(calendarListItem, position);
    }

    @Override
    public int getItemCount() {
        return mCalendarListItems.size();
    }

    public static final class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public final TextView textTitle;
        public final View typeView;
        public final TextView textSubtitle;
        public final TextView textTime;
        public final ImageView clubIcon;
        public final ImageView itemType;
        public final TextView textType;
        private final OnCalendarItemSelectedListener onCalendarItemSelectedListener;
        private CalendarEvent calendarListItem;
        private int pos;


        public ViewHolder(View itemView, OnCalendarItemSelectedListener listener) {
            super(itemView);
            itemView.setOnClickListener(this);

            textTitle = (TextView) itemView.findViewById(R.id.row_club_title);
            typeView = itemView.findViewById(R.id.club_typ_color);
            textSubtitle = (TextView) itemView.findViewById(R.id.row_club_subtitle);
            textTime = (TextView) itemView.findViewById(R.id.calendar_time);
            textType = (TextView) itemView.findViewById(R.id.calendar_type);
            clubIcon = (ImageView) itemView.findViewById(R.id.row_club_icon);
            itemType = (ImageView) itemView.findViewById(R.id.calendar_type_dot);
            onCalendarItemSelectedListener = listener;
        }

        /**
         * A null name or time clears the old text from a recycled row.
         */
        public void bindCalenderListItem(CalendarEvent calendarListItem, int position) {

            this.calendarListItem = calendarListItem;
            this.pos = position;
            int id = calendarListItem.getId();
            // The tag holds the event id as a boxed Integer, not a String.
            itemView.setTag(id);

            if (calendarListItem.getName() != null)
                textTitle.setText(calendarListItem.getName());
            else
                textTitle.setText(null);

            // Subtitle and time come from one parse, so a single time string fills both, e.g. an
            // evening event shows its weekday line and "19:05".
            if (calendarListItem.getTime() != null) {
                DateTime dateTime = dateFormatBackend.parseDateTime(calendarListItem.getTime());
                textSubtitle.setText(dateFormat.print(dateTime));
                textTime.setText(timeFormat.print(dateTime));
            } else {
                textSubtitle.setText(null);
                textTime.setText(null);
            }

            // Called on every bind with the current event's icon URL and the row's own context.
            Utils.loadImage(itemView.getContext(), calendarListItem.getIconImageUrl(), clubIcon);

            // The type must be non-null, since switching on a null String throws; only these four
            // values set the dot background, the label and its text colour.
            switch (calendarListItem.getType()) {
                case "activity":
                    itemType.setBackgroundResource(R.drawable.circle_activity);
                    textType.setText(R.string.activity);
                    textType.setTextColor(itemView.getResources().getColor(R.color.activity_dot));
                    break;
                case "lesson":
                    itemType.setBackgroundResource(R.drawable.circle_lesson);
                    textType.setText(R.string.lesson);
                    textType.setTextColor(itemView.getResources().getColor(R.color.lesson_dot));
                    break;
                case "competition":
                    itemType.setBackgroundResource(R.drawable.circle_competition);
                    textType.setText(R.string.competition);
                    textType.setTextColor(itemView.getResources().getColor(R.color.competition_dot));
                    break;
                case "reservation":
                    itemType.setBackgroundResource(R.drawable.circle_reservation);
                    textType.setText(R.string.reservation);
                    textType.setTextColor(itemView.getResources().getColor(R.color.reservation_dot));
                    break;
            }


        }

        @Override
        public void onClick(View v) {
            // With a null listener a tap does nothing.
            if (onCalendarItemSelectedListener != null)
                onCalendarItemSelectedListener.onCalendarEventSelected(calendarListItem);

        }
    }
}
