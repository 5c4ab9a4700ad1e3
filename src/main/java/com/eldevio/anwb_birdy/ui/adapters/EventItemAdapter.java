/*
 * Shows the user's events in a RecyclerView, where each entry is an activity event, a lesson or a
 * competition, chosen by its type code. The adapter copies the given items once, and every row is
 * built from one shared layout. A holder fills that layout on bind by switching on the type, and
 * it also shows a section header above the row when the item is flagged as a header. A click on a
 * row goes back through the same type switch to one of three listener callbacks, passing the
 * matching model object.
 */
package com.eldevio.anwb_birdy.ui.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eldevio.anwb_birdy.api.models.myevents.EventItem;
import com.eldevio.anwb_birdy.ui.adapters.callbacks.OnEventItemSelectedListener;
import com.eldevio.anwb_birdy.utils.Utils;
import com.eldevio.golfy.R;

import java.util.ArrayList;
import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public class EventItemAdapter extends RecyclerView.Adapter<EventItemAdapter.ViewHolder> {

    /**
     * All three types parse their start date with dateFormatBackendCompetitions, the pattern with
     * seconds and a zone offset. dateFormat prints the weekday, the day and the full month name,
     * and timeFormat prints a 24-hour clock, so a start at a quarter past two in the afternoon
     * shows as 14:15. parseDateTime converts the parsed instant to the default time zone, so the
     * printed day and time follow the device's zone rather than the offset in the string.
     */
    static DateTimeFormatter dateFormatBackend = DateTimeFormat.forPattern("YYYY-MM-dd'T'HH:mm:ss.SSSSSSZ");
    static DateTimeFormatter dateFormatBackendCompetitions = DateTimeFormat.forPattern("YYYY-MM-dd'T'HH:mm:ssZ");
    static DateTimeFormatter dateFormat = DateTimeFormat.forPattern("EEEE, dd MMMM");
    static DateTimeFormatter timeFormat = DateTimeFormat.forPattern("HH:mm");
    private OnEventItemSelectedListener onCalendarItemSelectedListener;
    /**
     * The adapter's own list: the constructor adds the caller's items into it, and no method here
     * changes it afterwards, so later changes to the caller's list are not shown.
     */
    private ArrayList<EventItem> mCalendarListItems = new ArrayList<>();

    public EventItemAdapter(List<EventItem> localActivitiesList, OnEventItemSelectedListener onEventItemSelectedListener) {
        mCalendarListItems.addAll(localActivitiesList);
        onCalendarItemSelectedListener = onEventItemSelectedListener;

    }

    private boolean isHeader(int position) {
        return mCalendarListItems.get(position).isHeader();
    }

    @Override
    public int getItemViewType(int position) {
        // Headers get view type 0 and other items get 1, which keeps header rows and plain rows in
        // separate recycling pools even though both inflate the same layout.
        return isHeader(position) ? 0 : 1;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // viewType is not consulted, because every row carries both the header block and the item
        // block, and bindCalenderListItem decides whether the header is visible.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_calendar, parent, false);
        return new ViewHolder(view, onCalendarItemSelectedListener);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        EventItem calendarListItem = mCalendarListItems.get(position);
        holder.bindCalenderListItem(calendarListItem, position);
    }

    @Override
    public int getItemCount() {
        return mCalendarListItems.size();
    }

    /**
     * Holds the row's views, found once per inflated layout, and the item last bound to it, which
     * onClick reads to choose the callback.
     */
    public static final class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public final TextView textTitle;
        public final TextView textSubtitle;
        public final TextView textType;
        public final ImageView clubIcon;
        public final ImageView itemType;
        public final TextView textTime;
        public final RelativeLayout header;
        public final TextView headerText;
        public final View typeView;
        private OnEventItemSelectedListener onCalendarItemSelectedListener;
        private EventItem calendarListItem;
        private int pos;

        public ViewHolder(View view, OnEventItemSelectedListener onCalendarItemSelectedListener) {
            super(view);
            // The holder itself handles clicks anywhere on the row.
            view.setOnClickListener(this);
            textTitle = (TextView) view.findViewById(R.id.row_club_title);
            typeView = (View) view.findViewById(R.id.club_typ_color);
            textSubtitle = (TextView) view.findViewById(R.id.row_club_subtitle);
            textTime = (TextView) view.findViewById(R.id.calendar_time);
            textType = (TextView) view.findViewById(R.id.calendar_type);
            clubIcon = (ImageView) view.findViewById(R.id.row_club_icon);
            itemType = (ImageView) view.findViewById(R.id.calendar_type_dot);
            header = (RelativeLayout) view.findViewById(R.id.header_layout);
            headerText = (TextView) view.findViewById(R.id.event_header);
            this.onCalendarItemSelectedListener = onCalendarItemSelectedListener;

        }

        public void bindCalenderListItem(EventItem calendarListItem, int pos) {
            this.calendarListItem = calendarListItem;
            this.pos = pos;

            // A recycled holder still shows the previous item's texts, so they are cleared before
            // the type switch fills them.
            textType.setVisibility(View.GONE);
            textTitle.setText(null);
            textSubtitle.setText(null);
            textTime.setText(null);
            // 1 = activity event, 2 = lesson, 3 = competition
            switch (calendarListItem.getType()) {
                case 1:
                    int id1 = calendarListItem.getActivityEvent().getId();
                    // Each case stores the model's numeric id as the row view's tag, replacing the
                    // tag from any earlier bind.
                    this.itemView.setTag(id1);
                    // A null name leaves the title empty, as it is cleared above; the same holds
                    // for the start date and the subtitle and time below.
                    if (calendarListItem.getActivityEvent().getName() != null) {
                        textTitle.setText(calendarListItem.getActivityEvent().getName());
                    }
                    if (calendarListItem.getActivityEvent().getStartDate() != null) {
                        DateTime date = null;
                        // A start date that does not match the pattern makes parseDateTime throw
                        // IllegalArgumentException, and this method does not catch it.
                        date = dateFormatBackendCompetitions.parseDateTime(calendarListItem.getActivityEvent().getStartDate());
                        textSubtitle.setText(dateFormat.print(date));
                        textTime.setText(timeFormat.print(date));
                    }
                    // The dot drawable, the label text, the label color and the icon all come from
                    // the type, and the icon URL goes to Utils.loadImage with the row's context.
                    itemType.setBackgroundResource(R.drawable.circle_activity);
                    textType.setText(R.string.activity);
                    textType.setTextColor(itemView.getResources().getColor(R.color.activity_dot));
                    Utils.loadImage(itemView.getContext(), calendarListItem.getActivityEvent().getIconImageUrl(), clubIcon);
                    // Only rows flagged as header show the header block, titled for their type;
                    // other rows hide it, which also undoes a header left visible by an earlier
                    // bind.
                    if (calendarListItem.isHeader()) {
                        header.setVisibility(View.VISIBLE);
                        headerText.setText(R.string.activity_events);
                    } else {
                        header.setVisibility(View.GONE);
                    }
                    break;
                case 2:
                    int id2 = calendarListItem.getLesson().getId();
                    this.itemView.setTag(id2);
                    if (calendarListItem.getLesson().getName() != null) {
                        textTitle.setText(calendarListItem.getLesson().getName());
                    }
                    if (calendarListItem.getLesson().getStartDate() != null) {
                        DateTime date = null;
                        date = dateFormatBackendCompetitions.parseDateTime(calendarListItem.getLesson().getStartDate());
                        textSubtitle.setText(dateFormat.print(date));
                        textTime.setText(timeFormat.print(date));
                    }
                    itemType.setBackgroundResource(R.drawable.circle_lesson);
                    textType.setText(R.string.lesson);
                    textType.setTextColor(itemView.getResources().getColor(R.color.lesson_dot));
                    Utils.loadImage(itemView.getContext(), calendarListItem.getLesson().getIconImageUrl(), clubIcon);
                    if (calendarListItem.isHeader()) {
                        header.setVisibility(View.VISIBLE);
                        headerText.setText(R.string.lesson_events);
                    } else {
                        header.setVisibility(View.GONE);
                    }
                    break;
                case 3:
                    int id = calendarListItem.getCompetition().getId();
                    this.itemView.setTag(id);
                    if (calendarListItem.getCompetition().getName() != null) {
                        textTitle.setText(calendarListItem.getCompetition().getName());
                    }
                    if (calendarListItem.getCompetition().getStartDate() != null) {
                        DateTime date = null;
                        date = dateFormatBackendCompetitions.parseDateTime(calendarListItem.getCompetition().getStartDate());
                        textSubtitle.setText(dateFormat.print(date));
                        textTime.setText(timeFormat.print(date));
                    }
                    itemType.setBackgroundResource(R.drawable.circle_competition);
                    textType.setText(R.string.competition);
                    textType.setTextColor(itemView.getResources().getColor(R.color.competition_dot));
                    Utils.loadImage(itemView.getContext(), calendarListItem.getCompetition().getIconImageUrl(), clubIcon);
                    if (calendarListItem.isHeader()) {
                        header.setVisibility(View.VISIBLE);
                        headerText.setText(R.string.competition_events);
                    } else {
                        header.setVisibility(View.GONE);
                    }
                    break;
            }
        }

        @Override
        public void onClick(View v) {

            // Dispatch follows the item last bound. A type outside 1 to 3 or a null listener makes
            // the click do nothing.
            switch (calendarListItem.getType()) {
                case 1:
                    if (onCalendarItemSelectedListener != null)
                        onCalendarItemSelectedListener.onActivityEventSelected(calendarListItem.getActivityEvent());
                    break;
                case 2:
                    if (onCalendarItemSelectedListener != null)
                        onCalendarItemSelectedListener.onLessonSelected(calendarListItem.getLesson());
                    break;
                case 3:
                    if (onCalendarItemSelectedListener != null)
                        onCalendarItemSelectedListener.onCompetitionSelected(calendarListItem.getCompetition());
                    break;
            }
        }
    }
}
