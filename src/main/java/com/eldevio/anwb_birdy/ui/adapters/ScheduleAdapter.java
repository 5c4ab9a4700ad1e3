/*
 * Shows a golf pro's schedule as a list of expandable cards, one per time block, and passes the
 * actions on each card to a ScheduleCallback. The adapter holds the block list, the pro id and the
 * callback. onCreateViewHolder gives the callback to each new ViewHolder, and onBindViewHolder
 * hands one block and the pro id to bindView. bindView resets the recycled views, parses the
 * block's start and end times, and picks a card builder by the block's type. The lesson builders
 * also start an API lookup whose answer later decides which of the book, cancel and look actions
 * appear, and taps on those actions come back through the holder's onClick.
 */
package com.eldevio.anwb_birdy.ui.adapters;

import android.content.Context;
import android.content.res.Resources;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eldevio.anwb_birdy.api.ApiManager;
import com.eldevio.anwb_birdy.api.callbacks.AppointmentCallback;
import com.eldevio.anwb_birdy.api.exceptions.ApiError;
import com.eldevio.anwb_birdy.api.models.schedule.TimeBlock;
import com.eldevio.anwb_birdy.api.models.schedule.appointment.AppointmentInfo;
import com.eldevio.anwb_birdy.api.models.schedule.appointment.Booker;
import com.eldevio.anwb_birdy.helpers.Currency.CurrencyTypeString;
import com.eldevio.anwb_birdy.ui.adapters.callbacks.ScheduleCallback;
import com.eldevio.anwb_birdy.util.ViewUtils;
import com.eldevio.anwb_birdy.utils.TypeFaces;
import com.eldevio.anwb_birdy.utils.Utils;
import com.eldevio.golfy.R;

import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

/**
 * RecyclerView adapter with a single view type: every row inflates the same item layout, and the
 * content of each card is decided entirely at bind time from the block's type.
 */
public class ScheduleAdapter extends RecyclerView.Adapter<ScheduleAdapter.ViewHolder> {
    /**
     * Kept as the reference the constructor received, not copied, so item count and binding read
     * whatever that list holds when the RecyclerView asks.
     */
    private List<TimeBlock> mTimeblocks;
    /**
     * Sent unchanged to every holder on each bind, where it becomes part of the appointment lookup
     * request.
     */
    private int mGolfProId;
    /**
     * May be null; every place that reports an action checks for null before calling it.
     */
    private ScheduleCallback mScheduleCallback;

    /**
     * Stores all three arguments as given, with no null checks. A null list fails only later, when
     * getItemCount or onBindViewHolder is called.
     */
    public ScheduleAdapter(int golfProId, List<TimeBlock> timeblockList, ScheduleCallback scheduleCallback) {
        mGolfProId = golfProId;
        mTimeblocks = timeblockList;
        mScheduleCallback = scheduleCallback;
    }

    /**
     * Owns one card's views and the block currently bound to it. Because RecyclerView reuses
     * holders, every bind must undo what earlier binds showed; tempHideAll, collapse and the
     * listener resets in bindView do that.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private View firstDivider;
        private RelativeLayout header;
        private RelativeLayout body;
        /**
         * Same callback object the adapter holds; it is used by the action buttons and by the
         * header tap on bookable slots.
         */
        private ScheduleCallback mScheduleCallback;
        private TextView title;
        private TextView subTitle;
        private TextView price;
        private TextView participants;
        private TextView lessonType;
        private TextView lessonTypeTitle;
        private TextView description;
        private TextView descriptionTitle;
        private TextView extraParticipants;
        private TextView noteTitle;
        private TextView note;
        private TextView paymentTitle;
        private TextView payment;
        private TextView paymentTypeTitle;
        private TextView paymentType;
        private TextView bookLesson;
        private TextView cancelLesson;
        private TextView lookLesson;
        private TextView unBlockSlot;
        private TextView editLesson;
        private ImageView participant1;
        private ImageView participant2;
        private ImageView participant3;
        private ImageView paymentParticipant1;
        private ImageView paymentParticipant2;
        private ImageView paymentParticipant3;
        private ImageView expandBtn;
        private ImageView expandBottomBtn;
        private FrameLayout holderParticipant1;
        private FrameLayout holderParticipant2;
        private FrameLayout holderParticipant3;
        private Resources resources;
        private Context context;

        /**
         * The block currently bound, replaced on each bindView. Click handlers read it when the
         * tap happens, and the async lookup compares against it to detect rebinding.
         */
        private TimeBlock timeblock;
        private int golfProId;

        /**
         * Formats only hour and minute in 24-hour form for the subtitle time range.
         */
        private DateTimeFormatter timeFormat = DateTimeFormat.forPattern("HH:mm");
        /**
         * Parses the backend's start and end strings. The pattern has no zone or fraction part, so
         * a string that carries either makes parseDateTime throw IllegalArgumentException during
         * bind.
         */
        private DateTimeFormatter dateFormatBackend = DateTimeFormat.forPattern("YYYY-MM-dd'T'HH:mm:ss");
        private DateTime mToday = DateTime.now();
        /**
         * Start and end of the bound block, set on each bind. The start decides whether past-only
         * or future-only actions show, including inside the lookup callback.
         */
        private DateTime mStartDate;
        private DateTime mEndDate;

        /**
         * Looks up every view once and reuses the references for the life of the holder, so bind
         * never searches the view tree again.
         */
        public ViewHolder(View itemView, ScheduleCallback scheduleCallback) {
            super(itemView);
            context = itemView.getContext();
            resources = context.getResources();
            mScheduleCallback = scheduleCallback;

            firstDivider = itemView.findViewById(R.id.first_divider);
            header = (RelativeLayout) itemView.findViewById(R.id.header);
            body = (RelativeLayout) itemView.findViewById(R.id.body);
            title = (TextView) itemView.findViewById(R.id.schedule_title);
            subTitle = (TextView) itemView.findViewById(R.id.schedule_date);
            price = (TextView) itemView.findViewById(R.id.schedule_price);
            participants = (TextView) itemView.findViewById(R.id.schedule_participants);
            lessonType = (TextView) itemView.findViewById(R.id.schedule_lesson_type);
            lessonTypeTitle = (TextView) itemView.findViewById(R.id.schedule_lesson_type_title);
            description = (TextView) itemView.findViewById(R.id.schedule_description);
            descriptionTitle = (TextView) itemView.findViewById(R.id.schedule_description_title);
            extraParticipants = (TextView) itemView.findViewById(R.id.schedule_extra_participants);
            noteTitle = (TextView) itemView.findViewById(R.id.schedule_note_title);
            note = (TextView) itemView.findViewById(R.id.schedule_note);
            paymentTitle = (TextView) itemView.findViewById(R.id.schedule_payed_title);
            payment = (TextView) itemView.findViewById(R.id.schedule_payed);
            paymentTypeTitle = (TextView) itemView.findViewById(R.id.schedule_payment_type_title);
            paymentType = (TextView) itemView.findViewById(R.id.schedule_payment_type);
            bookLesson = (TextView) itemView.findViewById(R.id.schedule_action_book_lesson);
            cancelLesson = (TextView) itemView.findViewById(R.id.schedule_action_cancel_lesson);
            lookLesson = (TextView) itemView.findViewById(R.id.schedule_action_look_lesson);
            unBlockSlot = (TextView) itemView.findViewById(R.id.schedule_action_deblock_slot);
            editLesson = (TextView) itemView.findViewById(R.id.schedule_action_edit);
            participant1 = (ImageView) itemView.findViewById(R.id.schedule_participant_1);
            participant2 = (ImageView) itemView.findViewById(R.id.schedule_participant_2);
            participant3 = (ImageView) itemView.findViewById(R.id.schedule_participant_3);
            paymentParticipant1 = (ImageView) itemView.findViewById(R.id.paiment_participant_1);
            paymentParticipant2 = (ImageView) itemView.findViewById(R.id.paiment_participant_2);
            paymentParticipant3 = (ImageView) itemView.findViewById(R.id.paiment_participant_3);
            expandBtn = (ImageView) itemView.findViewById(R.id.schedule_expand_btn);
            expandBottomBtn = (ImageView) itemView.findViewById(R.id.schedule_bottom_expand_btn);
            holderParticipant1 = (FrameLayout) itemView.findViewById(R.id.schedule_participant_1_holder);
            holderParticipant2 = (FrameLayout) itemView.findViewById(R.id.schedule_participant_2_holder);
            holderParticipant3 = (FrameLayout) itemView.findViewById(R.id.schedule_participant_3_holder);

            // Set font typeface
            title.setTypeface(TypeFaces.robotoLight);
            subTitle.setTypeface(TypeFaces.robotoRegular);
            price.setTypeface(TypeFaces.robotoLight);
            participants.setTypeface(TypeFaces.robotoLight);
            lessonType.setTypeface(TypeFaces.robotoRegular);
            lessonTypeTitle.setTypeface(TypeFaces.robotoMedium);
            description.setTypeface(TypeFaces.robotoRegular);
            descriptionTitle.setTypeface(TypeFaces.robotoMedium);
            extraParticipants.setTypeface(TypeFaces.robotoRegular);
            bookLesson.setTypeface(TypeFaces.robotoMedium);
            cancelLesson.setTypeface(TypeFaces.robotoMedium);
            lookLesson.setTypeface(TypeFaces.robotoMedium);
            unBlockSlot.setTypeface(TypeFaces.robotoMedium);
            editLesson.setTypeface(TypeFaces.robotoMedium);
            noteTitle.setTypeface(TypeFaces.robotoMedium);
            note.setTypeface(TypeFaces.robotoRegular);
            paymentTypeTitle.setTypeface(TypeFaces.robotoMedium);
            paymentType.setTypeface(TypeFaces.robotoRegular);
            paymentTitle.setTypeface(TypeFaces.robotoMedium);
            payment.setTypeface(TypeFaces.robotoRegular);

            // Both chevrons and, for lesson cards, the header share toggleExpandView, so the card
            // can be opened from the top and closed from the bottom even while expand hides the
            // top chevron.
            expandBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    toggleExpandView();
                }
            });

            expandBottomBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    toggleExpandView();
                }
            });

            // The five action buttons and three avatars all route to this holder's onClick, which
            // tells them apart by view id.
            bookLesson.setOnClickListener(this);
            cancelLesson.setOnClickListener(this);
            lookLesson.setOnClickListener(this);
            unBlockSlot.setOnClickListener(this);
            editLesson.setOnClickListener(this);
            participant1.setOnClickListener(this);
            participant2.setOnClickListener(this);
            participant3.setOnClickListener(this);

            // Chevron and divider start out matching whatever visibility the layout gives the
            // body; bindView sets collapsed state again on every bind anyway.
            if (body.getVisibility() == View.GONE) {
                firstDivider.setVisibility(View.VISIBLE);
                expandBtn.setImageResource(R.drawable.ic_chevron_down_grey600_24dp);
                expandBtn.setVisibility(View.VISIBLE);
            } else {
                firstDivider.setVisibility(View.GONE);
                expandBtn.setImageResource(R.drawable.ic_chevron_up_grey600_24dp);
                expandBtn.setVisibility(View.GONE);
            }

            // Text is set once here because it never changes per block, unlike the book, look and
            // unblock labels, which are set on each bind.
            cancelLesson.setText(resources.getString(R.string.cancel_lesson).toUpperCase());
        }

        /**
         * Must run on the main thread on every bind, since it writes views directly and starts a
         * lookup whose callback writes them again later.
         */
        public void bindView(TimeBlock timeblock, int golfProId) {
            this.timeblock = timeblock;
            this.golfProId = golfProId;
            // Body is forced hidden first so that collapse and the later toggle state begin from
            // closed, whatever a previous bind left open.
            body.setVisibility(View.GONE);

            // Will hide for default
            tempHideAll();
            // tempHideAll hides every optional widget, and the card builders below then show only
            // what this block needs. Without this step a recycled holder would show a past block's
            // price, avatars or buttons.
            collapse();

            // The chevron listener and the header listener are reset here because builders for
            // earlier blocks may have replaced them. Clearing the header stops a slot that was
            // once available from still booking when tapped after rebinding.
            expandBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    toggleExpandView();
                }
            });
            // Available future slots and lesson cards set a header listener again; blocked,
            // past-available and unknown types leave the header without one.
            header.setOnClickListener(null);

            // Both strings must match dateFormatBackend; a null or malformed value throws here and
            // interrupts the bind before any type-specific content is set.
            mStartDate = dateFormatBackend.parseDateTime(timeblock.getStartDate());
            mEndDate = dateFormatBackend.parseDateTime(timeblock.getEndDate());

            // For example, a block running from half past nine to half past ten shows "09:30 -
            // 10:30".
            String dateText = timeFormat.print(mStartDate) + " - " + timeFormat.print(mEndDate);
            subTitle.setText(dateText);

            // 0 available, 1 private, 2 group, 3 cursus, 4 blocked
            switch(timeblock.getType()) {
                // Available slots do not touch the appointment; only types 1 to 3 call
                // getAppointment and assume it is non-null.
                case 0:
                    createAvailableCard(context);
                    break;
                // Private lessons offer cancel only before the start time, and the edit action
                // stays hidden whichever way the start time falls.
                case 1:
                    if(mStartDate.isBeforeNow()){
                        cancelLesson.setVisibility(View.GONE);
                    } else {
                        cancelLesson.setVisibility(View.VISIBLE);
                    }
                    // The lookup callback can later override the cancel visibility set here, once
                    // it knows whether the active user is among the bookers.
                    if(mStartDate.isBeforeNow()){
                        editLesson.setVisibility(View.GONE);
                    } else {
                        editLesson.setVisibility(View.GONE);
                    }
                    createPrivateCard(context);

                    break;
                // Group lessons use the same cancel and edit rules as private ones; only the title
                // text and color differ.
                case 2:
                    if(mStartDate.isBeforeNow()){
                        editLesson.setVisibility(View.GONE);
                    } else {
                        editLesson.setVisibility(View.GONE);
                    }
                    if(mStartDate.isBeforeNow()){
                        cancelLesson.setVisibility(View.GONE);
                    } else {
                        cancelLesson.setVisibility(View.VISIBLE);
                    }
                    createGroupCard(context);

                    break;
                // Same visibility rules as group lessons, with the cursus title and color.
                case 3:
                    if(mStartDate.isBeforeNow()){
                        editLesson.setVisibility(View.GONE);
                    } else {
                        editLesson.setVisibility(View.GONE);
                    }
                    if(mStartDate.isBeforeNow()){
                        cancelLesson.setVisibility(View.GONE);
                    } else {
                        cancelLesson.setVisibility(View.VISIBLE);
                    }
                    createCursusCard(context);

                    break;
                // Blocked slots get no price, participants or lookup, only a title and the unblock
                // action.
                case 4:
                    createBlockCard(context);
                    break;
                // Any other type gets only the time range set above.
                default:
            }
        }

        /**
         * Past slots are labeled unavailable with the blocked color and offer no action; future
         * slots are labeled available and offer booking.
         */
        private void createAvailableCard(Context context) {
            if (mStartDate.isBeforeNow()) {
                title.setText(resources.getString(R.string.schedule_unavailable));
                title.setTextColor(resources.getColor(R.color.schedule_blocked));
            } else {
                title.setText(resources.getString(R.string.schedule_available));
                title.setTextColor(resources.getColor(R.color.schedule_available));
            }
            // The chevron is hidden in both branches, so an available card cannot be expanded from
            // the top.
            if(mStartDate.isBeforeNow()){
                expandBtn.setVisibility(View.GONE);
                bookLesson.setVisibility(View.GONE);
                editLesson.setVisibility(View.GONE);
            } else {
                expandBtn.setVisibility(View.GONE);
                bookLesson.setVisibility(View.VISIBLE);
                editLesson.setVisibility(View.GONE);
                bookLesson.setText(context.getString(R.string.lesson).toUpperCase());
                // Tapping the header books the slot.
                header.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Does the same as the book button: the bound block is passed on, and
                        // nothing happens if no callback was given.
                        if (mScheduleCallback != null) {
                            mScheduleCallback.onScheduleBookLesson(timeblock);
                        }
                    }
                });
            }

        }

        /**
         * Fills in the header from the block's own appointment data right away, then fills in
         * lesson type, participant count and action buttons once the lookup answers.
         */
        private void createPrivateCard(Context context) {
            setTitle(timeblock, context.getString(R.string.private_lesson), resources.getColor(R.color.primaryColor));
            setTimeBlockPrice();
            setTimeBlockDescription();
            // The avatar count comes from the block's appointment, while the "n/max" text comes
            // later from the lookup's booker list, so the two can come from different sources.
            setParticipantsView(timeblock.getAppointment().getParticipantCount());
            // Sends a network request on every bind of a lesson card, including each time a
            // scrolled-away card comes back.
            getAppointmentInfo();
            // Lesson cards let the whole header toggle the body, unlike available cards, where the
            // header books.
            header.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    toggleExpandView();
                }
            });
            expandBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    toggleExpandView();
                }
            });
        }

        /**
         * Same steps as createPrivateCard, with group title text and color.
         */
        private void createGroupCard(Context context) {
            setTitle(timeblock, context.getString(R.string.grouplesson), resources.getColor(R.color.schedule_group));
            setTimeBlockPrice();
            setTimeBlockDescription();
            setParticipantsView(timeblock.getAppointment().getParticipantCount());
            getAppointmentInfo();
            header.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    toggleExpandView();
                }
            });
            expandBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    toggleExpandView();
                }
            });
        }

        /**
         * Same steps as createPrivateCard, with cursus title text and color.
         */
        private void createCursusCard(Context context) {
            setTitle(timeblock, context.getString(R.string.cursuslesson), resources.getColor(R.color.schedule_cursus));
            setTimeBlockPrice();
            setTimeBlockDescription();
            setParticipantsView(timeblock.getAppointment().getParticipantCount());
            getAppointmentInfo();
            header.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    toggleExpandView();
                }
            });
            expandBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    toggleExpandView();
                }
            });
        }

        /**
         * An empty label is shown as-is, unlike in setTitle.
         */
        private void createBlockCard(Context context) {
            // The unblock label is set on each bind because the button is hidden again by
            // tempHideAll.
            unBlockSlot.setVisibility(View.VISIBLE);
            unBlockSlot.setText(context.getString(R.string.unlock_time_slot).toUpperCase());

            // A null label falls back to the blocked string.
            if (timeblock.getLabel() != null) {
                title.setText(timeblock.getLabel());
            } else {
                title.setText(context.getString(R.string.schedule_blocked));
            }
            title.setTextColor(resources.getColor(R.color.schedule_blocked));
        }

        /**
         * Fires an async fetch on every bind, and the callback writes into this holder's views when
         * it returns. If the holder has been rebound to another block by then, the result is
         * dropped, so any change here must keep that in mind.
         */
        private void getAppointmentInfo() {
            // Captured so the callback can compare by identity against the block bound at the time
            // the answer arrives.
            final TimeBlock requestedBlock = timeblock;
            // Get time_block info
            ApiManager.getInstance().getAppointmentById(golfProId, timeblock.getAppointment().getId(), new AppointmentCallback() {
                @Override
                public void onAppointmentRetrived(AppointmentInfo appointmentInfo) {
                    // Identity, not equality, is compared, so rebinding to an equal but different
                    // TimeBlock object also drops the result.
                    if (timeblock != requestedBlock) {
                        return;
                    }
                    // Lesson type
                    if (appointmentInfo.getLessonType() != null && appointmentInfo.getLessonType().getName() != null) {
                        lessonType.setVisibility(View.VISIBLE);
                        lessonTypeTitle.setVisibility(View.VISIBLE);
                        lessonTypeTitle.setText(context.getString(R.string.lessontype) + ":");
                        lessonType.setText(appointmentInfo.getLessonType().getName());
                    }

                    // Participants
                    if (appointmentInfo.getBookers().size() > 0) {
                        participants.setVisibility(View.VISIBLE);
                        // For example, two bookers on a lesson with room for four shows "2/4"
                        // followed by the participants string.
                        participants.setText(appointmentInfo.getBookers().size() + "/" + appointmentInfo.getMaxParticipants() + " " + resources.getString(R.string.participants));
                        // Each booker that is not the active user rewrites the book and cancel
                        // visibility, so the last such booker decides unless the active user is
                        // found first. For example, with bookers [other, active] on a future
                        // lesson, the first pass shows book and the second hides it, shows cancel
                        // and look, then returns.
                        for (Booker booker : appointmentInfo.getBookers()) {
                            // Reaching the active user ends processing at once through return, so
                            // any later bookers are not looked at.
                            if (booker.getActiveUser() == 1) {
                                bookLesson.setVisibility(View.GONE);
                                // A booked lesson in the past can still be viewed but no longer
                                // cancelled; before the start it can be both cancelled and viewed.
                                if(mStartDate.isBeforeNow()){
                                    cancelLesson.setVisibility(View.GONE);
                                    lookLesson.setVisibility(View.VISIBLE);
                                    lookLesson.setText(resources.getString(R.string.look_lesson).toUpperCase());
                                    return;
                                } else {
                                    cancelLesson.setVisibility(View.VISIBLE);
                                    lookLesson.setVisibility(View.VISIBLE);
                                    lookLesson.setText(resources.getString(R.string.look_lesson).toUpperCase());
                                    return;
                                }
                            } else {
                                // A full lesson hides both book and cancel whatever the start
                                // time; the test is equality, so a count above the maximum falls
                                // into the branch below.
                                if(appointmentInfo.getBookers().size() == appointmentInfo.getMaxParticipants()){
                                    bookLesson.setVisibility(View.GONE);
                                    cancelLesson.setVisibility(View.GONE);
                                } else {
                                    // With spaces left, booking is offered only before the start
                                    // time.
                                    if(mStartDate.isBeforeNow()){
                                        bookLesson.setVisibility(View.GONE);
                                        cancelLesson.setVisibility(View.GONE);
                                    } else {
                                        bookLesson.setVisibility(View.VISIBLE);
                                        bookLesson.setText(resources.getString(R.string.book_lesson).toUpperCase());
                                        cancelLesson.setVisibility(View.GONE);
                                    }
                                }
                            }
                        }
                    } else {
                        // With no bookers yet, booking is offered only before the start time, and
                        // cancel is never offered.
                        if(mStartDate.isBeforeNow()){
                            bookLesson.setVisibility(View.GONE);
                            cancelLesson.setVisibility(View.GONE);
                        } else {
                            bookLesson.setVisibility(View.VISIBLE);
                            bookLesson.setText(resources.getString(R.string.book_lesson).toUpperCase());
                            cancelLesson.setVisibility(View.GONE);
                        }
                    }
                }

                @Override
                public void onApiError(ApiError apiError) {
                    // Errors leave the card in the state bind already set, so lesson type,
                    // participant count and the book, look or cancel choice made by the callback
                    // never appear.
                    Utils.checkUserPermission(apiError, context);
                }
            });
        }

        @Override
        public void onClick(View view) {
            // Each action reports the block bound at the time of the tap, not at the time the
            // listener was set. Clicks on the avatars also reach this method but match no case, so
            // they do nothing.
            switch (view.getId()) {
                case R.id.schedule_action_book_lesson:
                    if (mScheduleCallback != null) {
                        mScheduleCallback.onScheduleBookLesson(timeblock);
                    }
                    break;
                // This button is shown only before the start time, by bindView or the lookup
                // callback, so cancel requests come only from future lessons.
                case R.id.schedule_action_cancel_lesson:
                    if (mScheduleCallback != null) {
                        mScheduleCallback.onCancelLesson(timeblock);
                    }
                    break;
                case R.id.schedule_action_look_lesson:
                    if (mScheduleCallback != null) {
                        mScheduleCallback.onScheduleLookLesson(timeblock);
                    }
                    break;
                case R.id.schedule_action_edit:
                    if (mScheduleCallback != null) {
                        mScheduleCallback.onScheduleEditLesson(timeblock);
                    }
                    break;
                case R.id.schedule_action_deblock_slot:
                    if (mScheduleCallback != null) {
                        mScheduleCallback.onUnlockTimeSlot(timeblock);
                    }
                    break;
            }
        }

        /**
         * Used only by the lesson cards. Both a null and an empty label fall back to the given
         * type title, and the color is applied either way.
         */
        private void setTitle(TimeBlock timeblock, String titleText, int color) {
            if (timeblock.getLabel() != null) {
                if (!timeblock.getLabel().equals("")) {
                    title.setText(timeblock.getLabel());
                } else {
                    title.setText(titleText);
                }
            } else {
                title.setText(titleText);
            }

            title.setTextColor(color);
        }

        /**
         * A null description keeps both views hidden from tempHideAll; an empty one shows the
         * title with blank text.
         */
        private void setTimeBlockDescription() {
            if (timeblock.getAppointment().getDescription() != null) {
                description.setVisibility(View.VISIBLE);
                descriptionTitle.setVisibility(View.VISIBLE);
                description.setText(timeblock.getAppointment().getDescription());
                descriptionTitle.setText(context.getString(R.string.description) + ":");
            }
        }

        /**
         * The symbol comes from the default currency type, not from the appointment, so every card
         * shows the same symbol in front of the formatted price.
         */
        private void setTimeBlockPrice() {
            // The symbol is joined directly to the formatted price with no space.
            String mCurrencySymbol = CurrencyTypeString.getCurrencySymbolForCurrencyType(CurrencyTypeString.getDefaultCurrencyType());
            price.setVisibility(View.VISIBLE);
            price.setText(mCurrencySymbol + timeblock.getAppointment().getPriceFormatted());
        }

        /**
         * Shows one avatar per participant up to three. Zero or negative counts show none, and
         * more than three shows all three plus a count of the rest.
         */
        private void setParticipantsView(int nrOfParticipants) {
            if (nrOfParticipants == 1) {
                participant1.setVisibility(View.VISIBLE);
                holderParticipant1.setVisibility(View.VISIBLE);
            } else if (nrOfParticipants == 2) {
                participant1.setVisibility(View.VISIBLE);
                participant2.setVisibility(View.VISIBLE);
                holderParticipant1.setVisibility(View.VISIBLE);
                holderParticipant2.setVisibility(View.VISIBLE);
            } else if (nrOfParticipants == 3) {
                participant1.setVisibility(View.VISIBLE);
                participant2.setVisibility(View.VISIBLE);
                participant3.setVisibility(View.VISIBLE);
                holderParticipant1.setVisibility(View.VISIBLE);
                holderParticipant2.setVisibility(View.VISIBLE);
                holderParticipant3.setVisibility(View.VISIBLE);
            }

            // For example, five participants show three avatars and "+ 2".
            if (nrOfParticipants > 3) {
                participant1.setVisibility(View.VISIBLE);
                participant2.setVisibility(View.VISIBLE);
                participant3.setVisibility(View.VISIBLE);
                holderParticipant1.setVisibility(View.VISIBLE);
                holderParticipant2.setVisibility(View.VISIBLE);
                holderParticipant3.setVisibility(View.VISIBLE);
                extraParticipants.setVisibility(View.VISIBLE);
                extraParticipants.setText("+ " + String.valueOf(nrOfParticipants - 3));
            }
        }

        /**
         * Uses the body's visibility as the only record of whether the card is open, so anything
         * else that hides or shows the body changes what the next toggle does.
         */
        private void toggleExpandView() {

            if (body.getVisibility() == View.GONE) {
                expand();
            } else {
                collapse();
            }
        }

        /**
         * Shows the top chevron pointing down and the divider, and leaves hiding the body itself
         * to ViewUtils.collapse.
         */
        private void collapse() {
            expandBtn.setVisibility(View.VISIBLE);
            expandBtn.setImageResource(R.drawable.ic_chevron_down_grey600_24dp);
            ViewUtils.collapse(body);
            firstDivider.setVisibility(View.VISIBLE);
        }

        /**
         * Hides the top chevron, so once the card is open it closes through the bottom chevron or,
         * for lesson cards, the header.
         */
        private void expand() {
            expandBtn.setVisibility(View.GONE);
            ViewUtils.expand(body);
            expandBtn.setImageResource(R.drawable.ic_chevron_up_grey600_24dp);
            firstDivider.setVisibility(View.GONE);
        }

        /**
         * Hides every optional widget that any builder or the lookup callback can show, so each
         * bind starts from an empty card. A widget added to a builder without also being hidden
         * here would carry over between recycled rows.
         */
        private void tempHideAll() {
            price.setVisibility(View.GONE);
            participants.setVisibility(View.GONE);
            lessonType.setVisibility(View.GONE);
            lessonTypeTitle.setVisibility(View.GONE);
            description.setVisibility(View.GONE);
            descriptionTitle.setVisibility(View.GONE);
            extraParticipants.setVisibility(View.GONE);
            participant1.setVisibility(View.GONE);
            participant2.setVisibility(View.GONE);
            participant3.setVisibility(View.GONE);
            paymentParticipant1.setVisibility(View.GONE);
            paymentParticipant2.setVisibility(View.GONE);
            paymentParticipant3.setVisibility(View.GONE);
            holderParticipant1.setVisibility(View.GONE);
            holderParticipant2.setVisibility(View.GONE);
            holderParticipant3.setVisibility(View.GONE);
            bookLesson.setVisibility(View.GONE);
            lookLesson.setVisibility(View.GONE);
            unBlockSlot.setVisibility(View.GONE);
            cancelLesson.setVisibility(View.GONE);
            note.setVisibility(View.GONE);
            noteTitle.setVisibility(View.GONE);
            paymentTypeTitle.setVisibility(View.GONE);
            paymentType.setVisibility(View.GONE);
            payment.setVisibility(View.GONE);
            paymentTitle.setVisibility(View.GONE);
        }
    }


    /**
     * Inflates with attachToRoot false because RecyclerView attaches the row itself; the parent is
     * still passed so the layout's params are resolved.
     */
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_schedule, parent, false);

        // The callback is fixed when the holder is created, so changing it later would need new
        // holders.
        return new ViewHolder(itemView, mScheduleCallback);
    }

    /**
     * Every position goes through bindView, which resets the recycled holder before it fills it.
     */
    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.bindView(mTimeblocks.get(position), mGolfProId);
    }

    /**
     * Reads the stored list each time, so the count follows changes to the caller's list once the
     * RecyclerView is notified.
     */
    @Override
    public int getItemCount() {
        return mTimeblocks.size();
    }
}
