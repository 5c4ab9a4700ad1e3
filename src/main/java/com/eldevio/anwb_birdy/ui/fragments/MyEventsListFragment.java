/*
 * Shows one kind of registration (activities, competitions or lessons, picked by the list type
 * argument) in a pull-to-refresh list, with an empty-state panel when nothing comes back.
 * onViewCreated skips loading when the user is not authenticated; otherwise requestEvents clears
 * the shared mEvents list and asks ApiManager for the first page. The matching received callback
 * wraps each detail in an EventItem and rebuilds the adapter. Tapping an item opens
 * EventInfoActivity through the parent fragment, and an OK result from that screen triggers a
 * reload; the progress dialog and refresh spinner are hidden on both the success and error paths.
 */
package com.eldevio.anwb_birdy.ui.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.DrawableRes;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.eldevio.anwb_birdy.api.ApiManager;
import com.eldevio.anwb_birdy.api.callbacks.ActivityRegistrationCallback;
import com.eldevio.anwb_birdy.api.callbacks.CompetitionRegistrationCallback;
import com.eldevio.anwb_birdy.api.callbacks.LessonRegistrationCallback;
import com.eldevio.anwb_birdy.api.exceptions.ApiError;
import com.eldevio.anwb_birdy.api.models.calendar.CalendarEvent;
import com.eldevio.anwb_birdy.api.models.calendar.detail.ActivityDetail;
import com.eldevio.anwb_birdy.api.models.calendar.detail.CompetitionDetail;
import com.eldevio.anwb_birdy.api.models.calendar.detail.LessonDetail;
import com.eldevio.anwb_birdy.api.models.myevents.EventItem;
import com.eldevio.anwb_birdy.helpers.PreferencesHelper;
import com.eldevio.anwb_birdy.ui.activities.EventInfoActivity;
import com.eldevio.anwb_birdy.ui.adapters.EventItemAdapter;
import com.eldevio.anwb_birdy.ui.adapters.callbacks.OnEventItemSelectedListener;
import com.eldevio.anwb_birdy.utils.Utils;
import com.eldevio.golfy.R;

import java.util.ArrayList;
import java.util.List;

public class MyEventsListFragment extends Fragment implements ActivityRegistrationCallback,
        CompetitionRegistrationCallback, LessonRegistrationCallback, OnEventItemSelectedListener {

    /**
     * Argument key for the list type; newInstance writes it and getFromBundle reads it back.
     * Values 1, 2 and 3 select activities, competitions and lessons in requestEvents.
     */
    private static final String ARG_LIST_TYPE = "ARG_LIST_TYPE";
    /**
     * Request code for EventInfoActivity; onActivityResult reloads only when this code comes back
     * with RESULT_OK.
     */
    private static final int EVENT_INFO_REQUEST_CODE = 24;
    private View mView;
    private RecyclerView mRecyclerView;
    private RecyclerView.Adapter mAdapter;
    private SwipeRefreshLayout mSwipeRefresh;

    private MaterialDialog progress;
    /**
     * Shared by requestEvents, which clears it, and the three received callbacks, which append to
     * it; each new adapter is built over this same list instance.
     */
    private List<EventItem> mEvents = new ArrayList<>();

    /**
     * Stays 0 when no arguments were set, and 0 matches no case in requestEvents, so nothing is
     * requested.
     */
    private int listType;

    private ViewGroup emptyLayout;
    private ImageView imgEmpty;
    private TextView emptyTitle;
    private TextView emptySubtitle;

    /**
     * Puts the list type in the arguments bundle rather than a field, because Android restores
     * fragment arguments when it recreates the fragment.
     */
    public static MyEventsListFragment newInstance(int listType) {
        MyEventsListFragment fragment = new MyEventsListFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_LIST_TYPE, listType);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            getFromBundle(bundle);
        }
    }

    private void getFromBundle(Bundle bundle) {
        listType = bundle.getInt(ARG_LIST_TYPE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_my_event_list, container, false);
        return mView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.event_list);
        mSwipeRefresh = (SwipeRefreshLayout) view.findViewById(R.id.events_swipe_refresh);
        initEmptyLayout(view);
        // Fills the empty panel's image and texts once; checkVisibility later decides whether the
        // panel is shown.
        setEmptyView(R.drawable.logo_big_grey,
                getString(R.string.no_events),
                getString(R.string.no_events_msg));
        initSwipeRefresh();

        // When not signed in, the refresh container is hidden and no request is sent.
        if (!PreferencesHelper.getInstance(getActivity()).isAuthenticated()) {
            mSwipeRefresh.setVisibility(View.GONE);
        } else {
            // The dialog opened here is dismissed by initClubsAdapter on success or by onApiError
            // on failure.
            showProgress();
            requestEvents();
        }
    }

    private void initEmptyLayout(View view) {
        emptyLayout = (ViewGroup) view.findViewById(R.id.empty_view_root);
        imgEmpty = (ImageView) view.findViewById(R.id.empty_view_image);
        emptyTitle = (TextView) view.findViewById(R.id.empty_view_title);
        emptySubtitle = (TextView) view.findViewById(R.id.empty_view_subtitle);
    }

    private void initSwipeRefresh() {
        mSwipeRefresh.setColorSchemeResources(R.color.accentColor);
        mSwipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull re-runs the same first-page request; the spinner is stopped by
                // hideRefresh on either result path.
                requestEvents();
            }
        });
    }

    /**
     * Always asks for limit 10 from offset 0, so a reload replaces the list rather than paging
     * further into it.
     */
    private void requestEvents() {
        int limit = 10;
        int offset = 0;
        // Cleared before the request so the received callback appends onto an empty list, not onto
        // the previous results.
        mEvents.clear();
        switch (listType) {
            case 1:
                ApiManager.getInstance().getActivityRegistrations(limit, offset, this);
                break;
            case 2:
                ApiManager.getInstance().getCompetitionRegistrations(limit, offset, this);
                break;
            case 3:
                ApiManager.getInstance().getLessonRegistrations(limit, offset, this);
                break;
        }
    }

    @Override
    public void onActivityRegistrationsRecived(List<ActivityDetail> activityRegistrations) {
        for (ActivityDetail activityDetail : activityRegistrations) {
            // The EventItem tag numbers activities 1, lessons 2 and competitions 3, which is not
            // the numbering listType uses (2 competitions, 3 lessons).
            EventItem eventItem = new EventItem(activityDetail, 1);
            mEvents.add(eventItem);
        }
        // Builds a fresh adapter over the filled list; that step also hides the progress dialog
        // and refresh spinner.
        initClubsAdapter(mEvents);
    }

    @Override
    public void onLessonRegistrationsRecived(List<LessonDetail> lessonRegistrations) {
        for (LessonDetail lessonDetail : lessonRegistrations) {
            EventItem eventItem = new EventItem(lessonDetail, 2);
            mEvents.add(eventItem);
        }
        initClubsAdapter(mEvents);
    }

    @Override
    public void onCompetitionRegistrationsRecived(List<CompetitionDetail> competitionRegistrations) {
        for (CompetitionDetail competitionDetail : competitionRegistrations) {
            EventItem eventItem = new EventItem(competitionDetail, 3);
            mEvents.add(eventItem);
        }
        initClubsAdapter(mEvents);
    }

    @Override
    public void onApiError(ApiError apiError) {
        hideProgress();
        hideRefresh();
        if (apiError.getMessage() != null) {
            Toast.makeText(getActivity(), apiError.getMessage(), Toast.LENGTH_SHORT).show();
            Utils.checkUserPermission(apiError, getActivity());
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled or non-OK return from the event screen leaves the list as it is.
        if (requestCode == EVENT_INFO_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            requestEvents();
        }
    }

    @Override
    public void onActivityEventSelected(ActivityDetail activityEvent) {
        // Passes EventInfoActivity a minimal CalendarEvent of type "activity" plus an
        // EXTRA_EVENT_LIST flag set to true.
        Intent intent = new Intent(getActivity(), EventInfoActivity.class);
        intent.putExtra("EXTRA_CALENDAREVENT",
                createNewCalendarEvent(activityEvent.getId(),
                        activityEvent.getName(),
                        "activity"));
        intent.putExtra("EXTRA_EVENT_LIST", true);
        // Started from the parent fragment, so the support library hands the result to the parent
        // fragment's onActivityResult with EVENT_INFO_REQUEST_CODE.
        getParentFragment().startActivityForResult(intent, EVENT_INFO_REQUEST_CODE);
    }

    @Override
    public void onLessonSelected(LessonDetail lesson) {
        Intent intent = new Intent(getActivity(), EventInfoActivity.class);
        intent.putExtra("EXTRA_CALENDAREVENT",
                createNewCalendarEvent(lesson.getId(),
                        lesson.getName(),
                        "lesson"));
        intent.putExtra("EXTRA_EVENT_LIST", true);
        getParentFragment().startActivityForResult(intent, EVENT_INFO_REQUEST_CODE);
    }

    @Override
    public void onCompetitionSelected(CompetitionDetail competition) {
        Intent intent = new Intent(getActivity(), EventInfoActivity.class);
        intent.putExtra("EXTRA_CALENDAREVENT",
                createNewCalendarEvent(competition.getId(),
                        competition.getName(),
                        "competition"));
        intent.putExtra("EXTRA_EVENT_LIST", true);
        getParentFragment().startActivityForResult(intent, EVENT_INFO_REQUEST_CODE);
    }

    /**
     * Each response builds a new EventItemAdapter and LinearLayoutManager instead of updating the
     * old adapter; this fragment is passed as the item listener, so taps come back to the
     * on...Selected methods.
     */
    private void initClubsAdapter(List<EventItem> eventList) {
        hideProgress();
        hideRefresh();

        mAdapter = new EventItemAdapter(eventList, this);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.setVisibility(View.VISIBLE);
        // With zero items the empty panel is shown; with any items it is hidden.
        checkVisibility();
    }

    /**
     * Sets only id, name and type; every other CalendarEvent field keeps its default.
     */
    private CalendarEvent createNewCalendarEvent(int id, String name, String type) {
        CalendarEvent calendarEvent = new CalendarEvent();
        calendarEvent.setId(id);
        calendarEvent.setName(name);
        calendarEvent.setType(type);
        return calendarEvent;
    }

    private void showProgress() {
        // Each call builds a new indeterminate dialog and overwrites the field, so hideProgress
        // dismisses only the most recent one.
        progress = new MaterialDialog.Builder(getActivity())
                .title("")
                .content(R.string.events_loader)
                .progress(true, 0)
                .show();
    }

    private void hideProgress() {
        // The field is still null if showProgress never ran.
        if (progress != null) {
            progress.dismiss();
        }
    }

    private void hideRefresh() {
        // Turns the spinner off only if a pull started it.
        if (mSwipeRefresh.isRefreshing()) {
            mSwipeRefresh.setRefreshing(false);
        }
    }

    /**
     * Only sets the panel's content; visibility is handled by checkVisibility.
     */
    protected void setEmptyView(@DrawableRes int resID, String title, String subtitle) {
        imgEmpty.setImageResource(resID);
        emptyTitle.setText(title);
        emptySubtitle.setText(subtitle);
    }

    private void checkVisibility() {
        // With items, the panel is hidden and the list shown; the else branch only shows the panel
        // and leaves the list's visibility as it was.
        if (mAdapter != null && mAdapter.getItemCount() > 0) {
            emptyLayout.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.VISIBLE);
        } else {
            emptyLayout.setVisibility(View.VISIBLE);
        }
    }
}
