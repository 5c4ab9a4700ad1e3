/*
 * Shows the detail page of one calendar event (an activity, lesson or competition) and lets the
 * user join or leave it, add it to a device calendar, or open its club on a map. newInstance
 * stores the event's id, type and name in the fragment arguments, and onCreate reads them back.
 * onViewCreated uses the type string to find the matching views, start a registrations request
 * that sets up the participate button, and fetch the event details while a progress dialog is
 * shown. The by-id callbacks keep the detail object in a field, fill the views and dismiss the
 * dialog; clicks on the calendar and location buttons read that field. Register and leave requests
 * pass through confirmation dialogs and report back through onEventRegistered, onEventLeft or
 * onApiError, after which the button state is fetched again.
 */
package com.eldevio.anwb_birdy.ui.fragments;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.CalendarContract;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.bumptech.glide.Glide;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.eldevio.anwb_birdy.ScrollManager;
import com.eldevio.anwb_birdy.api.ApiManager;
import com.eldevio.anwb_birdy.api.callbacks.ActivityByIdCallback;
import com.eldevio.anwb_birdy.api.callbacks.ActivityRegistrationCallback;
import com.eldevio.anwb_birdy.api.callbacks.CompetitionByIdCallback;
import com.eldevio.anwb_birdy.api.callbacks.CompetitionRegistrationCallback;
import com.eldevio.anwb_birdy.api.callbacks.LeaveEventCallback;
import com.eldevio.anwb_birdy.api.callbacks.LessonByIdCallback;
import com.eldevio.anwb_birdy.api.callbacks.LessonRegistrationCallback;
import com.eldevio.anwb_birdy.api.callbacks.RegisterEventCallback;
import com.eldevio.anwb_birdy.api.exceptions.ApiError;
import com.eldevio.anwb_birdy.api.models.calendar.CalendarEvent;
import com.eldevio.anwb_birdy.api.models.calendar.detail.ActivityDetail;
import com.eldevio.anwb_birdy.api.models.calendar.detail.CompetitionDetail;
import com.eldevio.anwb_birdy.api.models.calendar.detail.LessonDetail;
import com.eldevio.anwb_birdy.api.models.calendar.register.ActivityEventRegister;
import com.eldevio.anwb_birdy.api.models.calendar.register.CompetitionRegister;
import com.eldevio.anwb_birdy.api.models.calendar.register.LessonRegister;
import com.eldevio.anwb_birdy.app.App;
import com.eldevio.anwb_birdy.utils.Utils;
import com.eldevio.golfy.R;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

/**
 * The fragment passes itself to ApiManager as the callback for detail, register and leave
 * requests, so every response of those kinds lands in the overridden methods below. Registration
 * lookups use anonymous callbacks instead.
 */
public class EventInfoFragment extends Fragment
        implements View.OnClickListener, ActivityByIdCallback, CompetitionByIdCallback,
        LeaveEventCallback, LessonByIdCallback, RegisterEventCallback {

    /**
     * Argument keys written by newInstance and read back by getFromBundle; both sides must use
     * these same constants or the values come back as Bundle defaults.
     */
    private static final String ARG_CALENDAR_EVENT_ID = "ARG_CALENDAR_EVENT_ID";
    private static final String ARG_CALENDAR_EVENT_TYPE = "ARG_CALENDAR_EVENT_TYPE";
    private static final String ARG_CALENDAR_EVENT_NAME = "ARG_CALENDAR_EVENT_NAME";
    private static final String ARG_FROM_EVENT_LIST = "ARG_FROM_EVENT_LIST";

    // Date format used by the backend
    static DateTimeFormatter dateFormatBackendCompetitions = DateTimeFormat.forPattern("YYYY-MM-dd'T'HH:mm:ssZ");

    // Display formats for date and time
    DateTimeFormatter dateFormat = DateTimeFormat.forPattern("EEEE, dd MMMM");
    /**
     * HH:mm prints a 24-hour time, e.g. hour 14 and minute 5 print as 14:05. dateFormat above
     * prints the full weekday and month names in the default locale.
     */
    DateTimeFormatter timeFormat = DateTimeFormat.forPattern("HH:mm");

    /**
     * View references assigned in initLayout; these shared ones are filled by whichever detail
     * page matches the event type.
     */
    private ImageView headerImage;
    private ImageView clubIcon;
    private TextView headerText;
    private TextView title;
    private TextView date;
    private TextView time;
    private TextView description;
    private TextView subDescription;
    private TextView memberPrice;
    private TextView questPrice;

    /**
     * Assigned only in the activity branch of initLayout, so they stay null for lessons and
     * competitions.
     */
    private TextView activityAge;
    private TextView activityMaxParticipants;

    /**
     * Assigned only in the competition branch of initLayout, together with flightSize; null for
     * the other two types.
     */
    private TextView competitionEga;
    private TextView competitionQualifying;
    private TextView competitionAge;
    private TextView competitionHandicapMen;
    private TextView competitionHandicapWomen;
    private TextView competitionMaxPlayers;
    private TextView flightSize;

    /**
     * Assigned only in the lesson branch of initLayout; null for activities and competitions.
     */
    private TextView lessonMinHandicap;
    private TextView lessonMaxHandicap;
    private TextView lessonMaxParticipants;

    /**
     * The location and calendar buttons get this fragment as click listener in initLayout. The
     * participate button gets it only when a registrations response or error arrives in
     * checkIfAlreadyParticipated.
     */
    private ImageButton locationButton;
    private ImageButton calendarButton;
    private TextView participateButton;

    /**
     * Event id from the arguments. It is the id sent with the details, register and leave calls,
     * and the value matched against registration ids. It is 0 when newInstance got a null event.
     */
    private int mCalendarEventID;
    /**
     * Each switch in this class dispatches on exactly "activity", "competition" or "lesson". Any
     * other value sends no request and reveals no condition layout, so the progress dialog stays
     * open. A null value throws as soon as the first switch runs.
     */
    private String calendarEventType;
    private String calendarEventName;

    /**
     * True when opened from the event list. onEventLeft then finishes with RESULT_OK instead of
     * refreshing the button.
     */
    private boolean mFromEventList;

    /**
     * Null until the matching by-id callback stores the response; onClick checks for null before
     * reading them.
     */
    private ActivityDetail mActivityDetail;
    private CompetitionDetail mCompetitionDetail;
    private LessonDetail mLessonDetail;

    /**
     * Most recent dialog from showProgress; hideProgress dismisses only this reference.
     */
    private MaterialDialog progress;
    private Tracker mTracker;
    /**
     * Root view, kept for the Snackbar in onApiError and for re-running the registration lookup
     * after a register or leave.
     */
    private View mView;

    /**
     * Whether the user is registered for this event, set by the registration callbacks. Only the
     * flag of the current type is ever set true, so the OR of all three in onClick equals that
     * single flag.
     */
    private boolean hasLesson;
    private boolean hasActivity;
    private boolean hasCompetition;

    /**
     * Packs the id, type and name into the arguments so they survive re-creation of the fragment
     * by the framework. With a null event only the flag is stored, so getFromBundle later reads id
     * 0 and null strings.
     */
    public static EventInfoFragment newInstance(CalendarEvent calendarEvent, boolean fromEventList) {
        EventInfoFragment fragment = new EventInfoFragment();

        Bundle args = new Bundle();
        if (calendarEvent != null) {
            args.putInt(ARG_CALENDAR_EVENT_ID, calendarEvent.getId());
            args.putString(ARG_CALENDAR_EVENT_TYPE, calendarEvent.getType());
            args.putString(ARG_CALENDAR_EVENT_NAME, calendarEvent.getName());
        }
        args.putBoolean(ARG_FROM_EVENT_LIST, fromEventList);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The cast assumes the host application class is App, which supplies the analytics tracker
        // used in onResume.
        App application = (App) getActivity().getApplication();
        mTracker = application.getDefaultTracker();

        Bundle bundle = getArguments();
        if (bundle != null) {
            getFromBundle(bundle);
        }

        // Lets onOptionsItemSelected receive the toolbar's Up button.
        setHasOptionsMenu(true);
    }

    @Override
    public void onResume() {
        super.onResume();

        // The hit is sent on every resume, so coming back from the calendar or map app counts as a
        // new screen view.
        mTracker.setScreenName(getString(R.string.screen_event_info));
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    // Get values out of arguments when it's in bundle
    private void getFromBundle(Bundle bundle) {
        // Missing keys fall back to Bundle defaults: 0 for the int, null for the strings and false
        // for the flag.
        mCalendarEventID = bundle.getInt(ARG_CALENDAR_EVENT_ID);
        calendarEventName = bundle.getString(ARG_CALENDAR_EVENT_NAME);
        calendarEventType = bundle.getString(ARG_CALENDAR_EVENT_TYPE);

        mFromEventList = bundle.getBoolean(ARG_FROM_EVENT_LIST);
    }

    /**
     * The framework re-creates fragments through this no-argument constructor, which is why the
     * event data travels in arguments and not in constructor parameters.
     */
    public EventInfoFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        mView = inflater.inflate(R.layout.fragment_calendar_item_info, container, false);

        initToolbar(mView);

        return mView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Finds the participate button and starts the registration lookup. It runs before
        // initLayout and needs none of the views that initLayout assigns.
        checkIfAlreadyParticipated(view);

        // Must come before the detail request, because the by-id callbacks write into views and
        // type-specific fields that initLayout assigns.
        initLayout(view);

        // Show progress dialog
        showProgress("", "loading event");

        // Only one request is made, chosen by type. The reply arrives in onActivityRecived,
        // onCompetitionRecived or onLessonRecived, or in onApiError, and each of these dismisses
        // the progress dialog.
        switch (calendarEventType) {
            case "activity":
                ApiManager.getInstance().getActivityById(mCalendarEventID, this);
                break;
            case "competition":
                ApiManager.getInstance().getCompetitionById(mCalendarEventID, this);
                break;
            case "lesson":
                ApiManager.getInstance().getLessonById(mCalendarEventID, this);
                break;
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up finishes the whole hosting activity rather than popping this fragment, so the user
        // returns to whatever started that activity.
        switch (item.getItemId()) {
            // Respond to the action bar's Up/Home button
            case android.R.id.home:
                getActivity().finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /*
     * Setting toolbar (state and behavior)
     */
    private void initToolbar(View view) {
        // Declared final so the posted Runnable below can use it.
        final Toolbar toolbar = (Toolbar) view.findViewById(R.id.toolbar);

        ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);
        // Read back after setSupportActionBar so the toolbar's action bar gets the white arrow and
        // hides its title text.
        ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();

        if (actionBar != null) {
            actionBar.setHomeAsUpIndicator(R.drawable.ic_arrow_left_white_24dp);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowTitleEnabled(false);
        }

        // post delays the ScrollManager setup to a later turn of the UI thread, after the current
        // view creation has finished.
        toolbar.post(new Runnable() {
            @Override
            public void run() {
                ScrollManager manager = new ScrollManager();
                manager.addView(toolbar, ScrollManager.Direction.UP);
            }
        });
    }

    /*
     * Initialise layout
     */
    private void initLayout(View view) {
        // These views are present in the layout for every event type, so they are looked up
        // unconditionally.
        headerImage = (ImageView) view.findViewById(R.id.header_image);
        clubIcon = (ImageView) view.findViewById(R.id.infoactivity_header_icon);
        headerText = (TextView) view.findViewById(R.id.infoactivity_header_text);
        title = (TextView) view.findViewById(R.id.infoactivity_title);
        date = (TextView) view.findViewById(R.id.infoactivity_date);
        time = (TextView) view.findViewById(R.id.infoactivity_time);
        description = (TextView) view.findViewById(R.id.infoactivity_club_description);
        subDescription = (TextView) view.findViewById(R.id.infoactivity_sub_description);
        memberPrice = (TextView) view.findViewById(R.id.infoactivity_member_price);
        questPrice = (TextView) view.findViewById(R.id.infoactivity_quest_price);

        // Calendar button
        calendarButton = (ImageButton) view.findViewById(R.id.infoactivity_menu_righticon);
        // Handled in onClick under the right-icon id, which builds a calendar insert intent.
        calendarButton.setOnClickListener(this);

        // Location button
        locationButton = (ImageButton) view.findViewById(R.id.infoactivity_menu_lefticon);
        // Handled in onClick under the left-icon id, which opens the club location in a map app.
        locationButton.setOnClickListener(this);

        // If the event is a lesson, competition or activity, different views have to be set
        switch (calendarEventType) {
            // Each branch reveals only its own condition block and assigns only its own fields;
            // the other blocks stay as the layout defines them.
            case "activity":
                LinearLayout activityConditions = (LinearLayout) view.findViewById(R.id.condition_layout_activity);
                activityConditions.setVisibility(View.VISIBLE);

                activityAge = (TextView) view.findViewById(R.id.conditions_activity_age);
                activityMaxParticipants = (TextView) view.findViewById(R.id.conditions_activity_max_participants);

                break;
            case "lesson":
                LinearLayout lessonConditions = (LinearLayout) view.findViewById(R.id.condition_layout_lesson);
                lessonConditions.setVisibility(View.VISIBLE);

                lessonMinHandicap = (TextView) view.findViewById(R.id.conditions_lesson_min_handicap);
                lessonMaxHandicap = (TextView) view.findViewById(R.id.conditions_lesson_max_handicap);
                lessonMaxParticipants = (TextView) view.findViewById(R.id.conditions_lesson_max_participants);

                break;
            case "competition":
                LinearLayout competitionConditions = (LinearLayout) view.findViewById(R.id.condition_layout_competition);
                competitionConditions.setVisibility(View.VISIBLE);

                competitionEga = (TextView) view.findViewById(R.id.conditions_competition_ega);
                competitionQualifying = (TextView) view.findViewById(R.id.conditions_competition_qualifying);
                competitionAge = (TextView) view.findViewById(R.id.conditions_competition_age);
                competitionHandicapMen = (TextView) view.findViewById(R.id.conditions_competition_handicap_men);
                competitionHandicapWomen = (TextView) view.findViewById(R.id.conditions_competition_handicap_women);
                competitionMaxPlayers = (TextView) view.findViewById(R.id.conditions_competition_max_players);
                // Flight size is shown only for competitions; initCompetitionDetailPage fills it.
                flightSize = (TextView) view.findViewById(R.id.infoactivity_flight_size);
                flightSize.setVisibility(View.VISIBLE);

                break;
        }

    }

    /*
     * Activity API callbacks
     */
    @Override
    public void onActivityRecived(ActivityDetail activityDetail) {
        // Stored before the page is filled so the calendar and location buttons work from then on;
        // hideProgress runs last.
        mActivityDetail = activityDetail;
        initActivityEventDetailPage(activityDetail);
        hideProgress();
    }

    /*
     * Lesson API callbacks
     */
    @Override
    public void onLessonRecived(LessonDetail lessonDetail) {
        // Same order as for activities: keep the detail, fill the lesson views, then dismiss the
        // dialog.
        mLessonDetail = lessonDetail;
        initLessonDetailPage(lessonDetail);
        hideProgress();
    }

    /*
     * Competition API callbacks
     */
    @Override
    public void onCompetitionRecived(CompetitionDetail competitionDetail) {
        // Same order as for activities: keep the detail, fill the competition views, then dismiss
        // the dialog.
        mCompetitionDetail = competitionDetail;
        initCompetitionDetailPage(competitionDetail);
        hideProgress();
    }


    /*
     * Whenever a user registered or lefts the event
     */
    @Override
    public void onEventRegistered() {
        // All event types share this register callback
        Utils.showDialog(
                getActivity(),
                getString(R.string.success),
                getString(R.string.success_subscribed_event),
                new MaterialDialog.ButtonCallback() {
                    // The button is refreshed only after the user confirms the dialog, by running
                    // the registration lookup again on the saved root view.
                    @Override
                    public void onPositive(MaterialDialog dialog) {
                        super.onPositive(dialog);
                        // Check if the user is participating to the event and change button text
                        checkIfAlreadyParticipated(mView);
                    }
                }
        );
    }

    /**
     * Leave responses for all three event types arrive here.
     */
    @Override
    public void onEventLeft() {
        // All event types share this leave callback
        Utils.showDialog(
                getActivity(),
                getString(R.string.success),
                getString(R.string.cancel_success),
                new MaterialDialog.ButtonCallback() {
                    @Override
                    public void onPositive(MaterialDialog dialog) {
                        super.onPositive(dialog);

                        // If the dialog was shown after user came from the event list and clicked leave, we have to return.
                        // This to return to that list, because it's necessary for that list to update.
                        if (mFromEventList) {
                            // The intent carries no extras; only the RESULT_OK code tells the
                            // starting activity that its list changed.
                            Intent returnIntent = new Intent();
                            getActivity().setResult(Activity.RESULT_OK, returnIntent);
                            getActivity().finish();
                        } else {
                            // Check if the user is participating to the event and change button text
                            checkIfAlreadyParticipated(mView);
                        }
                    }
                }
        );
    }

    @Override
    public void onApiError(ApiError apiError) {
        // A null message shows no snackbar and skips the permission check, but the dialog is
        // dismissed in either case, so a failed detail request does not leave the spinner up.
        // Failed register and leave calls also arrive here, and hideProgress then runs again on
        // the dialog from the detail load.
        if (apiError.getMessage() != null) {
            Snackbar.make(mView, apiError.getMessage(), Snackbar.LENGTH_LONG).show();
            Utils.checkUserPermission(apiError, getActivity());
        }
        hideProgress();
    }

    /*
     * Onclick listeners
     */
    @Override
    public void onClick(View view) {

        // One listener serves all three bottom buttons, told apart by view id.
        switch (view.getId()) {
            // This button is participate or leave the event
            case R.id.infoactivity_menu_centerbutton:

                // The flags reflect the last registrations response. Before that response arrives
                // the button has no listener from this class, so this branch is not reached.
                if (hasLesson || hasActivity || hasCompetition) {
                    // If user is participating to the event, unsubscribe
                    unSubscribeEvent();

                } else {
                    // User clicked on participate
                    participateEvent();

                }
                break;
            // If the calendar button is clicked
            case R.id.infoactivity_menu_righticon:
                // The details field is set only when its by-id callback succeeds; until then a
                // click does nothing.
                if (calendarEventType.equals("activity") && mActivityDetail != null) {
                    // Uses the same backend pattern as the detail pages; the parsed DateTime
                    // values are converted to java.util.Date for the calendar intent.
                    DateTime startDateActivity = dateFormatBackendCompetitions.parseDateTime(mActivityDetail.getStartDate());
                    DateTime endDateActivity = dateFormatBackendCompetitions.parseDateTime(mActivityDetail.getEndDate());
                    startAddCalendarIntent(startDateActivity.toDate(), endDateActivity.toDate(), mActivityDetail.getName(), mActivityDetail.getDescription());
                }

                if (calendarEventType.equals("lesson") && mLessonDetail != null) {
                    DateTime startDateLesson = dateFormatBackendCompetitions.parseDateTime(mLessonDetail.getStartDate());
                    DateTime endDateLesson = dateFormatBackendCompetitions.parseDateTime(mLessonDetail.getEndDate());
                    startAddCalendarIntent(startDateLesson.toDate(), endDateLesson.toDate(), mLessonDetail.getName(), mLessonDetail.getDescription());
                }

                if (calendarEventType.equals("competition") && mCompetitionDetail != null) {
                    DateTime startDateCompetition = dateFormatBackendCompetitions.parseDateTime(mCompetitionDetail.getStartDate());
                    // Competitions have no end date passed here, so startAddCalendarIntent ends
                    // the entry at its start.
                    startAddCalendarIntent(startDateCompetition.toDate(), null, mCompetitionDetail.getName(), mCompetitionDetail.getComment());
                }
                break;
            // If the location button is clicked
            case R.id.infoactivity_menu_lefticon:
                // Until the detail response has come, a click does nothing.
                if (calendarEventType.equals("activity") && mActivityDetail != null && mActivityDetail.getClubLatitude() != null && mActivityDetail.getClubLongitude() != null) {
                    // Both coordinates must be non-null. They are passed on as strings and placed
                    // directly into the map query.
                    showMap(mActivityDetail.getClubLatitude(), mActivityDetail.getClubLongitude(), mActivityDetail.getClubName());
                }
                if (calendarEventType.equals("lesson") && mLessonDetail != null && mLessonDetail.getClubLatitude() != null && mLessonDetail.getClubLongitude() != null) {
                    showMap(mLessonDetail.getClubLatitude(), mLessonDetail.getClubLongitude(), mLessonDetail.getClubName());
                }
                if (calendarEventType.equals("competition") && mCompetitionDetail != null && mCompetitionDetail.getClubLatitude() != null && mCompetitionDetail.getClubLongitude() != null) {
                    // Competitions label the map marker with the course club name, the same name
                    // used as title on their detail page.
                    showMap(mCompetitionDetail.getClubLatitude(), mCompetitionDetail.getClubLongitude(), mCompetitionDetail.getCourseClubName());
                }
                break;
        }

    }

    /*
     * Show activity in detail (club info, activity goal, price)
     */
    private void initActivityEventDetailPage(ActivityDetail activityDetail) {

        // Load header image and club icon
        Glide.with(getActivity()).load(activityDetail.getHeaderImageUrl()).placeholder(R.drawable.header_placeholder).animate(android.R.anim.fade_in).into(headerImage);
        // The club icon goes through the shared rounded-corners helper, while the header above is
        // loaded with Glide directly, showing a placeholder until the image arrives and then
        // fading it in.
        Utils.loadImageRoundedCorners(getActivity(), activityDetail.getIconImageUrl(), clubIcon);


        // If fields are available get them from created event
        if (activityDetail.getName() != null) {
            // The club name is written only inside the name check, so a null event name leaves
            // both the header text and the title as the layout defines them.
            headerText.setText(activityDetail.getName());
            title.setText(activityDetail.getClubName());
        }

        if (activityDetail.getStartDate() != null) {
            // The start is shown in two parts: dateFormat gives weekday, day and month, and the
            // time line joins the localized from text with HH:mm, e.g. a start at 14:05 shows
            // "<from> 14:05".
            DateTime dateTime = dateFormatBackendCompetitions.parseDateTime(activityDetail.getStartDate());
            date.setText(dateFormat.print(dateTime));
            time.setText(getString(R.string.from) + " " + timeFormat.print(dateTime));
        }

        if (activityDetail.getDescription() != null) {
            description.setText(activityDetail.getDescription());
        }

        if (activityDetail.getOrganizerName() != null) {
            subDescription.setText(getString(R.string.organizer) + ": " + activityDetail.getOrganizerName());
        }

        // Values are printed as the getters return them, with no null or range check; e.g. min 12
        // and max 18 display as "<age>: 12 <up_to> 18", where the bracketed parts come from string
        // resources.
        activityAge.setText(getString(R.string.age) + ": " + String.valueOf(activityDetail.getMinAge()) + " " + getString(R.string.up_to) + " " + activityDetail.getMaxAge());
        activityMaxParticipants.setText(getString(R.string.max_participants) + ": " + String.valueOf(activityDetail.getMaxParticipants()));
        // Prices are concatenated as returned; no currency formatting is applied here.
        memberPrice.setText(getString(R.string.member_price) + ": " + activityDetail.getPriceMember());
        questPrice.setText(getString(R.string.quest_price) + ": " + activityDetail.getPriceGuest());

    }

    /*
     * Show lesson in detail page (lesson info, price)
     */
    private void initLessonDetailPage(LessonDetail lesson) {

        // Load header image and club icon
        Glide.with(getActivity()).load(lesson.getHeaderImageUrl()).placeholder(R.drawable.header_placeholder).animate(android.R.anim.fade_in).into(headerImage);
        Utils.loadImageRoundedCorners(getActivity(), lesson.getIconImageUrl(), clubIcon);


        // If fields are available get them from created event
        if (lesson.getName() != null) {
            // Same rule as for activities: the club title is set only when the lesson has a name.
            headerText.setText(lesson.getName());
            title.setText(lesson.getClubName());
        }

        if (lesson.getStartDate() != null) {
            DateTime dateTime = dateFormatBackendCompetitions.parseDateTime(lesson.getStartDate());
            date.setText(dateFormat.print(dateTime));
            time.setText(getString(R.string.from) + " " + timeFormat.print(dateTime));
        }

        if (lesson.getDescription() != null) {
            description.setText(lesson.getDescription());
        }

        if (lesson.getProName() != null) {
            // The pro's name is shown on its own, without the label that activities put in front
            // of the organizer.
            subDescription.setText(lesson.getProName());
        }

        // e.g. min handicap 18 and max handicap 54 give two lines, "<min_handicap>: 18" and
        // "<max_handicap>: 54".
        lessonMinHandicap.setText(getString(R.string.min_handicap) + ": " + String.valueOf(lesson.getMinHandicap()));
        lessonMaxHandicap.setText(getString(R.string.max_handicap) + ": " + String.valueOf(lesson.getMaxHandicap()));
        lessonMaxParticipants.setText(getString(R.string.max_participants) + ": " + String.valueOf(lesson.getMaxParticipants()));
        memberPrice.setText(getString(R.string.member_price) + ": " + lesson.getPriceMember());
        questPrice.setText(getString(R.string.quest_price) + ": " + lesson.getPriceGuest());
    }


    /*
     * Initialise the competition detail page with details from competition
     */
    private void initCompetitionDetailPage(CompetitionDetail competition) {

        // Load header image and club icon
        Glide.with(getActivity()).load(competition.getHeaderImageUrl()).placeholder(R.drawable.header_placeholder).animate(android.R.anim.fade_in).into(headerImage);
        Utils.loadImageRoundedCorners(getActivity(), competition.getIconImageUrl(), clubIcon);


        // If fields are available get them from created event
        if (competition.getName() != null) {
            headerText.setText(competition.getName());
            // Competitions take their title from the course club name, not a club name field.
            title.setText(competition.getCourseClubName());
        }

        if (competition.getStartDate() != null) {
            DateTime dateTime = dateFormatBackendCompetitions.parseDateTime(competition.getStartDate());
            date.setText(dateFormat.print(dateTime));
            time.setText(getString(R.string.from) + " " + timeFormat.print(dateTime));
        }

        if (competition.getComment() != null) {
            description.setText(competition.getComment());
        }

        // Set without a visibility check; the flightSize field exists only because initLayout's
        // competition branch assigned it.
        flightSize.setText(getString(R.string.flight_size) + ": " + String.valueOf(competition.getFlightSize()));

        if (competition.getGameType() != null) {
            subDescription.setText(getString(R.string.game_type) + ": " + competition.getGameType());
        }

        // Only exactly 1 counts as yes; 0 or any other value prints no.
        if (competition.getEgaRequired() == 1) {
            competitionEga.setText(getString(R.string.ega_required) + ": " + getString(R.string.yes));
        } else {
            competitionEga.setText(getString(R.string.ega_required) + ": " + getString(R.string.no));
        }

        // Same 1-means-yes rule as the EGA line above.
        if (competition.getQualifying() == 1) {
            competitionQualifying.setText(getString(R.string.qualifying) + ": " + getString(R.string.yes));
        } else {
            competitionQualifying.setText(getString(R.string.qualifying) + ": " + getString(R.string.no));
        }

        competitionAge.setText(getString(R.string.age) + ": " + String.valueOf(competition.getMinAge()) + " " + getString(R.string.up_to) + " " + competition.getMaxAge());
        // String.valueOf wraps a string that is already concatenated, so min and max print side by
        // side; e.g. 0 and 36 give "<handicap_men>: 0 <up_to> 36".
        competitionHandicapMen.setText(getString(R.string.handicap_men) + ": " + String.valueOf(competition.getMinHandicapMen() + " " + getString(R.string.up_to) + " " + competition.getMaxHandicapMen()));
        competitionHandicapWomen.setText(getString(R.string.handicap_women) + ": " + String.valueOf(competition.getMinHandicapWomen() + " " + getString(R.string.up_to) + " " + competition.getMaxHandicapWomen()));
        competitionMaxPlayers.setText(getString(R.string.max_players) + ": " + String.valueOf(competition.getMaxPlayers()));
        memberPrice.setText(getString(R.string.member_price) + ": " + competition.getPriceMember());
        questPrice.setText(getString(R.string.quest_price) + ": " + competition.getPriceGuest());
    }

    /*
     * Registrations API request to see if user is already participating the event
     */
    private void checkIfAlreadyParticipated(View view) {
        // Limit and offset for the registrations request
        int limit = 10;
        // Registrations are requested with limit 10 and offset 0, and only that one response is
        // scanned for this event's id.
        int offset = 0;

        // The button is looked up here rather than in initLayout because this method also runs
        // again from the register and leave dialogs, using mView.
        participateButton = (TextView) view.findViewById(R.id.infoactivity_menu_centerbutton);

        switch (calendarEventType) {
            case "activity":
                // Each branch requests registrations of this event's type only. The response sets
                // the button text, attaches the click listener and sets the type's flag.
                ApiManager.getInstance().getActivityRegistrations(limit, offset, new ActivityRegistrationCallback() {
                    @Override
                    public void onActivityRegistrationsRecived(List<ActivityDetail> activityRegistrations) {
                        // Skips the update once the fragment is no longer attached, since
                        // getString then has no context to read resources from.
                        if (!isAdded()) return;
                        // if activityRegistrations List is empty set button text to 'participate'
                        if (activityRegistrations.size() == 0) {
                            participateButton.setText(getString(R.string.participate));
                            participateButton.setOnClickListener(EventInfoFragment.this);
                            hasActivity = false;
                        }

                        // If user is participating in this activity, change text from 'participate' to 'leave'
                        for (ActivityDetail activityDetail : activityRegistrations) {
                            // On a match the loop stops; each non-matching item resets the button
                            // to participate, so after the loop it reads leave exactly when some
                            // item matched. E.g. ids 4 then 9 with event 9: participate after 4,
                            // then leave and stop at 9.
                            if (activityDetail.getId() == mCalendarEventID) {
                                participateButton.setText(getString(R.string.leave));
                                participateButton.setOnClickListener(EventInfoFragment.this);
                                hasActivity = true;
                                break;
                            } else {
                                participateButton.setText(getString(R.string.participate));
                                participateButton.setOnClickListener(EventInfoFragment.this);
                                hasActivity = false;
                            }
                        }
                    }

                    @Override
                    public void onApiError(ApiError apiError) {
                        // On error the button is set to participate and gets its listener, the
                        // type flag keeps its previous value, and the error goes to
                        // Utils.checkUserPermission.
                        if (apiError != null) {
                            participateButton.setText(getString(R.string.participate));
                            participateButton.setOnClickListener(EventInfoFragment.this);
                            Utils.checkUserPermission(apiError, getActivity());
                        }
                    }
                });
                break;
            case "lesson":
                ApiManager.getInstance().getLessonRegistrations(limit, offset, new LessonRegistrationCallback() {
                    @Override
                    public void onLessonRegistrationsRecived(List<LessonDetail> lessonRegistrations) {
                        // Same attach check and matching as the activity branch, using lesson ids
                        // and hasLesson.
                        if (!isAdded()) return;
                        // if lessonRegistrations List is empty set button text to 'participate'
                        if (lessonRegistrations.size() == 0) {
                            participateButton.setText(getString(R.string.participate));
                            participateButton.setOnClickListener(EventInfoFragment.this);
                            hasLesson = false;
                        }

                        // If user is participating in this lesson, change text from 'participate' to 'leave'
                        for (LessonDetail lessonDetail : lessonRegistrations) {
                            // Stops at the first lesson whose id equals the event id; otherwise
                            // the last item leaves the button on participate.
                            if (lessonDetail.getId() == mCalendarEventID) {
                                participateButton.setText(getString(R.string.leave));
                                participateButton.setOnClickListener(EventInfoFragment.this);
                                hasLesson = true;
                                break;
                            } else {
                                participateButton.setText(getString(R.string.participate));
                                participateButton.setOnClickListener(EventInfoFragment.this);
                                hasLesson = false;
                            }
                        }
                    }

                    @Override
                    public void onApiError(ApiError apiError) {
                        if (apiError != null) {
                            // Same fallback as the activity error: participate text, listener
                            // attached, hasLesson unchanged.
                            participateButton.setText(getString(R.string.participate));
                            participateButton.setOnClickListener(EventInfoFragment.this);
                            Utils.checkUserPermission(apiError, getActivity());
                        }
                    }
                });
                break;
            case "competition":
                ApiManager.getInstance().getCompetitionRegistrations(limit, offset, new CompetitionRegistrationCallback() {
                    @Override
                    public void onCompetitionRegistrationsRecived(List<CompetitionDetail> competitionRegistrations) {
                        // Same attach check and matching as the activity branch, using competition
                        // ids and hasCompetition.
                        if (!isAdded()) return;
                        // if competitionRegistrations List is empty set button text to 'participate'
                        if (competitionRegistrations.size() == 0) {
                            participateButton.setText(getString(R.string.participate));
                            participateButton.setOnClickListener(EventInfoFragment.this);
                            hasCompetition = false;
                        }

                        // If user is participating in this competition, change text from 'participate' to 'leave'
                        for (CompetitionDetail competitionDetail : competitionRegistrations) {
                            // Stops at the first competition whose id equals the event id;
                            // otherwise the last item leaves the button on participate.
                            if (competitionDetail.getId() == mCalendarEventID) {
                                participateButton.setText(getString(R.string.leave));
                                participateButton.setOnClickListener(EventInfoFragment.this);
                                hasCompetition = true;
                                break;
                            } else {
                                participateButton.setText(getString(R.string.participate));
                                participateButton.setOnClickListener(EventInfoFragment.this);
                                hasCompetition = false;
                            }
                        }
                    }

                    @Override
                    public void onApiError(ApiError apiError) {
                        if (apiError != null) {
                            // Same fallback as the activity error: participate text, listener
                            // attached, hasCompetition unchanged.
                            participateButton.setText(getString(R.string.participate));
                            participateButton.setOnClickListener(EventInfoFragment.this);
                            Utils.checkUserPermission(apiError, getActivity());
                        }
                    }
                });
                break;
        }
    }

    /*
     * Whenever user wants to participate the event
     */
    private void participateEvent() {

        // Nothing is sent until the user confirms. The positive button builds a register body
        // carrying the same id that is passed as the request argument, and the result returns to
        // onEventRegistered or onApiError.
        Utils.showDialog(
                getActivity(),
                getString(R.string.participate),
                getString(R.string.confirm_participate),
                getString(R.string.yes),
                getString(R.string.no),
                new MaterialDialog.ButtonCallback() {
                    @Override
                    public void onPositive(MaterialDialog dialog) {
                        super.onPositive(dialog);
                        // Dispatches on type again so each event type gets its own register model
                        // and API call.
                        switch (calendarEventType) {
                            case "activity":
                                ActivityEventRegister activityEventRegister = new ActivityEventRegister();
                                activityEventRegister.setEventID(mCalendarEventID);
                                ApiManager.getInstance().registerForActivity(mCalendarEventID, activityEventRegister, EventInfoFragment.this);
                                break;
                            case "lesson":
                                LessonRegister lessonRegister = new LessonRegister();
                                lessonRegister.setEventID(mCalendarEventID);
                                ApiManager.getInstance().registerForLesson(mCalendarEventID, lessonRegister, EventInfoFragment.this);
                                break;
                            case "competition":
                                CompetitionRegister competitionRegister = new CompetitionRegister();
                                competitionRegister.setEventID(mCalendarEventID);
                                ApiManager.getInstance().registerForCompetition(mCalendarEventID, competitionRegister, EventInfoFragment.this);
                                break;
                        }
                    }
                }
        );
    }

    /*
     * Whenever user wants to leave the event
     */
    private void unSubscribeEvent() {
        // Leaving needs only the id. After confirmation the matching leave call reports back
        // through onEventLeft or onApiError.
        Utils.showDialog(
                getActivity(),
                getString(R.string.warning),
                getString(R.string.cancel_event),
                getString(R.string.yes),
                getString(R.string.no),
                new MaterialDialog.ButtonCallback() {
                    @Override
                    public void onPositive(MaterialDialog dialog) {
                        super.onPositive(dialog);
                        switch (calendarEventType) {
                            case "activity":
                                ApiManager.getInstance().leaveActivity(mCalendarEventID, EventInfoFragment.this);
                                break;
                            case "lesson":
                                ApiManager.getInstance().leaveLesson(mCalendarEventID, EventInfoFragment.this);
                                break;
                            case "competition":
                                ApiManager.getInstance().leaveCompetition(mCalendarEventID, EventInfoFragment.this);
                                break;
                        }
                    }
                });

    }

    /*
     * Open calendar event and add this activity
     */
    private void startAddCalendarIntent(Date beginDate, @Nullable Date endDate, String title, String description) {
        // Both Calendar objects start at the current time and are then overwritten, so only the
        // given dates reach the intent.
        Calendar beginTime = Calendar.getInstance();
        beginTime.setTime(beginDate);
        Calendar endTime = Calendar.getInstance();

        // An end date may not be available, so the entry then ends at its start
        if (endDate != null) {
            // e.g. a competition starting at 10:00 is passed with a null end, so begin and end are
            // both 10:00 and the entry has zero length.
            endTime.setTime(endDate);
        } else {
            endTime.setTime(beginDate);
        }

        // ACTION_INSERT on the Events URI opens a calendar app's new-event screen pre-filled with
        // these extras. The times are given as epoch milliseconds, and the entry is marked busy.
        Intent intent = new Intent(Intent.ACTION_INSERT)
                .setData(CalendarContract.Events.CONTENT_URI)
                .putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, beginTime.getTimeInMillis())
                .putExtra(CalendarContract.EXTRA_EVENT_END_TIME, endTime.getTimeInMillis())
                .putExtra(CalendarContract.Events.TITLE, title)
                .putExtra(CalendarContract.Events.DESCRIPTION, description)
                .putExtra(CalendarContract.Events.AVAILABILITY, CalendarContract.Events.AVAILABILITY_BUSY);
        startActivity(intent);
    }

    // Show map of activities with marker and location
    public void showMap(String latitude, String longitude, String clubname) {
        // The geo URI centres on 0,0 and searches the coordinates, using the text in parentheses
        // as the marker label; e.g. "52.1", "4.3" and "Club" give geo:0,0?q=52.1,4.3(Club).
        Uri uriActivity = Uri.parse("geo:0,0?q=" + latitude + "," + longitude + "(" + clubname + ")");

        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(uriActivity);
        // resolveActivity returns null when no installed app handles the geo URI, and the click
        // then does nothing.
        if (intent.resolveActivity(getActivity().getPackageManager()) != null) {
            // Only if an application is available to handle the intent open it (Prevent crashing)
            startActivity(intent);
        }
    }

    // Dialog progress
    private void showProgress(String title, String content) {
        // progress(true, 0) makes the dialog indeterminate. Each call replaces the reference that
        // hideProgress dismisses.
        progress = new MaterialDialog.Builder(getActivity())
                .title(title)
                .content(content)
                .progress(true, 0).show();
    }

    // Hide progress
    private void hideProgress() {
        // The null check covers a dismiss before any dialog was shown; dismissing a dialog that is
        // already closed has no further effect.
        if (progress != null) {
            progress.dismiss();
        }
    }

}
