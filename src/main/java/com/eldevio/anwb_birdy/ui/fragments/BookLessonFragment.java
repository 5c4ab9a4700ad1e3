/*
 * Lets the user pick a golf pro from the toolbar spinner and browse that pro's lesson schedule on
 * a month calendar. Once the view exists, the pros of the current membership are loaded from the
 * database. Choosing one saves it in preferences and requests eight weeks of schedule around
 * today, which becomes per-day dots on the calendar. Tapping a day requests that single day and
 * lists its time blocks in a bottom sheet, whose adapter calls back here to book, view or cancel a
 * lesson. Responses that arrive after another pro was chosen are dropped by comparing the pro
 * captured at request time with mGolfPro.
 */
package com.eldevio.anwb_birdy.ui.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.flipboard.bottomsheet.BottomSheetLayout;
import com.eldevio.anwb_birdy.ScrollManager;
import com.eldevio.anwb_birdy.api.ApiManager;
import com.eldevio.anwb_birdy.api.callbacks.BookingCallback;
import com.eldevio.anwb_birdy.api.callbacks.DbMemberGolfProCallback;
import com.eldevio.anwb_birdy.api.callbacks.SchedulePerDayCallback;
import com.eldevio.anwb_birdy.api.exceptions.ApiError;
import com.eldevio.anwb_birdy.api.models.schedule.ScheduleDate;
import com.eldevio.anwb_birdy.api.models.schedule.TimeBlock;
import com.eldevio.anwb_birdy.api.models.schedule.appointment.BookingResponse;
import com.eldevio.anwb_birdy.api.models.user.GolfPro;
import com.eldevio.anwb_birdy.db.DatabaseController;
import com.eldevio.anwb_birdy.helpers.PreferencesHelper;
import com.eldevio.anwb_birdy.ui.activities.BookingInfoActivity;
import com.eldevio.anwb_birdy.ui.activities.WeekActivity;
import com.eldevio.anwb_birdy.ui.adapters.GolfProSpinnerAdapter;
import com.eldevio.anwb_birdy.ui.adapters.ScheduleAdapter;
import com.eldevio.anwb_birdy.ui.adapters.callbacks.ScheduleCallback;
import com.eldevio.anwb_birdy.ui.callbacks.CancelBookingListener;
import com.eldevio.anwb_birdy.utils.Utils;
import com.eldevio.golfy.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import me.lorsavia.silkcal.DatePickerController;
import me.lorsavia.silkcal.DayPickerView;
import me.lorsavia.silkcal.Dot;
import me.lorsavia.silkcal.SimpleMonthAdapter;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * BookLesson fragment.
 * <p/>
 * Handles the booking of a lesson with the Golf Pro.
 */
public class BookLessonFragment extends Fragment implements SchedulePerDayCallback, ScheduleCallback,
        DatePickerController {
    /**
     * Root view from onCreateView; initGolfproSpinner looks up the avatar and spinner through it.
     */
    private View mView;

    /**
     * Set once, on the first pro selection, and reused afterwards, so the eight-week schedule
     * window stays anchored to that moment.
     */
    private DateTime mToday;
    /**
     * Midnight of the day tapped in the calendar, in the default time zone; getDaySchedule
     * compares server dates against it.
     */
    private DateTime mChosenDate;

    /**
     * Set from the host activity in onAttach and cleared in onDetach, so it is null whenever the
     * fragment is detached.
     */
    private CancelBookingListener mCancelBookingListener;

    /**
     * Date-only pattern used both to print request bounds and to parse ScheduleDate dates; Joda
     * formatters are immutable, so one static instance can be shared.
     */
    static DateTimeFormatter dateFormat = DateTimeFormat.forPattern("YYYY-MM-dd");
    /**
     * Date-and-time pattern for TimeBlock start dates, parsed when a lesson is booked.
     */
    static DateTimeFormatter dateFormatBackend = DateTimeFormat.forPattern("YYYY-MM-dd'T'HH:mm:ss");

    /**
     * Replaced by each successful schedule load; cleared when another pro is chosen.
     */
    private List<ScheduleDate> mScheduleDates = new ArrayList<>();
    /**
     * Collects the time blocks of every loaded day; only updateGolfProData empties it.
     */
    private List<TimeBlock> mAllTimeBlocks = new ArrayList<>();

    /**
     * Receives day taps through this fragment as its DatePickerController and shows the dot map
     * built by setDots.
     */
    private DayPickerView mCalendarView;
    private BottomSheetLayout bottomSheetLayout;
    private ImageView proAvatar;
    /**
     * Pro whose schedule is shown; null until the spinner first reports a selection, and
     * onDayOfMonthSelected loads nothing while it is null.
     */
    private GolfPro mGolfPro;

    /**
     * Taken from the host activity in onAttach and handed to the bottom sheet in initBottomSheet,
     * which runs later in onViewCreated.
     */
    private BottomSheetLayout.OnSheetStateChangeListener mBottomSheetListener;

    /**
     * Holds only the most recently shown loading dialog; hideProgress dismisses that one.
     */
    private MaterialDialog progress;

    /**
     * Empty public constructor so the framework can recreate the fragment; use newInstance
     * instead.
     */
    public BookLessonFragment() {

    }

    public static BookLessonFragment newInstance() {
        BookLessonFragment fragment = new BookLessonFragment();

        // An empty Bundle makes getArguments non-null in onCreate, so getFromBundle is always
        // reached.
        Bundle args = new Bundle();
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this call onCreateOptionsMenu is never invoked and the week-view action does not
        // appear.
        setHasOptionsMenu(true);

        Bundle bundle = getArguments();
        if (bundle != null) {
            getFromBundle(bundle);
        }
    }

    private void getFromBundle(Bundle bundle) {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        mView = inflater.inflate(R.layout.fragment_book_lesson, container, false);
        return mView;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_calendar, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = false;

        switch (item.getItemId()) {
            // The week-view action opens WeekActivity on top of the host; other items go to the
            // default handling.
            case R.id.action_week_view:
                Intent intent = new Intent(getActivity(), WeekActivity.class);
                startActivity(intent);
                handled = true;
                break;
            default:
                handled = super.onOptionsItemSelected(item);
                break;
        }
        return handled;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Order matters: the bottom sheet needs the listener set in onAttach, the toolbar's posted
        // task attaches mCalendarView so the calendar must exist first, and the pro lookup comes
        // last because its callback fills views found through mView.
        initBottomSheet(view);
        initCalendar(view);
        initToolbar(view);
        getMembershipGolfPros();
    }

    // Check that the activity implements the CancelBookingListener and OnSheetStateChangeListener interfaces
    @Override
    public void onAttach(Activity activity) {
        // A host that lacks either interface fails here with a message naming both, instead of
        // failing later on first use.
        super.onAttach(activity);
        try {
            mCancelBookingListener = (CancelBookingListener) activity;
            mBottomSheetListener = (BottomSheetLayout.OnSheetStateChangeListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement OnSheetStateChangeListener + " +
                    "CancelBookingListener");
        }
    }

    @Override
    public void onDetach() {
        // Dropping both references keeps the detached activity from being reachable through this
        // fragment.
        super.onDetach();
        mBottomSheetListener = null;
        mCancelBookingListener = null;
    }

    /**
     * Handles the toolbar.
     *
     * @param view Layout view.
     */
    private void initToolbar(View view) {
        // Set Toolbar.
        final Toolbar toolbar = (Toolbar) view.findViewById(R.id.toolbar);
        ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);

        // The action bar only exists after setSupportActionBar above, hence the null check.
        ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        if (actionBar != null) {
            actionBar.setHomeAsUpIndicator(R.drawable.ic_menu_24dp);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowTitleEnabled(false);
        }

        // Attach the calendar recycler view to the ScrollManager which will handle auto-hide of the bar.
        toolbar.post(new Runnable() {
            @Override
            public void run() {
                // Runs after the toolbar is laid out, so ScrollManager gets a measured view to
                // hide when the calendar scrolls.
                ScrollManager manager = new ScrollManager();
                manager.attach(mCalendarView);
                manager.addView(toolbar, ScrollManager.Direction.UP);
            }
        });
    }

    /**
     * Initializes the Golf Pro spinner.
     *
     * @param golfProList Golf Professionals in the club a user is subscribed to.
     */
    private void initGolfproSpinner(List<GolfPro> golfProList) {
        // Set Avatar.
        proAvatar = ((ImageView) mView.findViewById(R.id.toolbar_avatar));
        // The avatar stays hidden until a non-empty pro list arrives; updateGolfProData later
        // loads the pro's picture into it.
        proAvatar.setVisibility(View.VISIBLE);

        // Set Spinner
        final GolfProSpinnerAdapter spinnerAdapter = new GolfProSpinnerAdapter(getActivity(), true, true);
        // The two boolean flags are passed to the adapter unchanged; their meaning lies in
        // GolfProSpinnerAdapter.
        spinnerAdapter.addItems(golfProList);

        Spinner spinner = (Spinner) mView.findViewById(R.id.toolbar_spinner);
        spinner.setVisibility(View.VISIBLE);
        spinner.setAdapter(spinnerAdapter);

        // Restores the pro saved by updateGolfProData, looked up by id in the new list; with none
        // saved, the first pro is selected.
        if (PreferencesHelper.getInstance(getActivity()).getGolfPro() != null) {
            spinner.setSelection(spinnerAdapter.getProPositionById(
                    PreferencesHelper.getInstance(getActivity()).getGolfPro().getId()));
        } else {
            // Select first item at the beginning.
            spinner.setSelection(0);
        }

        // The listener is attached after the initial selection; every selection it reports goes
        // through updateGolfProData, which loads that pro's schedule.
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                updateGolfProData(spinnerAdapter.getItem(position));
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    /**
     * Init calendar.
     */
    private void initCalendar(View view) {
        mCalendarView = (DayPickerView) view.findViewById(R.id.book_lesson_calendar);
        // Makes this fragment receive onDayOfMonthSelected for taps in the calendar.
        mCalendarView.setController(this);
    }

    /**
     * Initializes the listener of the bottomsheet which shows when a user selects a date.
     *
     * @param view Fragment View.
     */
    private void initBottomSheet(View view) {
        bottomSheetLayout = (BottomSheetLayout) view.findViewById(R.id.bottomsheet);
        // Passes the activity's listener straight through, so sheet open and close events reach
        // the host activity.
        bottomSheetLayout.setOnSheetStateChangeListener(mBottomSheetListener);
    }

    /**
     * Gets the membership golfpros from the database.
     */
    private void getMembershipGolfPros() {
        // Results arrive through the callback; the spinner is built only once a non-empty list
        // comes back.
        DatabaseController.getInstance(getActivity()).getCurrentMembershipGolfPros(new DbMemberGolfProCallback() {
            @Override
            public void onMemberGolfProLoaded(List<GolfPro> golfProList) {
                // A null list does nothing, an empty one shows a not-subscribed toast, and any
                // other list fills the spinner.
                if (golfProList != null) {
                    if (golfProList.size() < 1) {
                        Toast.makeText(getActivity(), getString(R.string.not_subscribed_to_pro), Toast.LENGTH_SHORT)
                                .show();
                    } else {
                        initGolfproSpinner(golfProList);
                    }
                }
            }

            @Override
            public void onDbError() {

            }
        });
    }

    @Override
    public void onSchedulePerDayRetrived(List<ScheduleDate> scheduleDateList) {
        // The progress dialog is dismissed on success here and on failure in onApiError.
        hideProgress();

        // Keeps the list passed in rather than a copy, so a later clear in updateGolfProData
        // empties that same list.
        mScheduleDates = scheduleDateList;

        // Appends each day's blocks; mAllTimeBlocks was emptied before the request in
        // updateGolfProData.
        for (ScheduleDate scheduleDate : scheduleDateList) {
            mAllTimeBlocks.addAll(scheduleDate.getAllTimeBlocks());
        }

        // Rebuilds the whole dot map from this response, so days outside the eight-week window get
        // no dot.
        setDots(scheduleDateList);
    }

    @Override
    public void onApiError(ApiError apiError) {
        // The dialog is hidden even when apiError is null, so a failed load never leaves it open.
        hideProgress();
        // Only a non-null error shows its message and is passed to Utils.checkUserPermission.
        if (apiError != null) {
            Toast.makeText(getActivity(), apiError.getMessage(), Toast.LENGTH_SHORT).show();
            Utils.checkUserPermission(apiError, getActivity());
        }
    }

    @Override
    public void onScheduleBookLesson(TimeBlock timeblock) {
        if (timeblock != null) {
            // Start dates come as date plus time, so the backend pattern is used; a block without
            // a start date is not handled here.
            DateTime dateTime = dateFormatBackend.parseDateTime(timeblock.getStartDate());

            // A block with an appointment opens the dialog for that appointment; otherwise a new
            // booking is started with only the pro id and start time.
            if (timeblock.getAppointment() != null) {
                startBookingFragmentWithAppointment(mGolfPro, timeblock.getAppointment().getId(), mGolfPro.getId(),
                        dateTime
                                .getMillis());
            } else {
                // The pro id goes in as the lessonBookId argument of the dialog.
                startBookingFragment(mGolfPro, mGolfPro.getId(), dateTime.getMillis());
            }
        }
    }

    @Override
    public void onScheduleLookLesson(final TimeBlock timeblock) {
        // Fetches the booking behind the block's appointment, then opens its detail screen; a null
        // response shows nothing.
        ApiManager.getInstance().getBookingByAppointmentId(timeblock.getAppointment().getId(), new
                BookingCallback() {
                    @Override
                    public void onBookingMade(BookingResponse bookingResponse) {
                        if (bookingResponse != null) {
                            // Opens the detail screen with the booking id and a fixed type string.
                            BookingInfoActivity.start(getActivity(), bookingResponse.getId(),
                                    "igolf_lesson");
                        }
                    }

                    @Override
                    public void onApiError(ApiError apiError) {
                        // Errors without a message are ignored, with no toast and no permission
                        // check.
                        if (apiError.getMessage() != null) {
                            Toast.makeText(getActivity(), apiError.getMessage(), Toast.LENGTH_SHORT).show();
                            Utils.checkUserPermission(apiError, getActivity());
                        }
                    }
                });
    }

    @Override
    public void onCancelLesson(final TimeBlock timeblock) {
        Utils.showDialog(getActivity(), getString(R.string.delete_booking), getString(R.string.delete_booking_msg),
                getString(R.string.yes), getString(R.string.no), new MaterialDialog.ButtonCallback() {
                    @Override
                    public void onPositive(MaterialDialog dialog) {
                        super.onPositive(dialog);
                        // The cancel request is made by the host activity; once the fragment is
                        // detached the listener is null and confirming does nothing.
                        if (mCancelBookingListener != null) {
                            mCancelBookingListener.onCancelBooking(timeblock, mGolfPro.getId());
                        }
                    }
                });
    }

    @Override
    public void onScheduleEditLesson(TimeBlock timeblock) {

    }

    @Override
    public void onUnlockTimeSlot(TimeBlock timeblock) {

    }

    @Override
    public void onDayOfMonthSelected(int year, int month, int day) {
        // DayPickerView starts month at 0, DateTime at 1, so add one to month.
        mChosenDate = new DateTime(year, month + 1, day, 0, 0, 0, 0);

        // Only load the day once a golfpro has been selected.
        if (mGolfPro != null) {
            // Without a pro there is no id to request, so the tap only records mChosenDate.
            getDaySchedule();
        }
    }

    /**
     * Loads the schedule dots for the new Golf Pro.
     *
     * @param golfpro selected Golf Professional.
     */
    private void updateGolfProData(GolfPro golfpro) {
        // Both lists are emptied even when golfpro is null, so a null selection clears the loaded
        // data but keeps the previous pro.
        mAllTimeBlocks.clear();
        mScheduleDates.clear();

        if (golfpro != null) {
            mGolfPro = golfpro;

            PreferencesHelper.getInstance(getActivity()).saveGolfPro(golfpro);

            // Created only once, so switching pros reuses the same centre date.
            if (mToday == null) {
                mToday = new DateTime();
            }

            // Loads the pro's picture into the avatar set up in initGolfproSpinner.
            Utils.loadRoundImage(getActivity(), golfpro.getUrl(), proAvatar);

            // Only make requests if the Pro is available.
            showProgress();
            // Captured for the callbacks below: if the user picks another pro before this response
            // arrives, mGolfPro no longer equals requestedPro and the response, error included, is
            // dropped.
            final GolfPro requestedPro = golfpro;
            // Requests four weeks before to four weeks after mToday; the fixed 1 is passed to the
            // API unchanged.
            ApiManager.getInstance().getSchedulePerDay(golfpro.getId(), dateFormat.print(mToday.minusWeeks(4)), dateFormat
                    .print(mToday.plusWeeks(4)), 1, new SchedulePerDayCallback() {
                        @Override
                        public void onSchedulePerDayRetrived(List<ScheduleDate> scheduleDateList) {
                            // A dropped success leaves the progress dialog from this request open,
                            // because only the forwarded calls hide it.
                            if (requestedPro == mGolfPro) {
                                BookLessonFragment.this.onSchedulePerDayRetrived(scheduleDateList);
                            }
                        }

                        @Override
                        public void onApiError(ApiError apiError) {
                            if (requestedPro == mGolfPro) {
                                BookLessonFragment.this.onApiError(apiError);
                            }
                        }
                    });
        }
    }

    /**
     * Loads the schedule of a day.
     */
    private void getDaySchedule() {
        // Same stale-response guard as in updateGolfProData, for the day request.
        final GolfPro requestedPro = mGolfPro;
        // From and to are both the chosen day, so at most one day is expected back.
        ApiManager.getInstance().getSchedulePerDay(mGolfPro.getId(), dateFormat.print(mChosenDate),
                dateFormat.print(mChosenDate), 1, new SchedulePerDayCallback() {
                    @Override
                    public void onSchedulePerDayRetrived(List<ScheduleDate> scheduleDateList) {
                        // A response for a pro that is no longer selected is dropped before
                        // anything is shown.
                        if (requestedPro != mGolfPro) {
                            return;
                        }
                        if (scheduleDateList.size() > 0) {
                            for (ScheduleDate scheduleDate : scheduleDateList) {
                                // Loop through all the dates to get the correct date.
                                DateTime date = dateFormat.parseDateTime(scheduleDate.getDate());
                                // Rebuilds the parsed date at midnight in the default zone so
                                // equals, which compares instant and chronology, can match
                                // mChosenDate built the same way.
                                DateTime newDate = new DateTime(date.getYear(), date.getMonthOfYear(), date
                                        .getDayOfMonth(), 0, 0, 0, 0);

                                // Only the entry for the tapped day opens the sheet; a day with no
                                // blocks still opens it with an empty list.
                                if (newDate.equals(mChosenDate)) {

                                    List<TimeBlock> eventsADay = new ArrayList<>();
                                    // Copies the blocks into a new list so the sheet's adapter
                                    // does not share the ScheduleDate's own list.
                                    if (scheduleDate.getAllTimeBlocks() != null && scheduleDate
                                            .getAllTimeBlocks().size() > 0) {
                                        eventsADay.addAll(scheduleDate.getAllTimeBlocks());
                                    }
                                    // If no returned date matches, no sheet opens and no message
                                    // is shown.
                                    showBottomSheet(eventsADay);
                                }
                            }
                        } else if (scheduleDateList.size() == 0) {
                            // A day the server returns nothing for gets a short message under the
                            // calendar instead of a sheet.
                            Snackbar.make(mCalendarView, getString(R.string.no_lessons_available),
                                    Snackbar.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onApiError(ApiError apiError) {
                        // Day errors show no toast; they only go through the permission check.
                        Utils.checkUserPermission(apiError, getActivity());
                    }
                }
        );
    }

    /**
     * Adds the booking dialog fragment over main_content and onto the back stack, so Back removes
     * it and plays the exit animation.
     */
    private void startBookingFragment(GolfPro golfPro, int lessonBookId, long lessonDateTime) {
        getActivity().getSupportFragmentManager()
                .beginTransaction()
                .setCustomAnimations(R.anim.popup_enter, R.anim.popup_exit, R.anim.popup_enter, R.anim.popup_exit)
                .add(R.id.main_content, BookLessonDialogFragment.newInstance(golfPro.getLabel(), lessonBookId,
                        lessonDateTime), "BookLessonDialogFragment")
                .addToBackStack(null)
                .commit();
    }

    /**
     * Same transaction as startBookingFragment, but the dialog also receives the appointment id of
     * the tapped block.
     */
    private void startBookingFragmentWithAppointment(GolfPro golfPro, int appointmentId, int lessonBookId, long
            lessonDateTime) {
        getActivity().getSupportFragmentManager()
                .beginTransaction()
                .setCustomAnimations(R.anim.popup_enter, R.anim.popup_exit, R.anim.popup_enter, R.anim.popup_exit)
                .add(R.id.main_content, BookLessonDialogFragment.newInstance(golfPro.getLabel(), appointmentId,
                        lessonBookId, lessonDateTime), "BookLessonDialogFragment")
                .addToBackStack(null)
                .commit();
    }

    /**
     * Set dots on the calendar to show lesson availability.
     *
     * @param scheduleDates List of the days between two dates.
     */
    private void setDots(List<ScheduleDate> scheduleDates) {

        // parseToSimpleMonths runs when this line is reached, before the Observable exists; the
        // finished map is handed to the calendar on the main thread.
        Observable.just(parseToSimpleMonths(scheduleDates))
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<HashMap<SimpleMonthAdapter.CalendarDay, Dot>>() {
                    @Override
                    public void call(HashMap<SimpleMonthAdapter.CalendarDay, Dot> countMap) {
                        // Replaces the calendar's whole dot map with the one just built.
                        mCalendarView.setCountMap(countMap);
                    }
                });
    }

    /**
     * Converts dates to the objects needed by the library.
     *
     * @param scheduleDateList List of the dates and available timeblocks.
     * @return Hashmap with dates and dots.
     */
    private HashMap<SimpleMonthAdapter.CalendarDay, Dot> parseToSimpleMonths(List<ScheduleDate> scheduleDateList) {
        // Sizes the map for one entry per day; when two entries share a date, the later one
        // overwrites the earlier dot.
        int totDates = scheduleDateList.size();
        HashMap<SimpleMonthAdapter.CalendarDay, Dot> countMap = new HashMap<>(totDates);
        for (ScheduleDate scheduleDate : scheduleDateList) {
            // Each day starts with a dot whose state depends on whether the date is already past;
            // the counts below may then replace it.
            Dot dot = new Dot(123456);

            DateTime dateTime = dateFormat.parseDateTime(scheduleDate.getDate());

            // Past days get a different dot state than upcoming days.
            if (dateTime.isBeforeNow()) {
                dot.setState(65432);
            } else {
                dot.setState(123456);
            }

            // groupTeller counts appointments needing more than one participant; cursusTeller
            // counts appointments spanning more than one timeframe. Blocks without an appointment
            // add to neither.
            int groupTeller = 0;
            int cursusTeller = 0;

            // A day whose time-block list is null would fail here; days with an empty list keep
            // their past or upcoming state.
            for (TimeBlock timeBlock : scheduleDate.getAllTimeBlocks()) {
                if (timeBlock.getAppointment() != null) {
                    if (timeBlock.getAppointment().getMinParticipants() > 1) {
                        groupTeller++;
                    }

                    if (timeBlock.getAppointment().getTimeframes().size() > 1) {
                        cursusTeller++;
                    }
                }
            }

            // Group lessons, courses or both override the default state.
            if (groupTeller > 0 && cursusTeller > 0) {
                // The three checks exclude each other. Example: one appointment with minimum 4
                // participants and one timeframe plus another with minimum 1 and 3 timeframes
                // gives 1 and 1, so state 7; only the first would give 5, only the second 6.
                dot.setState(7);
            }

            if (groupTeller > 0 && cursusTeller == 0) {
                dot.setState(5);
            }

            if (cursusTeller > 0 && groupTeller == 0) {
                dot.setState(6);
            }

            // The calendar counts months from 0, so Joda's month is reduced by one; month 1
            // becomes 0.
            SimpleMonthAdapter.CalendarDay calendarDay = new SimpleMonthAdapter.CalendarDay(dateTime.getYear(),
                    dateTime.getMonthOfYear() - 1, dateTime.getDayOfMonth());

            countMap.put(calendarDay, dot);
        }

        return countMap;
    }

    /**
     * Shows the bottomsheet.
     *
     * @param timeBlockList List of timeblocks of the selected day.
     */
    private void showBottomSheet(List<TimeBlock> timeBlockList) {
        // Inflate menu
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.bottomsheet_schedule,
                bottomSheetLayout, false);

        // Set recyclerview
        RecyclerView mRecyclerView = (RecyclerView) view.findViewById(R.id.schedule_recycler_view);
        // The sheet's list size does not change after creation, so fixed size is declared.
        mRecyclerView.setHasFixedSize(true);

        // The adapter is given this fragment as its ScheduleCallback, so book, view, cancel and
        // other row actions come back to the methods above; mGolfPro must be set, which holds
        // because days load only after a pro is chosen.
        RecyclerView.Adapter<ScheduleAdapter.ViewHolder>
                mAdapter = new ScheduleAdapter(mGolfPro.getId(), timeBlockList, this);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getActivity());

        mRecyclerView.setLayoutManager(mLayoutManager);
        // A new ScrollManager is attached to the sheet's list each time it opens; no views are
        // added to it here.
        ScrollManager manager = new ScrollManager();
        manager.attach(mRecyclerView);
        mRecyclerView.setAdapter(mAdapter);

        // Shows the freshly inflated view; opening and closing are reported to the activity's
        // listener set in initBottomSheet.
        bottomSheetLayout.showWithSheetView(view);
        // Called after showing, so the calendar behind the sheet stays undimmed.
        bottomSheetLayout.setShouldDimContentView(false);
    }

    /**
     * Hides the bottomview.
     */
    public void dismissBottomSheet() {
        // Safe to call before onViewCreated; nothing happens until the sheet layout exists.
        if (bottomSheetLayout != null) {
            bottomSheetLayout.dismissSheet();
        }
    }

    /**
     * Replaces the stored reference with a new indeterminate dialog, shown at once, for the
     * schedule load in updateGolfProData.
     */
    private void showProgress() {
        progress = new MaterialDialog.Builder(getActivity())
                .title("")
                .content(R.string.book_lesson_loader)
                .progress(true, 0)
                .show();
    }

    /**
     * Dismisses only the last dialog shown; does nothing if none was ever shown.
     */
    private void hideProgress() {
        if (progress != null) {
            progress.dismiss();
        }
    }

    /**
     * Same effect as dismissBottomSheet: closes the sheet if the layout exists.
     */
    public void dismissBottomView() {
        if (bottomSheetLayout != null) {
            bottomSheetLayout.dismissSheet();
        }
    }
}
