package com.eldevio.anwb_birdy.ui.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.eldevio.anwb_birdy.api.ApiManager;
import com.eldevio.anwb_birdy.api.callbacks.CoursesCallback;
import com.eldevio.anwb_birdy.api.models.course.Course;
import com.eldevio.anwb_birdy.app.App;
import com.eldevio.anwb_birdy.ui.adapters.CourseListAdapter;
import com.eldevio.anwb_birdy.ui.adapters.callbacks.OnCourseSelectedListener;
import com.eldevio.golfy.R;

import java.util.ArrayList;
import java.util.List;

/**
 * CourseListFragment show the list with all {@link Course} in the selected {@link Club}
 */
public class CourseListFragment extends BaseListFragment implements CoursesCallback, OnCourseSelectedListener {

    private static final String ARG_CLUB_ID = "ARG_CLUB_ID";

    private int mClubId;

    /** This object is used to store the List of Courses which is displayed inside the recycler view */
    private List<Course> mCourses = new ArrayList<>();

    /**
     * Creates a new instance of CourseListFragment.
     */
    public static CourseListFragment newInstance(int clubId) {
        CourseListFragment courseListFragment = new CourseListFragment();

        Bundle args = new Bundle();
        args.putInt(ARG_CLUB_ID, clubId);

        courseListFragment.setArguments(args);
        return courseListFragment;
    }

    private Tracker mTracker;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The Application must be App to get the shared analytics tracker.
        App application = (App)getActivity().getApplication();
        mTracker = application.getDefaultTracker();

        setHasOptionsMenu(true); // Needed to override onOptionsItemSelected and onCreateOptionsMenu

        Bundle bundle = getArguments();
        if (bundle != null) {
            getFromBundle(bundle);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        mTracker.setScreenName(getString(R.string.screen_course_list));
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    /**
     * Get the arguments from a Bundle and pass them to variables
     *
     * @param bundle Bundle should contain the clubId
     */
    @Override
    protected void getFromBundle(Bundle bundle) {
        // Falls back to 0 when the argument is absent, and that 0 is then sent as the club id.
        mClubId = bundle.getInt(ARG_CLUB_ID);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The list view must be found before initCourses, because its responses are drawn into
        // mRecyclerView.
        mRecyclerView = (RecyclerView)view.findViewById(R.id.club_list);

        initCourses();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home button is passed to the Activity's back handling, and the event still goes on
        // to the superclass.
        if (item.getItemId() == android.R.id.home) {
            getActivity().onBackPressed();
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Initialize course list request
     */
    private void initCourses() {
        showProgress("", getString(R.string.course_loading));
        mCourses.clear();

        // Both requests call back into onCoursesListed, so the list is rebuilt once per response
        // and the progress view is hidden by whichever response arrives first.
        ApiManager.getInstance().getCourses(mClubId, this);
        ApiManager.getInstance().getCombinationCourses(mClubId, this);
    }

    /**
     * This method is called when a request over the API is successful and the response contains
     * a list of {@link Course}. A Course contains the properties of all the
     * Courses in the selected {@link Club}. <p/>
     * It will initialize the Adapter with this list of Courses.
     *
     * @param courses {@link com.eldevio.anwb_birdy.api.models.course.Course} <br>
     *                <br>
     *                The result of the request to show the Course list.
     */
    @Override
    public void onCoursesListed(List<Course> courses) {
        // Results are appended, never replaced, so regular courses and combination courses end up
        // in one list; the order depends on which response arrives first, and a repeated call
        // would add duplicates.
        mCourses.addAll(courses);
        initCourseAdapter(mCourses);
        hideProgress();
    }

    /**
     * This method is called when one of the list items in the CourseListAdapter is clicked
     * and it passes the callback to the OnCourseSelectedListener.
     *
     * @param course {@link Course}
     */
    @Override
    public void onCourseSelected(Course course) {
        onCourseSelectedListener.onCourseSelected(course);
    }


    /**
     * Initialize the adapter of the RecyclerView.
     * This adapter will put the list of Courses on the screen (in a list)
     *
     * @param courseList List of Courses to display
     */
    private void initCourseAdapter(List<Course> courseList) {
        // A new adapter and layout manager are created on every response, so the second response
        // replaces the first adapter with one backed by the same, now larger, mCourses list.
        RecyclerView.Adapter<CourseListAdapter.ViewHolder> mAdapter = new CourseListAdapter(courseList, this);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getActivity());

        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.setVisibility(View.VISIBLE);

        // The empty view is decided per response, so it can show after the first response and hide
        // again after the second.
        if (mAdapter.getItemCount() == 0) {
            showEmptyView();
        } else {
            hideEmptyView();
        }
    }

    /**
     * This OnCourseSelectedListener is used to let the Activity know when one of the items
     * in the Course list is selected, so the fragment can be replaced with the next fragment.
     */
    private OnCourseSelectedListener onCourseSelectedListener;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // The host Activity must implement OnCourseSelectedListener; any other host fails here
            // with a ClassCastException naming the Activity.
            onCourseSelectedListener = (OnCourseSelectedListener)activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                                                 + " must implement OnClubSelectedListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared on detach, so a course click that arrives after detaching reaches a null
        // listener.
        onCourseSelectedListener = null;
    }

}
