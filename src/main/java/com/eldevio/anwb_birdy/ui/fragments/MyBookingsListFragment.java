/*
 * Shows one list of booked events, and which list is set by the int stored under "ARG_LIST_TYPE".
 * On its first onResume it asks ApiManager for that list's events, passing itself as the callback.
 * onEventsReceived either fills the RecyclerView or shows the empty view. Once the first non-empty
 * page has arrived, a scroll listener asks for more pages of 15 items, starting at the current
 * item count. Those results go to separate anonymous callbacks that append to the adapter. Tapping
 * a row stores its position in AppStateHelper and opens BookingInfoActivity.
 */
package com.eldevio.anwb_birdy.ui.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.eldevio.anwb_birdy.api.ApiManager;
import com.eldevio.anwb_birdy.api.callbacks.EventsCallback;
import com.eldevio.anwb_birdy.api.exceptions.ApiError;
import com.eldevio.anwb_birdy.api.helpers.AppStateHelper;
import com.eldevio.anwb_birdy.api.models.events.Event;
import com.eldevio.anwb_birdy.ui.activities.BookingInfoActivity;
import com.eldevio.anwb_birdy.ui.adapters.BookingsAdapter;
import com.eldevio.anwb_birdy.ui.adapters.callbacks.OnListitemClickCallback;
import com.eldevio.anwb_birdy.util.SimpleDividerItemDecoration;
import com.eldevio.anwb_birdy.utils.EndlessRecyclerOnScrollListener;
import com.eldevio.anwb_birdy.utils.Utils;
import com.eldevio.golfy.R;

import java.util.List;

public class MyBookingsListFragment extends Fragment implements EventsCallback,
        OnListitemClickCallback {

    private View mView;
    private RelativeLayout emptyRoot;
    private RecyclerView bookingsRecyclerView;
    private TextView emptyTitle;
    private TextView emptySubTitle;

    /**
     * Chooses the query in onResume and onLoadMoreListData: 1 all, 2 archive, 3 lessons, 4 tee
     * times. It stays 0 when no arguments were given, and then no request is made.
     */
    private int listType;
    /**
     * True until the first request has been sent, so returning to the fragment does not fetch the
     * list again.
     */
    private boolean mFirst;
    private boolean onResume;


    private LinearLayoutManager layoutManager;
    private BookingsAdapter adapter;
    private OnListitemClickCallback onListitemClickCallback;

    /**
     * Period, type and sort strings passed unchanged to ApiManager. The archive is the only list
     * that sends a sort order.
     */
    private String listAllTime      = "future";
    private String listArchiveTime  = "past";
    private String listArchiveSort  = "-event.date";
    private String listLessonTime   = "future";
    private String listLessonEventType = "lesson_booking";
    private String listTeetimeTime = "future";
    private String listTeetimeType = "reservation";
    /**
     * Page size for load-more requests. The item count reported by the scroll listener is used as
     * the offset.
     */
    private int limit               = 15;

    public static MyBookingsListFragment newInstance(int listType) {
        MyBookingsListFragment fragment = new MyBookingsListFragment();
        Bundle args = new Bundle();
        // The key must match the one read in getFromBundle.
        args.putInt("ARG_LIST_TYPE", listType);
        fragment.setArguments(args);
        return fragment;
    }


    public MyBookingsListFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) getFromBundle(bundle);
        // Set in onCreate rather than onResume, so the flag only resets when a new fragment
        // instance is created.
        mFirst = true;
    }

    private void getFromBundle(Bundle bundle) {
        listType = bundle.getInt("ARG_LIST_TYPE");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_base_booking_list, container, false);
        // Stored so populateView can pass this fragment to the adapter as its row-click handler.
        onListitemClickCallback = this;
        initEmptyLayout();
        initBookingRecyclerView();
        return mView;
    }


    @Override
    public void onResume() {
        super.onResume();
        onResume = true;
        if (mFirst) {
            // There is no default case, so any other listType sends nothing, and mFirst is still
            // cleared.
            switch (listType){
                case 1: //All
                    ApiManager.getInstance().getEventsByPeriod(
                            this, listAllTime);

                    break;
                case 2: //Archive
                    ApiManager.getInstance().getEventsByPeriodAndOrder(
                            this, listArchiveTime, listArchiveSort);

                    break;
                case 3: //Lessons
                    ApiManager.getInstance().getEventsByTypeAndPeriod(
                            this, listLessonEventType, listLessonTime);

                    break;
                case 4: //Teetimes
                    ApiManager.getInstance().getEventsByTypeAndPeriod(
                            this, listTeetimeType, listTeetimeTime);
            }
            // Cleared even if the request later fails, so a failed load is not retried on resume.
            mFirst = false;
        }
    }

    private void initBookingRecyclerView() {
        bookingsRecyclerView = (RecyclerView) mView.findViewById(R.id.base_recycler_view);
        bookingsRecyclerView.addItemDecoration(new SimpleDividerItemDecoration(getActivity()));
        // Built once here and shared with the endless-scroll listener, which needs it to read the
        // scroll position.
        layoutManager = getLayoutManager();
        // use a linear layout manager
        bookingsRecyclerView.setLayoutManager(layoutManager);
        bookingsRecyclerView.setVerticalScrollBarEnabled(true);
    }

    // load more list items from server
    private void onLoadMoreListData(int currentPos) {
        // Each case uses its own anonymous callback, so these results are appended to the adapter
        // instead of going through onEventsReceived, which would replace the list. For example, if
        // the listener reports 15 items, the request asks for 15 more starting at offset 15.
        switch (listType){
            case 1: //All
                ApiManager.getInstance().getEventsWithPeriodLimitAndOffset(
                        new EventsCallback() {
                            @Override
                            public void onEventsReceived(List<Event> eventsReceived) {
                                // The adapter already exists here, because scrolling is only
                                // enabled after populateView has created it.
                                adapter.addEvents(eventsReceived);
                            }

                            @Override
                            public void onApiError(ApiError error) {
                                // Errors whose message is null are ignored without any log or
                                // permission check.
                                if (error.getMessage() != null) {
                                    Log.v("HomeFragment", "onApiError: " + error.getMessage());
                                    Utils.checkUserPermission(error, getActivity());
                                }
                            }
                        }, listAllTime, limit, currentPos);
                break;
            case 2: //Archive
                ApiManager.getInstance().getEventsWithPeriodLimitOffsetAndOrder(
                        new EventsCallback() {
                            @Override
                            public void onEventsReceived(List<Event> eventsReceived) {
                                adapter.addEvents(eventsReceived);
                            }

                            @Override
                            public void onApiError(ApiError error) {
                                if (error.getMessage() != null) {
                                    Utils.checkUserPermission(error, getActivity());
                                    Log.v("HomeFragment", "onApiError: " + error.getMessage());
                                }
                            }
                        }, listArchiveTime, limit, currentPos, listArchiveSort);
                break;
            case 3: //Lesson
                ApiManager.getInstance().getEventsWithPeriodTypeLimitAndOffset(
                        new EventsCallback() {
                            @Override
                            public void onEventsReceived(List<Event> eventsReceived) {
                                adapter.addEvents(eventsReceived);
                            }

                            @Override
                            public void onApiError(ApiError error) {
                                if (error.getMessage() != null) {
                                    Log.v("HomeFragment", "onApiError: " + error.getMessage());
                                    Utils.checkUserPermission(error, getActivity());
                                }
                            }
                        }, listLessonTime, listLessonEventType, limit, currentPos);
                break;
            case 4: //Teetimes
                ApiManager.getInstance().getEventsWithPeriodTypeLimitAndOffset(
                        new EventsCallback() {
                            @Override
                            public void onEventsReceived(List<Event> eventsReceived) {
                                Log.v("HomeFragment", "onBookingsReceived" + eventsReceived.toString());
                                adapter.addEvents(eventsReceived);
                            }

                            @Override
                            public void onApiError(ApiError error) {
                                if (error.getMessage() != null) {
                                    Log.v("HomeFragment", "onApiError: " + error.getMessage());
                                    Utils.checkUserPermission(error, getActivity());
                                }
                            }
                        }, listTeetimeTime, listTeetimeType, limit, currentPos);
        }
    }

    //called when item from list is clicked
    @Override
    public void onListItemSelected(int position, Object object) {
        // The position is stored in shared app state before the activity starts, so later screens
        // can read which row was opened.
        AppStateHelper.getInstance(getActivity()).setCurrentEventPos(position);
        // The adapter is expected to pass an Event as the object; anything else would fail this
        // cast.
        Event eventClicked = (Event) object;
        BookingInfoActivity.start(getActivity(), eventClicked.getId(), eventClicked.getEntityType());
    }

    //called when the list request to the server has returned
    @Override
    public void onEventsReceived(List<Event> eventsList) {
        // A reply can arrive after the fragment has been detached, when getActivity() and
        // getString() are no longer usable, so it is dropped then.
        if (isAdded()){
            if (eventsList.size() != 0) {
                populateView(eventsList);
                // Reached only from the first request, because load-more results use other
                // callbacks, so one scroll listener is added per fragment instance.
                setEndlessScrolling(true, layoutManager);
            } else {
                // An empty first page hides the list and shows the empty view instead. No scroll
                // listener is added, so nothing more is loaded.
                bookingsRecyclerView.setVisibility(View.GONE);
                setEmptyLayout();
            }
        }
    }

    @Override
    public void onApiError(ApiError error) {
        // Same detach guard as in onEventsReceived, since the Toast needs a live activity.
        if (error.getMessage() != null && isAdded()) {
            Toast.makeText(getActivity(), error.getMessage(), Toast.LENGTH_SHORT).show();
            Utils.checkUserPermission(error, getActivity());
        }
    }

    private void populateView(List<Event> eventsList) {
        // The adapter is created lazily on the first non-empty result, with this fragment as the
        // click callback.
        if (adapter == null) {
            adapter = new BookingsAdapter(eventsList, getActivity(), onListitemClickCallback);
            bookingsRecyclerView.setAdapter(adapter);
        } else {
            // A later full result replaces the list contents instead of appending to them.
            adapter.setEventsList(eventsList);
            adapter.notifyDataSetChanged();
        }
    }

    private void setEndlessScrolling(boolean isEnabled,
                                     LinearLayoutManager layoutManager) {
        if (isEnabled) {
            // The listener calls onLoadMore with its own count of items, and that count becomes
            // the offset of the next request.
            bookingsRecyclerView.addOnScrollListener(new EndlessRecyclerOnScrollListener(layoutManager) {
                @Override
                public void onLoadMore(int current_page, int totalItems) {
                    // Triggered only when new data needs to be appended to the list
                    onLoadMoreListData(totalItems);
                }
            });
        } else {
            bookingsRecyclerView.addOnScrollListener(null);
        }
    }

    private LinearLayoutManager getLayoutManager() {
        LinearLayoutManager layoutManager =
                new LinearLayoutManager(getActivity());
        // Vertical is also LinearLayoutManager's default, so this only makes the orientation
        // explicit.
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        return layoutManager;
    }

    private void initEmptyLayout() {
        emptyRoot = (RelativeLayout) mView.findViewById(R.id.empty_view_root);
        emptyTitle = (TextView) mView.findViewById(R.id.empty_view_title);
        emptySubTitle = (TextView) mView.findViewById(R.id.empty_view_subtitle);
    }

    private void setEmptyLayout() {
        emptyRoot.setVisibility(View.VISIBLE);
        // The same no-tee-times title and message are set for every listType.
        emptyTitle.setText(getString(R.string.no_teetimes_title));
        emptySubTitle.setText(R.string.no_teetimes_msg);
    }
}
