/*
 * Lists booking events in a RecyclerView, showing title, subtitle, start date, a start-to-end time
 * range, a participant count and a cancelled marker for each row. Events come from the constructor
 * and can be appended with addEvents or replaced with setEventsList; both call
 * notifyDataSetChanged so the list redraws. Rows are styled by entity type: "reservation" rows
 * restore the layout's original title colour and show a fixed maximum of 4, while every other type
 * shows the event's own maximum and a light blue title. Clicks pass the row's position and event
 * to the callback.
 */
package com.eldevio.anwb_birdy.ui.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.eldevio.anwb_birdy.api.models.events.Event;
import com.eldevio.anwb_birdy.ui.adapters.callbacks.OnListitemClickCallback;
import com.eldevio.anwb_birdy.utils.DateUtils;
import com.eldevio.anwb_birdy.utils.Utils;
import com.eldevio.golfy.R;

import java.util.ArrayList;
import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public class BookingsAdapter extends RecyclerView.Adapter<BookingsAdapter.ViewHolder> {

    static DateTimeFormatter dateFormat = DateTimeFormat.forPattern("dd MMMM YYYY");
    /**
     * Backend start and end strings must match this pattern exactly, with no zone offset, or
     * parseDateTime throws while a row is being bound.
     */
    static DateTimeFormatter dateFormatBackend = DateTimeFormat.forPattern("yyyy-MM-dd'T'HH:mm:ss");
    private List<Event> data = new ArrayList<>();
    private OnListitemClickCallback onListitemClickCalback;
    private Context mContext;


    /**
     * A null list starts the adapter empty instead of failing.
     */
    public BookingsAdapter(List<Event> objects, Context context, OnListitemClickCallback onListitemClickCalback) {
        if (objects != null)
            this.data.addAll(objects);
        else
            this.data.clear();

        this.onListitemClickCalback = onListitemClickCalback;
        mContext = context;
    }

    /**
     * Appends after the current events instead of replacing them; eventsToAdd must not be null.
     */
    public void addEvents(List<Event> eventsToAdd) {
        if (data == null)
            data = new ArrayList<>();
        data.addAll(eventsToAdd);
        notifyDataSetChanged();
    }

    @Override
    public BookingsAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.booking_item, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(BookingsAdapter.ViewHolder holder, int position) {
        Event item = data.get(position);
        holder.bindEvent(item, position, onListitemClickCalback, mContext);
    }

    /**
     * RecyclerView uses this only when stable ids are enabled on the adapter.
     */
    @Override
    public long getItemId(int position) {
        return (data.get(position).getId());
    }

    @Override
    public int getItemCount() {
        return (data.size() < 0) ? 1 : (data.size());
    }

    /**
     * Clears and refills the adapter's own list, so the caller's list is copied, not kept.
     */
    public void setEventsList(List<Event> events) {
        data.clear();
        data.addAll(events);
        notifyDataSetChanged();
    }

    public static final class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView title, subtitle, date, participants, startTime, cancelled;
        public Event event;
        public int pos, titleColor;
        public ImageView image;
        private OnListitemClickCallback onListitemClickCalback;

        public ViewHolder(View vi) {
            super(vi);
            itemView.setOnClickListener(this);
            title = (TextView) vi.findViewById(R.id.booking_title);
            // Captured once from the freshly inflated layout so reservation rows can restore it
            // after a recycled holder was tinted light blue.
            titleColor = title.getCurrentTextColor();
            subtitle = (TextView) vi.findViewById(R.id.booking_subtitle);
            date = (TextView) vi.findViewById(R.id.booking_date);
            startTime = (TextView) vi.findViewById(R.id.booking_time);
            image = (ImageView) vi.findViewById(R.id.booking_image);
            cancelled = (TextView) vi.findViewById(R.id.booking_cancelled);
            participants = (TextView) vi.findViewById(R.id.booking_participants_number);
        }

        /**
         * Sets every view on each call, because holders are recycled and would otherwise keep the
         * previous event's text, colour, icon or cancelled marker.
         */
        public void bindEvent(final Event event,
                              final int pos,
                              final OnListitemClickCallback onListitemClickCalback,
                              Context mContext) {
            this.event = event;
            final String id = event.getTitle();
            this.pos = pos;
            this.onListitemClickCalback = onListitemClickCalback;
            itemView.setTag(id);

            title.setText(event.getTitle());
            subtitle.setText(event.getSubTitle());

            DateTime startDateTime = dateFormatBackend.parseDateTime(event.getStartDate());
            int hourStart = startDateTime.getHourOfDay();
            int minutesStart = startDateTime.getMinuteOfHour();

            date.setText(dateFormat.print(startDateTime));
            // With no end date the range defaults to one hour later, e.g. 9:30 gives "9:30 -
            // 10:30"; the hour wraps past midnight, so 23:15 gives 0:15.
            int hourEnd = (hourStart + 1) % 24;
            int minutesEnd = minutesStart;

            if (event.getEndDate() != null) {
                final DateTime endDateTime = dateFormatBackend.parseDateTime(event.getEndDate());
                hourEnd = endDateTime.getHourOfDay();
                minutesEnd = endDateTime.getMinuteOfHour();
            }

            Integer participantsCount = event.getParticipantCount();

            // The entity type must be non-null here; any value other than "reservation" takes the
            // lesson-style branch.
            if (event.getEntityType().equals("reservation")) {
                title.setTextColor(titleColor);
                // A null or empty icon URL falls back to the bundled reservation icon; otherwise
                // the image is loaded from the URL.
                if (event.getIconImageUrl() == null || event.getIconImageUrl().equals("")) {
                    image.setImageResource(R.drawable.icon_booking_reservation);
                } else {
                    Utils.loadImageRoundedCorners(mContext, event.getIconImageUrl(), image);
                }

                // Singular label only for exactly one participant, e.g. 1 gives "1 / 4 " plus the
                // singular string and 3 gives "3 / 4 " plus the plural.
                if (participantsCount == 1)
                    participants.setText(event.getParticipantCount() + " / 4 " + mContext.getResources().getString(R.string.booking_list_player));
                else
                    participants.setText(event.getParticipantCount() + " / 4 " + mContext.getResources().getString(R.string.booking_list_players));
            } else {

                if (event.getIconImageUrl() == null || event.getIconImageUrl().equals("")) {
                    image.setImageResource(R.drawable.icon_booking_igolf_lesson);
                } else {
                    Utils.loadImageRoundedCorners(mContext, event.getIconImageUrl(), image);
                }

                // Same wording as above, but the maximum comes from the event, e.g. 2 of 6 gives
                // "2 / 6 " plus the plural string.
                if (participantsCount == 1)
                    participants.setText(participantsCount + " / " + (event.getMaxParticipants()) + " " + mContext.getResources().getString(R.string.booking_list_player));
                else
                    participants.setText(participantsCount + " / " + (event.getMaxParticipants()) + " " + mContext.getResources().getString(R.string.booking_list_players));

                title.setTextColor(mContext.getResources().getColor(R.color.light_blue_text));
            }

            // Only the value 1 shows the marker; any other value hides it with GONE so it takes no
            // space.
            if (event.getCancelled() == 1) {
                cancelled.setVisibility(View.VISIBLE);
                cancelled.setText(mContext.getResources().getString(R.string.cancelled));
            } else {
                cancelled.setVisibility(View.GONE);
            }


            // Hours are printed as plain numbers and the minutes pass through
            // DateUtils.correctMinutes, e.g. a start hour of 9 appears as "9:".
            startTime.setText(hourStart + ":" + DateUtils.correctMinutes(minutesStart) + " - " + hourEnd + ":" + DateUtils.correctMinutes(minutesEnd));
        }

        @Override
        public void onClick(View v) {
            // Taps on a holder that has never been bound are ignored.
            if (event != null) {
                onListitemClickCalback.onListItemSelected(pos, event);
            }
        }
    }
}
