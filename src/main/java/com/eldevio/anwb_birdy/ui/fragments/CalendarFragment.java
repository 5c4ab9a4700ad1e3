/*
 * Shows a month calendar of the signed-in user's events. Each day with data gets a dot whose state
 * reflects the kinds of events on it, and tapping a day opens a bottom sheet listing that day's
 * events. When the view is created, the fragment hands the host activity's sheet listener to the
 * bottom sheet, becomes the day picker's controller and sets up the toolbar. If the user is
 * authenticated, it then loads the calendar through ApiManager behind a progress dialog. The
 * loaded dates are kept in mCalendarDates and flattened into allCalendarEvents, and both are read
 * later when a day is tapped. The host activity must implement OnSheetStateChangeListener, or
 * attaching fails.
 */
package com.eldevio.anwb_birdy.ui.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.flipboard.bottomsheet.BottomSheetLayout;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.eldevio.anwb_birdy.ScrollManager;
import com.eldevio.anwb_birdy.api.ApiManager;
import com.eldevio.anwb_birdy.api.callbacks.CalendarCallback;
import com.eldevio.anwb_birdy.api.exceptions.ApiError;
import com.eldevio.anwb_birdy.api.models.calendar.CalendarDate;
import com.eldevio.anwb_birdy.api.models.calendar.CalendarEvent;
import com.eldevio.anwb_birdy.app.App;
import com.eldevio.anwb_birdy.helpers.PreferencesHelper;
import com.eldevio.anwb_birdy.ui.activities.EventInfoActivity;
import com.eldevio.anwb_birdy.ui.activities.ReservationActivity;
import com.eldevio.anwb_birdy.ui.adapters.CalendarItemAdapater;
import com.eldevio.anwb_birdy.ui.adapters.callbacks.OnCalendarItemSelectedListener;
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

public class CalendarFragment extends Fragment implements OnCalendarItemSelectedListener, DatePickerController {

    /**
     * The picker reports day taps back to this fragment through onDayOfMonthSelected, because
     * initCalendar registers the fragment as its controller.
     */
    private DayPickerView calendarView;

    private BottomSheetLayout bottomSheetLayout;
    private List<Object> mCalendarListItems = new ArrayList<>();


    private View mView;
    /**
     * Midnight of the last tapped day in the default time zone; onDayOfMonthSelected sets it
     * before requestCalendarItems compares against it.
     */
    private DateTime mChosenDate;
    /**
     * Replaced whole on each non-empty load; a tapped day only counts as having events if one of
     * these entries falls on it.
     */
    private List<CalendarDate> mCalendarDates = new ArrayList<>();
    /**
     * Every event of every loaded date, flattened so a day's events can be found by filtering on
     * their own timestamps.
     */
    private List<CalendarEvent> allCalendarEvents = new ArrayList<>();

    /**
     * Set in onAttach, which runs before onViewCreated hands it to the bottom sheet, and cleared
     * again in onDetach.
     */
    private BottomSheetLayout.OnSheetStateChangeListener mBottomSheetListener;
    
    /**
     * Null until showProgress first runs, which is why hideProgress checks it.
     */
    private MaterialDialog progress;

    private Tracker mTracker;

    /**
     * Parses the full timestamps with zone offset that CalendarEvent.getTime returns;
     * dateFormatCalendarDate below parses the day-only strings of CalendarDate.getDate.
     */
    static DateTimeFormatter dateFormatBackend = DateTimeFormat.forPattern("YYYY-MM-dd'T'HH:mm:ssZ");
    static DateTimeFormatter dateFormatCalendarDate = DateTimeFormat.forPattern("YYYY-MM-dd");


    /**
     * Sets an empty argument bundle so getArguments in onCreate is non-null for fragments built
     * here.
     */
    public static CalendarFragment newInstance() {
        CalendarFragment fragment = new CalendarFragment();
        Bundle args = new Bundle();

        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setHasOptionsMenu(true);

        // The cast requires the application class to be App; the tracker it returns is reused for
        // every screen report.
        App application = (App) getActivity().getApplication();
        mTracker = application.getDefaultTracker();

        Bundle bundle = getArguments();
        // A fragment created without newInstance may have no arguments, so the read is guarded.
        if(bundle != null) {
            getFromBundle(bundle);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so coming back from an event screen is reported as a new view of
        // this screen.
        mTracker.setScreenName(getString(R.string.screen_calendar));
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    private void getFromBundle(Bundle bundle) {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.layout_calendar_view, container, false);
        return mView;
    }

    @Override
    public void onViewCreated(final View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        bottomSheetLayout = (BottomSheetLayout) view.findViewById(R.id.bottomsheet);
        bottomSheetLayout.setOnSheetStateChangeListener(mBottomSheetListener);

        initCalendar(view);

        initToolbar(view);

        // Unauthenticated users get no load, so mCalendarDates stays empty, no dots appear and
        // every tap shows the no-events snackbar.
        if(PreferencesHelper.getInstance(getActivity()).isAuthenticated()) {

            showProgress();

            // The callback touches getActivity() and the views; if the fragment is detached before
            // it returns, getActivity() is null and the error toast is skipped.
            ApiManager.getInstance().getCalendar(new CalendarCallback() {
                @Override
                public void onCalendarRetrived(List<CalendarDate> calendarDateList) {

                    hideProgress();
                    // An empty result leaves the previous dates, events and dots as they were.
                    if(calendarDateList.size() != 0) {
                        mCalendarDates = calendarDateList;
                        // The fragment outlives its view on the back stack, so a new load replaces the events.
                        allCalendarEvents.clear();

                        for(CalendarDate calendarDate : calendarDateList) {
                            allCalendarEvents.addAll(calendarDate.getAllCalendarEvents());
                        }

                        // Dots are built only after the events are collected, from the same list.
                        setDots(calendarDateList);
                    }
                }

                @Override
                public void onApiError(ApiError apiError) {
                    hideProgress();
                    // Without a message nothing is shown and the permission check is skipped too.
                    if (apiError.getMessage() != null && getActivity() != null) {
                        Toast.makeText(getActivity(), apiError.getMessage(), Toast.LENGTH_SHORT).show();
                        Utils.checkUserPermission(apiError, getActivity());
                    }
                }
            });
        }
    }


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // Failing here at attach time surfaces a wrongly hosted fragment at once instead of at
            // the first sheet change.
            mBottomSheetListener = (BottomSheetLayout.OnSheetStateChangeListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement OnSheetStateChangeListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Dropping the reference keeps the fragment from holding on to a detached activity.
        mBottomSheetListener = null;
    }

    @Override
    public void onDestroyView() {
        // Dismissed before the view goes away so the dialog does not outlive the screen that
        // opened it.
        hideProgress();
        super.onDestroyView();
    }

    private void initToolbar(View view) {
        Toolbar toolbar = (Toolbar) view.findViewById(R.id.toolbar);
        ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);
        final ActionBar ab = ((AppCompatActivity) getActivity()).getSupportActionBar();

        TextView toolbarTitle = (TextView) view.findViewById(R.id.toolbar_title);
        toolbarTitle.setVisibility(View.VISIBLE);
        toolbarTitle.setText(getString(R.string.calendar));

        // The title TextView carries the title, so the bar's own title is hidden and home shows a
        // menu icon.
        if (ab != null) {
            ab.setHomeAsUpIndicator(R.drawable.ic_menu_24dp);
            ab.setDisplayHomeAsUpEnabled(true);
            ab.setDisplayShowTitleEnabled(false);
        }
    }

    private void initCalendar(final View view) {

        calendarView = (DayPickerView) view.findViewById(R.id.calendar_view);
        calendarView.setController(this);
    }

    @Override
    public void onDayOfMonthSelected(int year, int month, int day) {

        // the picker delivers zero-based months
        month = month + 1;
        // For example, a tap with month 0 becomes month 1, January, at 00:00, matching the
        // midnight values built from the loaded dates.
        mChosenDate = new DateTime(year, month, day, 0, 0, 0, 0);
        boolean showSnackbar = true;

        for (CalendarDate calendarEvent : mCalendarDates) {
            DateTime date = dateFormatCalendarDate.parseDateTime(calendarEvent.getDate());
            // Rebuilt as midnight with the same fields so DateTime.equals, which compares instant
            // and chronology, matches mChosenDate.
            DateTime newDate = new DateTime(date.getYear(), date.getMonthOfYear(), date.getDayOfMonth(), 0, 0, 0, 0);
            if (newDate.equals(mChosenDate)) {
                requestCalendarItems();
                showSnackbar = false;
                break;
            }
        }

        // Shown when no loaded date matches, including before any data has arrived.
        if (showSnackbar) {
            Snackbar.make(calendarView, getString(R.string.no_events_available), Snackbar.LENGTH_LONG).show();
        }
    }

    @Override
    public void onCalendarEventSelected(CalendarEvent calendarEvent) {

        // A reservation opens by id with the flag set; every other type passes the whole event to
        // the info screen.
        if (calendarEvent.getType().equals("reservation")) {
            ReservationActivity.start(getActivity(), calendarEvent.getId(), true);
        } else {
            EventInfoActivity.start(getActivity(), calendarEvent);
        }
    }


    private void requestCalendarItems() {

        List<CalendarEvent> eventsADay = new ArrayList<>();
        for (CalendarEvent calendarEvent : allCalendarEvents) {

            try {
                // Without offset parsing, Joda converts the parsed instant to the default zone, so
                // the event's day is its local day.
                DateTime date = dateFormatBackend.parseDateTime(calendarEvent.getTime());
                DateTime newDate = new DateTime(date.getYear(), date.getMonthOfYear(), date.getDayOfMonth(), 0, 0, 0, 0);
                if (mChosenDate.equals(newDate)) {
                    eventsADay.add(calendarEvent);
                }
            } catch (IllegalArgumentException ignored) { }
        }

        // The sheet opens even if no event of the matched date survived the filter, showing an
        // empty list.
        showBottomSheet(eventsADay);
    }

    private void setDots(List<CalendarDate> calendarEvents) {

        // just() takes the already built map, so parsing happens on the calling thread; the
        // scheduler hop only delivers it to setCountMap on the main thread.
        Observable<HashMap<SimpleMonthAdapter.CalendarDay, Dot>> observable = Observable.just(parseToSimpleMonts(calendarEvents));

        observable.subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<HashMap<SimpleMonthAdapter.CalendarDay, Dot>>() {
                    @Override
                    public void call(HashMap<SimpleMonthAdapter.CalendarDay, Dot> countMap) {

                        calendarView.setCountMap(countMap);
                    }
                });
    }

    private HashMap<SimpleMonthAdapter.CalendarDay, Dot> parseToSimpleMonts(List<CalendarDate> calendarDateList) {
        
        int totDates = calendarDateList.size();
        // Sized by the number of dates because each date yields at most one day key.
        HashMap<SimpleMonthAdapter.CalendarDay, Dot> countMap = new HashMap<>(totDates);

        for (int i = 0; i < totDates; i++) {

            for (CalendarDate calendarDate : calendarDateList) {

                // A new dot per date; its state stays as constructed when none of the four known
                // types occur, since other types are not counted.
                Dot dot = new Dot(0xFF98);

                int activityCounter = 0, lessonCounter = 0, competitionCounter = 0, reservationCounter = 0;

                for (CalendarEvent calendarEvent : calendarDate.getAllCalendarEvents()) {

                    switch (calendarEvent.getType()) {
                        case "activity":
                            activityCounter++;
                            break;
                        case "lesson":
                            lessonCounter++;
                            break;
                        case "competition":
                            competitionCounter++;
                            break;
                        case "reservation":
                            reservationCounter++;
                            break;
                    }
                }

                // state 3 marks a day with mixed event types
                if (activityCounter > 0) {
                    if (lessonCounter > 0 || competitionCounter > 0 || reservationCounter > 0) {
                        dot.setState(3);
                    } else {
                        dot.setState(0);
                    }
                }
                // Blocks can overwrite one another, but with more than one kind present every
                // matching block writes 3, so order is irrelevant: two lessons and a reservation
                // end as 3, lessons alone as 1, a reservation alone as 4.
                if (lessonCounter > 0) {
                    if (activityCounter > 0 || competitionCounter > 0 || reservationCounter > 0) {
                        dot.setState(3);
                    } else {
                        dot.setState(1);
                    }
                }
                if (competitionCounter > 0) {
                    if (activityCounter > 0 || lessonCounter > 0 || reservationCounter > 0) {
                        dot.setState(3);
                    } else {
                        dot.setState(2);
                    }
                }
                if (reservationCounter > 0) {
                    if (activityCounter > 0 || lessonCounter > 0 || competitionCounter > 0) {
                        dot.setState(3);
                    } else {
                        dot.setState(4);
                    }
                }

                DateTime dateTime = new DateTime(dateFormatCalendarDate.parseDateTime(calendarDate.getDate()));

                // CalendarDay takes a zero-based month, which reverses the +1 done in
                // onDayOfMonthSelected.
                SimpleMonthAdapter.CalendarDay calendarDay = new SimpleMonthAdapter.CalendarDay(
                        dateTime.getYear(), dateTime.getMonthOfYear() - 1, dateTime.getDayOfMonth());

                // Keys are per day, so a repeated put for the same day replaces the earlier dot
                // instead of adding one.
                countMap.put(calendarDay, dot);
            }
        }

        return countMap;
    }

    private void showBottomSheet(List<CalendarEvent> calendarEventList) {
        // Closes any loading dialog that is still open before the sheet covers the screen.
        hideProgress();

        // Inflated against the sheet layout for its layout params but not attached;
        // showWithSheetView attaches it.
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.bottomsheet_calendar, bottomSheetLayout, false);

        RecyclerView mRecyclerView = (RecyclerView) view.findViewById(R.id.calendar_recycler_view);
        mRecyclerView.setHasFixedSize(true);

        // Passing this routes taps on listed events to onCalendarEventSelected.
        RecyclerView.Adapter<CalendarItemAdapater.ViewHolder> mAdapter = new CalendarItemAdapater(calendarEventList, this);

        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(mLayoutManager);

        ScrollManager manager = new ScrollManager();
        manager.attach(mRecyclerView);

        mRecyclerView.setAdapter(mAdapter);
        bottomSheetLayout.showWithSheetView(view);
        // The calendar behind the sheet stays undimmed while the sheet is open.
        bottomSheetLayout.setShouldDimContentView(false);

        if (mCalendarListItems.size() != 0) {
            mCalendarListItems.clear();
        }
    }


    private void showProgress() {
        // Indeterminate and built from the current activity; the reference is kept so hideProgress
        // and onDestroyView can dismiss it.
        progress = new MaterialDialog.Builder(this.getActivity())
                .title("")
                .content(R.string.events_loader)
                .progress(true, 0)
                .show();
    }
    
    private void hideProgress() {

        // The null check covers calls made before any dialog existed, such as onDestroyView for a
        // user who is not authenticated.
        if (progress != null) {
            progress.dismiss();
        }
    }

    /**
     * Public so the host activity can close the sheet; it does nothing before the view has been
     * created.
     */
    public void dismissBottomView() {

        if (bottomSheetLayout != null) {
            bottomSheetLayout.dismissSheet();
        }
    }
}
