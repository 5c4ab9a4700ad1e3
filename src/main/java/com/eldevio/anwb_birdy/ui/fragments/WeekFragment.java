/*
 * Shows one golf pro's lesson schedule in a WeekView calendar, turning the schedule's time blocks
 * from the API into colored, labelled events. onCreateView wires the calendar, and onViewCreated
 * loads the membership pros from the database into a toolbar spinner. Selecting a pro stores it,
 * shows its avatar and requests Days days of schedule starting at currentCalendar. The API
 * callback replaces schedules, clears viewInitialized and asks WeekView to redraw, which makes
 * onMonthChange build the events. The arrows, the today item and the view-type items move
 * currentCalendar by Days, and clicks on events are passed to the hosting activity according to
 * slot type.
 */
package com.eldevio.anwb_birdy.ui.fragments;

import android.app.Activity;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;

import com.afollestad.materialdialogs.MaterialDialog;
import com.eldevio.anwb_birdy.api.ApiManager;
import com.eldevio.anwb_birdy.api.callbacks.DbMemberGolfProCallback;
import com.eldevio.anwb_birdy.api.callbacks.SchedulePerDayCallback;
import com.eldevio.anwb_birdy.api.exceptions.ApiError;
import com.eldevio.anwb_birdy.api.models.schedule.ScheduleDate;
import com.eldevio.anwb_birdy.api.models.schedule.TimeBlock;
import com.eldevio.anwb_birdy.api.models.user.GolfPro;
import com.eldevio.anwb_birdy.db.DatabaseController;
import com.eldevio.anwb_birdy.helpers.PreferencesHelper;
import com.eldevio.anwb_birdy.ui.adapters.GolfProSpinnerAdapter;
import com.eldevio.anwb_birdy.ui.callbacks.OnWeekEventClickedListener;
import com.eldevio.anwb_birdy.ui.views.WeekView;
import com.eldevio.anwb_birdy.ui.views.WeekViewEvent;
import com.eldevio.anwb_birdy.utils.Utils;
import com.eldevio.golfy.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public class WeekFragment extends Fragment implements SchedulePerDayCallback,
        WeekView.EventClickListener, WeekView.MonthChangeListener, WeekView.WeekChangeListener {

    /**
     * Bundle key for the booking date in epoch milliseconds, written by newInstance(long) and read
     * back in getFromBundle.
     */
    private static final String ARG_BOOKING_DATE = "ARG_BOOKING_DATE";

    /**
     * Formats the begin and end dates of the span sent to getSchedulePerDay, with no time part.
     */
    static DateTimeFormatter dateFormat = DateTimeFormat.forPattern("YYYY-MM-dd");
    /**
     * Parses the start and end strings of time blocks; the pattern has no zone, so the parsed
     * values are read in the default time zone.
     */
    static DateTimeFormatter dateFormatBackend = DateTimeFormat.forPattern("YYYY-MM-dd'T'HH:mm:ss");
    /**
     * Prints hour and minute for event names, so a block from 09:00 to 10:00 is shown as "09:00 -
     * 10:00".
     */
    static DateTimeFormatter dateFormatter = DateTimeFormat.forPattern("HH:mm");

    private View mView;
    private LinearLayout rootLayout;
    private ImageView navLeft, navRight, proAvatar;

    /**
     * Set once onMonthChange has turned the current schedules into events, so that repeated
     * onMonthChange calls from WeekView return no duplicates; onSchedulePerDayRetrived clears it
     * when new data arrives.
     */
    private boolean viewInitialized;

    /**
     * First day of the span being shown; the arrows move it by Days, and onWeekChange sends
     * WeekView back to it.
     */
    private DateTime currentCalendar = DateTime.now();

    /**
     * Pro whose schedule is requested and who is passed to the click listener; only
     * updateGolfProData sets it.
     */
    private GolfPro mGolfPro;

    private DateTime mBookingDate;

    private MaterialDialog progress;

    private WeekView mWeekView;

    /**
     * Pro stored in preferences when the view is created, used only to preselect the spinner
     * entry.
     */
    private GolfPro golfPro;

    /**
     * Moment the fragment was created; the today item requests a span that starts here.
     */
    private DateTime mToday;

    // 1 = day view, 2 = three day view, 3 = week view
    private int mWeekViewType = 3;
    /**
     * Number of visible days, also the step of the arrows and the length of the span they request;
     * setWeekView keeps it at 1, 3 or 7 to match mWeekViewType.
     */
    private int Days = 7;

    private OnWeekEventClickedListener onWeekEventClickedListener;

    /**
     * Last schedule received from the API; it starts empty, so onMonthChange yields no events
     * before the first load.
     */
    private List<ScheduleDate> schedules = new ArrayList<>();

    public static WeekFragment newInstance() {
        WeekFragment fragment = new WeekFragment();
        return fragment;
    }

    /**
     * Carries the booking date as milliseconds, so the calendar opens on that date instead of
     * today.
     */
    public static WeekFragment newInstance(
            long date) {
        Bundle args = new Bundle();
        args.putLong(ARG_BOOKING_DATE, date);

        WeekFragment fragment = new WeekFragment();
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle = getArguments();
        // Without this call onCreateOptionsMenu and onOptionsItemSelected would not be invoked for
        // this fragment.
        setHasOptionsMenu(true);

        if (bundle != null) {
            getFromBundle(bundle);
        }

        mToday = new DateTime();
    }

    private void getFromBundle(Bundle bundle) {
        // getLong yields 0 when the key is absent; the no-argument newInstance sets no bundle,
        // which leaves mBookingDate null.
        long milis = bundle.getLong(ARG_BOOKING_DATE);
        mBookingDate = new DateTime(milis);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.activity_week, container, false);

        if (savedInstanceState != null) {
            // Restores the flag under the key "VIEW_INITIALIZED" when the view is rebuilt from
            // saved state.
            viewInitialized = savedInstanceState.getBoolean("VIEW_INITIALIZED");
        }

        mWeekView = (WeekView) mView.findViewById(R.id.weekView);

        // Scroll WeekView to 9 o'clock
        mWeekView.goToHour(9);

        // Set click listener on WeekView events
        mWeekView.setOnEventClickListener(this);

        // Set data source on WeekView
        mWeekView.setMonthChangeListener(this);

        // Set data source on change week
        mWeekView.setWeekChangeListener(this);


        rootLayout = (LinearLayout) mView.findViewById(R.id.content);

        golfPro = PreferencesHelper.getInstance(getActivity()).getGolfPro();

        initNavigation(mView);

        return mView;
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        initToolbar(view);

        // Loads asynchronously; the first schedule request only happens once the spinner is filled
        // and reports a selected pro to updateGolfProData.
        getMembershipGolfPros();

        // Aligns the arrow navigation with the booking date, so that the first arrow press steps
        // from there rather than from now.
        if(mBookingDate != null){
            currentCalendar = mBookingDate;
        }

        // Move to the booking date or today after a short delay
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {

                if (mBookingDate != null) {
                    mWeekView.goToDate(mBookingDate.toCalendar(Locale.getDefault()));
                }
                else{
                    mWeekView.goToToday();
                }
            }
        }, 500);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_week_fragment, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                getActivity().onBackPressed();
                break;
            case R.id.action_today:
                currentCalendar = DateTime.now();
                // Resets the span to now and reloads Days days from mToday; e.g. in three-day view
                // it requests mToday to mToday plus 3.
                getSchedule(mToday, mToday.plusDays(Days));
                mWeekView.goToToday();
                break;
            case R.id.action_day_view:
                // Each view-type item acts only when it is not already the active type;
                // setWeekView then changes Days, e.g. the three-day item sets Days to 3, so the
                // arrows step 3 days.
                if (mWeekViewType != 1) {
                    item.setChecked(!item.isChecked() ? true : false);
                    mWeekViewType = 1;
                    setWeekView(1, 9);
                }
                break;
            case R.id.action_three_day_view:
                if (mWeekViewType != 2) {
                    item.setChecked(item.isChecked() ? false : true);
                    mWeekViewType = 2;
                    setWeekView(3, 9);
                }
                break;

            case R.id.action_week_view:
                if (mWeekViewType != 3) {
                    item.setChecked(item.isChecked() ? false : true);
                    mWeekViewType = 3;
                    setWeekView(7, 9);
                }
                break;
            case R.id.action_month:
                getActivity().onBackPressed();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // The host activity must implement the listener; otherwise attaching fails with a
            // ClassCastException that names the activity.
            onWeekEventClickedListener = (OnWeekEventClickedListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnWeekEventClickedListener");
        }
    }

    @Override
    public void onDestroyView() {
        hideProgress();
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    private void initToolbar(View view) {
        final Toolbar toolbar = (Toolbar) view.findViewById(R.id.toolbar);
        ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);

        ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        if (actionBar != null) {
            // Enable the Up button
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowTitleEnabled(false);
        }
    }

    private void initGolfproSpinner(List<GolfPro> golfProList) {
        proAvatar = (ImageView) mView.findViewById(R.id.toolbar_avatar);
        proAvatar.setVisibility(View.VISIBLE);
        final GolfProSpinnerAdapter spinnerAdapter = new GolfProSpinnerAdapter(getActivity(), true, true);
        spinnerAdapter.addItems(golfProList);
        Spinner spinner = (Spinner) mView.findViewById(R.id.toolbar_spinner);
        spinner.setVisibility(View.VISIBLE);
        spinner.setAdapter(spinnerAdapter);
        // Preselects the stored pro by id within the list that was loaded from the database.
        if (golfPro != null) spinner.setSelection(spinnerAdapter.getProPositionById(golfPro.getId()));

        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Every selection saves the chosen pro and reloads its schedule through
                // updateGolfProData.
                updateGolfProData(spinnerAdapter.getItem(position));
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    private void initNavigation(View view) {
        navRight = (ImageView) view.findViewById(R.id.nav_right);
        navLeft = (ImageView) view.findViewById(R.id.nav_left);
        navRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With Days at 7 the span moves forward one week, and the request covers the new
                // start up to seven days after it.
                currentCalendar = currentCalendar.plusDays(Days);
                getSchedule(currentCalendar, currentCalendar.plusDays(Days));
                mWeekView.goToDate(currentCalendar.toCalendar(Locale.getDefault()));
            }
        });
        navLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                currentCalendar = currentCalendar.minusDays(Days);
                // Steps back by Days, then requests the same length of span as the right arrow
                // does.
                getSchedule(currentCalendar, currentCalendar.plusDays(Days));
                mWeekView.goToDate(currentCalendar.toCalendar(Locale.getDefault()));
            }
        });
    }

    private void getMembershipGolfPros() {
        DatabaseController.getInstance(getActivity()).getCurrentMembershipGolfPros(new DbMemberGolfProCallback() {
            @Override
            public void onMemberGolfProLoaded(List<GolfPro> golfProList) {
                // The spinner and avatar become visible only on success; onDbError leaves them
                // hidden, and no schedule is requested.
                initGolfproSpinner(golfProList);
            }

            @Override
            public void onDbError() {
            }
        });
    }

    @Override
    public void onSchedulePerDayRetrived(List<ScheduleDate> scheduleDateList) {
        hideProgress();
        schedules = scheduleDateList;

        // Clearing the flag lets the redraw that follows rebuild the events from the new list.
        viewInitialized = false;

        mWeekView.notifyDatasetChanged();
    }

    @Override
    public void onApiError(ApiError apiError) {
        hideProgress();
        // The permission check and the snackbar run only when the error has a message.
        if (apiError.getMessage() != null) {
            Utils.checkUserPermission(apiError,getActivity());
            Snackbar.make(rootLayout, apiError.getMessage(), Snackbar.LENGTH_LONG).show();
        }
    }

    @Override
    public List<WeekViewEvent> onMonthChange(int newYear, int newMonth) {
        List<WeekViewEvent> events = new ArrayList<>();

        // The month arguments are ignored: the first call after new data returns every event from
        // schedules, and later calls return an empty list. When no block yields an event the
        // result is null and the flag stays false, so the next call tries again.
        if (schedules != null && schedules.size() != 0 && !viewInitialized) {

            for (ScheduleDate scheduleDate : schedules) {
                for (TimeBlock timeBlock : scheduleDate.getAllTimeBlocks()) {
                    WeekViewEvent event = createEventFromTimeBlock(timeBlock);
                    if (event != null) {
                        events.add(event);
                    }
                }
            }

            if (events.size() > 0) {
                viewInitialized = true;
            } else {
                events = null;
            }
        }

        return events;
    }

    @Override
    public void onEventClick(WeekViewEvent event, RectF eventRect) {
        // The start time is needed only for free slots, whose listener call receives the start
        // rather than the appointment.
        DateTime startDateTime = dateFormatBackend.parseDateTime(event.getSchedule().getStartDate());
        // 0 = free, 1 = private lesson, 2 = group lesson, 3 = cursus
        switch (event.getSchedule().getType()) {
            case 0:
                if (onWeekEventClickedListener != null) {
                    onWeekEventClickedListener.onAvailableSlotClicked(startDateTime, mGolfPro);
                }
                break;
            case 1:
                if (onWeekEventClickedListener != null) {
                    onWeekEventClickedListener.onPrivateSlotClicked(event.getSchedule().getAppointment().getId(), mGolfPro);
                }
                break;
            case 2:
                if (onWeekEventClickedListener != null) {
                    onWeekEventClickedListener.onGroupSlotClicked(event.getSchedule(), mGolfPro);
                }
                break;
            case 3:
                if (onWeekEventClickedListener != null) {
                    onWeekEventClickedListener.onCursusSlotClicked(event.getSchedule(), mGolfPro);
                }
                break;
        }
    }

    @Override
    public void onWeekChange(Calendar calendar) {
        // Any week change moves the display back to currentCalendar, which keeps it on the span
        // whose schedule was loaded.
        mWeekView.goToDate(currentCalendar.toCalendar(Locale.getDefault()));
    }

    @Nullable
    private WeekViewEvent createEventFromTimeBlock(TimeBlock timeBlock) {
        DateTime startDateTime = dateFormatBackend.parseDateTime(timeBlock.getStartDate());
        DateTime endDateTime = dateFormatBackend.parseDateTime(timeBlock.getEndDate());
        String title = null;
        // -1 marks that no color was chosen, so the primary color is used below.
        int colorId = -1;

        // 0 = free, 1 = private lesson, 2 = group lesson, 3 = cursus, 4 = blocked
        switch (timeBlock.getType()) {
            case 0:
                title = "";
                // Free slots that start in the past are drawn in the blocked color instead of the
                // available color.
                if (startDateTime.isBeforeNow()) {
                    colorId = getActivity().getResources().getColor(R.color.schedule_blocked);
                } else {
                    colorId = getActivity().getResources().getColor(R.color.schedule_available);
                }
                break;
            case 1:
                // A null or empty label shows the uppercased private lesson string, and any other
                // label is wrapped as " (label) ".
                StringBuilder titleBuidler = new StringBuilder();

                if (timeBlock.getLabel() != null && !timeBlock.getLabel().equals("")) {
                    titleBuidler.append(" (");
                    titleBuidler.append(timeBlock.getLabel());
                    titleBuidler.append(") ");
                } else {
                    titleBuidler.append(getActivity().getString(R.string.privatelesson).toUpperCase());
                }
                title = titleBuidler.toString();

                colorId = getActivity().getResources().getColor(R.color.schedule_privatelesson);
                break;
            case 2:
                if (timeBlock.getLabel() != null && !timeBlock.getLabel().equals("")) {
                    title = timeBlock.getLabel().toUpperCase();
                } else {
                    title = getActivity().getString(R.string.grouplesson).toUpperCase();
                }
                colorId = getActivity().getResources().getColor(R.color.schedule_group);
                break;
            case 3:
                if (timeBlock.getLabel() != null) {
                    title = timeBlock.getLabel();
                } else {
                    title = getActivity().getString(R.string.grouplesson);
                }
                // The cursus color applies only when the appointment has more than one timeframe;
                // a single timeframe falls back to the primary color.
                if (timeBlock.getAppointment().getTimeframes() != null && timeBlock.getAppointment().getTimeframes().size() > 1) {
                    colorId = getActivity().getResources().getColor(R.color.schedule_cursus);
                }

                break;
            case 4:
                if (timeBlock.getLabel() != null) {
                    title = timeBlock.getLabel();
                } else {
                    title = getActivity().getString(R.string.schedule_blocked);
                }
                colorId = getActivity().getResources().getColor(R.color.schedule_blocked);
                break;
        }

        // Conversion uses the German locale, which fixes week rules such as Monday as the first
        // day of the week.
        Calendar startTime = startDateTime.toCalendar(Locale.GERMANY);
        Calendar endTime = endDateTime.toCalendar(Locale.GERMANY);

        // Blocks without an appointment, such as free slots, get the id -1.
        long appointmentID = -1;

        if (timeBlock.getAppointment() != null) {
            appointmentID = timeBlock.getAppointment().getId();
        }
        // getEventTitle supplies the first name only; setName below replaces it.
        WeekViewEvent event = new WeekViewEvent(appointmentID, getEventTitle(startTime), startTime, endTime, timeBlock);

        if (colorId != -1) {
            event.setColor(colorId);
        } else {
            event.setColor(getResources().getColor(R.color.primaryColor));
        }

        // A group block labelled "Beginners" from 09:00 to 10:00 is named "09:00 - 10:00\n
        // BEGINNERS".
        event.setName(dateFormatter.print(startDateTime) + " - " + dateFormatter.print(endDateTime) + "\n " + title);

        return event;
    }

    private String getEventTitle(Calendar time) {
        // Calendar months count from zero, hence the +1; 9:05 on the third of the first month
        // gives "Event of 09:05 1/3".
        return String.format("Event of %02d:%02d %s/%d",
                time.get(Calendar.HOUR_OF_DAY),
                time.get(Calendar.MINUTE),
                time.get(Calendar.MONTH) + 1,
                time.get(Calendar.DAY_OF_MONTH));
    }

    private void updateGolfProData(GolfPro golfpro) {
        // A null selection skips storing and the avatar, but the request below still runs for the
        // previous mGolfPro.
        if (golfpro != null) {
            mGolfPro = golfpro;
            PreferencesHelper.getInstance(getActivity()).saveGolfPro(golfpro);

            if (mToday == null){
                mToday = new DateTime();
            }

            Utils.loadRoundImage(getActivity(), golfpro.getUrl(), proAvatar);
        }

        // This request covers Days days from currentCalendar, the span being shown.
        getSchedule(currentCalendar, currentCalendar.plusDays(Days));
    }

    private void getSchedule(DateTime beginDate, DateTime endDate) {
        if (mGolfPro == null) {
            return;
        }
        showProgress();
        // The result arrives in onSchedulePerDayRetrived or in onApiError, and both dismiss the
        // progress dialog.
        ApiManager.getInstance().getSchedulePerDay(mGolfPro.getId(), dateFormat.print(beginDate), dateFormat.print(endDate), 1, this);
    }

    private void setWeekView(int nrOfDays, int hour) {
        mWeekView.setNumberOfVisibleDays(nrOfDays);
        mWeekView.goToHour(hour);
        // Switching the view type returns to today and resets currentCalendar, and it requests a
        // new schedule for the new span.
        mWeekView.goToToday();
        currentCalendar = DateTime.now();

        Days = nrOfDays;
        getSchedule(currentCalendar, currentCalendar.plusDays(Days));
        // Converts 8 dp of gap and 12 sp of text into pixels for the current screen density.
        mWeekView.setColumnGap((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, getResources().getDisplayMetrics()));
        mWeekView.setTextSize((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, getResources().getDisplayMetrics()));
        mWeekView.setEventTextSize((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, getResources().getDisplayMetrics()));
    }

    private void showProgress() {
        // A new dialog is built on every request; any earlier one is dismissed first, so progress
        // holds the only open dialog, which is the one hideProgress dismisses.
        hideProgress();
        progress = new MaterialDialog.Builder(getActivity())
                .title("")
                .content(R.string.events_loader)
                .progress(true, 0)
                .show();
    }

    private void hideProgress() {
        // progress stays null until the first request, so a callback arriving before one is
        // ignored here.
        if (progress != null) {
            progress.dismiss();
        }
    }
}
