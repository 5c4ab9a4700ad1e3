/*
 * Builds a swipeable pager of per-hole score entry pages. It creates one SetScorePageFragment per
 * stored ScoreHole, or per course hole when no scores are stored. Arguments from
 * newInstance(startPager, fromPager) pick a 1-based page to open first. onViewCreated wires the
 * pager, arrows and Save button, then the toolbar. Left and right arrows step the pager and are
 * hidden at either end as it scrolls, while Save and the home button both finish the hosting
 * activity. Each resume sends a screen view to the analytics tracker.
 */
package com.eldevio.anwb_birdy.ui.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.eldevio.anwb_birdy.api.models.ScoreHole;
import com.eldevio.anwb_birdy.api.models.course.Course;
import com.eldevio.anwb_birdy.api.models.course.CourseHole;
import com.eldevio.anwb_birdy.app.App;
import com.eldevio.anwb_birdy.helpers.PreferencesHelper;
import com.eldevio.golfy.R;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Used to display all pages with input data about the scores
 * One page represents one hole and contains data about it
 * User enters data from mobile device
 */
public class SetScoreFragment extends Fragment implements View.OnClickListener {
    /**
     * 1-based page number to open first, used only when mFromPager is true.
     */
    private int mStartPager;
    private boolean mFromPager;

    private Course mCourse;

    private Tracker mTracker;

    private ViewPager setScorePager;
    private TextView toolbarTitle, saveScores;

    private FragmentAdapter mSetScoreAdapter;

    private ImageView navLeft, navRight;

    private MaterialDialog progress;

    public SetScoreFragment() {
        // Required empty public constructor
    }

    /**
     * With an empty Bundle, getInt returns 0 and getBoolean returns false, so the pager opens on
     * its first page.
     */
    public static SetScoreFragment newInstance() {
        SetScoreFragment fragment = new SetScoreFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    public static SetScoreFragment newInstance(int startPager, boolean fromPager) {
        SetScoreFragment fragment = new SetScoreFragment();
        Bundle args = new Bundle();
        args.putInt("ARG_START_PAGER", startPager);
        args.putBoolean("ARG_FROM_PAGER", fromPager);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The tracker comes from the App instance and is used on every onResume.
        App application = (App) getActivity().getApplication();
        mTracker = application.getDefaultTracker();

        setHasOptionsMenu(true);

        Bundle bundle = getArguments();
        if (bundle != null) {
            getFromBundle(bundle);
        }

        mCourse = PreferencesHelper.getInstance(getActivity()).getCourse();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Sets the screen name before sending, so the hit is recorded under the set-score screen.
        mTracker.setScreenName(getString(R.string.screen_set_score));
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    private void getFromBundle(Bundle bundle) {
        mStartPager = bundle.getInt("ARG_START_PAGER");
        mFromPager = bundle.getBoolean("ARG_FROM_PAGER");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_set_score, container, false);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initLayout(view);
        initToolbar(view);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            //mimic back button press
            case android.R.id.home:
                // Finishing the activity closes this screen in the same way as a back press.
                getActivity().finish();
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    private void initLayout(View view) {
        setScorePager = (ViewPager) view.findViewById(R.id.set_score_viewpager);
        navLeft = (ImageView) view.findViewById(R.id.nav_left);
        navRight = (ImageView) view.findViewById(R.id.nav_right);
        saveScores = (TextView) view.findViewById(R.id.save_scores);
        saveScores.setText(getString(R.string.save));
        saveScores.setOnClickListener(this);

        setupEnterScorePager(view);
    }

    private void initToolbar(View view) {

        // Set a Toolbar to replace the ActionBar.
        Toolbar toolbar = (Toolbar) view.findViewById(R.id.toolbar);
        ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);

        // Now get the support action bar and set toolbar title
        ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        toolbarTitle = (TextView) view.findViewById(R.id.toolbar_title);
        toolbarTitle.setVisibility(View.VISIBLE);
        toolbarTitle.setText(getString(R.string.score));

        if (actionBar != null) {
            actionBar.setHomeAsUpIndicator(R.drawable.ic_arrow_left_24dp);
            // Enable the back button
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeButtonEnabled(false);
            // Remove default title
            actionBar.setDisplayShowTitleEnabled(false);
        }
    }

    private void setupEnterScorePager(View view) {

        // Built on the child fragment manager, so the page fragments belong to this fragment. All
        // pages are added before setAdapter, and the adapter never calls notifyDataSetChanged.
        mSetScoreAdapter = new FragmentAdapter(SetScoreFragment.this);

        //create a page for each stored score hole, or for each course hole when there are none
        Map<Integer, ScoreHole> scoreCard = PreferencesHelper.getInstance(getActivity()).getScrorecard();

        // Same source choice as the scorecard table: stored score holes take precedence, and page
        // order follows the map's iteration order. With neither source, the pager has no pages.
        if (scoreCard != null && scoreCard.size() != 0) {
            Iterator<Map.Entry<Integer, ScoreHole>> iterator = scoreCard.entrySet().iterator();

            while (iterator.hasNext()) {
                Map.Entry<Integer, ScoreHole> pair = iterator.next();
                mSetScoreAdapter.addFragment(SetScorePageFragment.newInstance(pair.getValue()));
            }
        } else if (mCourse != null) {
            List<CourseHole> courseScoreHoles = mCourse.getCourseHoles();
            setUpTableRows(courseScoreHoles);
        }

        setScorePager.setAdapter(mSetScoreAdapter);
        // Keeping as many offscreen pages as there are pages keeps every hole's page alive while
        // swiping, for example 18 pages stay created for 18 holes.
        setScorePager.setOffscreenPageLimit(mSetScoreAdapter.getCount());

        if (mFromPager) {
            // Converts the 1-based start number to a pager index, for example 5 becomes page 4.
            // This assumes page order matches hole order.
            setScorePager.setCurrentItem(mStartPager - 1);
        }

        //create "page locators" in the bottom
        CirclePageIndicator indicator = (CirclePageIndicator) view.findViewById(R.id.circle_page_indicator);
        indicator.setViewPager(setScorePager);
        setScorePager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                // Visibility follows the current item: index 0 hides the left arrow. With 9 pages,
                // index 8 gives 8 + 1 == 9, which hides the right arrow.
                if (setScorePager.getCurrentItem() == 0) {
                    navLeft.setVisibility(View.INVISIBLE);
                } else {
                    navLeft.setVisibility(View.VISIBLE);
                }
                if (setScorePager.getCurrentItem() + 1 == setScorePager.getAdapter().getCount()) {
                    navRight.setVisibility(View.INVISIBLE);
                } else {
                    navRight.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        navLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Steps one page back. ViewPager clamps an index that falls outside its page
                // range.
                setScorePager.setCurrentItem(setScorePager.getCurrentItem() - 1);
            }
        });
        navRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setScorePager.setCurrentItem(setScorePager.getCurrentItem() + 1);
            }
        });

    }

    /**
     * Add special fragment for each hole to the pager adapter
     */
    private void setUpTableRows(List<CourseHole> courseHoleList) {
        for (CourseHole courseHole : courseHoleList) {
            mSetScoreAdapter.addFragment(SetScorePageFragment.newInstance(courseHole));
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.save_scores:
                // The dialog is shown, the activity is finished and the dialog is dismissed, all
                // within this one click.
                showProgress();
                getActivity().finish();
                progress.dismiss();
                break;
        }
    }

    private void showProgress() {
        // Builds an indeterminate progress dialog and keeps it in a field so onClick can dismiss
        // it.
        progress = new MaterialDialog.Builder(getActivity())
                .title("")
                .content(R.string.scorecard_loading)
                .progress(true, 0)
                .show();
    }

    /**
     * Holds pre-built page fragments in insertion order and serves them by position.
     */
    static class FragmentAdapter extends FragmentPagerAdapter {
        private final List<Fragment> mFragments = new ArrayList<>();

        public FragmentAdapter(Fragment fragment) {
            super(fragment.getChildFragmentManager());
        }

        public void addFragment(Fragment fragment) {
            mFragments.add(fragment);
        }


        @Override
        public Fragment getItem(int position) {
            // Position maps directly to list index, so page i is the i-th fragment added.
            return mFragments.get(position);
        }

        @Override
        public int getCount() {
            return mFragments.size();
        }
    }
}
