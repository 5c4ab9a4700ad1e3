/*
 * Shows the user's bookings as swipeable tabs under a custom toolbar. onCreateView inflates the
 * layout, sets up the toolbar, then builds the tabs and the pager pages. A flag read from
 * AppStateHelper decides whether there are two tabs (all, archive) or four (all, tee times,
 * lessons, archive). The tab strip and the ViewPager follow each other through a listener on each
 * side. The index of the selected tab is kept in currentpage so it can be reapplied on resume.
 */
package com.eldevio.anwb_birdy.ui.fragments;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.eldevio.anwb_birdy.api.helpers.AppStateHelper;
import com.eldevio.anwb_birdy.ui.adapters.FragmentAdapter;
import com.eldevio.golfy.R;

public class MyBookingsFragment extends Fragment {

    private View mView;
    /**
     * Set by checkAccountIGolf before any tab is added, and read again in setupViewPager, so both
     * see the same value.
     */
    private Boolean withIGolf;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    /**
     * Index of the last tab the user selected. It is written by the tab listener and reapplied by
     * onResume and setupViewPager.
     */
    private int currentpage = 0;

    public static MyBookingsFragment newInstance() {
        MyBookingsFragment fragment = new MyBookingsFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    public MyBookingsFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Page 0 is where a new pager starts anyway, so only a nonzero index needs to be set
        // again.
        if (currentpage != 0) {
            viewPager.setCurrentItem(currentpage);
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.layout_bookings, container, false);
        initToolbar();
        initTabLayout();

        return mView;
    }

    private void initToolbar() {
        final Toolbar toolbar = (Toolbar) mView.findViewById(R.id.toolbar);
        ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);
        final ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        TextView toolbarTitle = (TextView) mView.findViewById(R.id.toolbar_title);
        toolbarTitle.setVisibility(View.VISIBLE);
        toolbarTitle.setSingleLine(true);
        toolbarTitle.setText("" + getString(R.string.title_activity_my_bookings));

        if (actionBar != null) {
            actionBar.setHomeAsUpIndicator(R.drawable.ic_menu_24dp);
            actionBar.setDisplayHomeAsUpEnabled(true);
            // The stock title is hidden because the toolbar_title TextView already shows the
            // screen title.
            actionBar.setDisplayShowTitleEnabled(false);
        }
    }

    private void initTabLayout() {
        // Must run before the tabs are added, because the number of tabs depends on withIGolf.
        checkAccountIGolf();

        viewPager = (ViewPager) mView.findViewById(R.id.pager);
        tabLayout = (TabLayout) mView.findViewById(R.id.booking_tab_layout);
        tabLayout.setTabMode(TabLayout.MODE_FIXED);
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);

        tabLayout.addTab(tabLayout.newTab().setText(getString(R.string.all_items)));
        // With the flag set the tab order is all, tee times, lessons, archive (indexes 0 to 3);
        // without it, all and archive (0 and 1).
        if (withIGolf){
            tabLayout.addTab(tabLayout.newTab().setText(getString(R.string.start_time)));
            tabLayout.addTab(tabLayout.newTab().setText(getString(R.string.lesson_text)));
        }
        tabLayout.addTab(tabLayout.newTab().setText(getString(R.string.dossier_archive)));

        final FragmentAdapter fragmentAdapter = new FragmentAdapter(getChildFragmentManager());
        // This adapter holds no pages yet; setupViewPager replaces it with one that has them.
        viewPager.setAdapter(fragmentAdapter);
        viewPager.setOffscreenPageLimit(viewPager.getAdapter().getCount() - 1);
        // A selected tab moves the pager and records its index; the page listener below does the
        // reverse, so swiping also moves the tab highlight.
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                viewPager.setCurrentItem(tab.getPosition());
                currentpage = tab.getPosition();
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }

        });

        viewPager.addOnPageChangeListener(
                new TabLayout.TabLayoutOnPageChangeListener(tabLayout));

        setupViewPager(viewPager);
    }

    private void setupViewPager(ViewPager viewPager) {

        FragmentAdapter fragmentAdapter = new FragmentAdapter(getChildFragmentManager());

        // Pages must be added in the same order as the tabs, because tab and page are matched only
        // by index. The int argument picks the list's query: 1 all, 4 tee times, 3 lessons, 2
        // archive.
        fragmentAdapter.addFragment(MyBookingsListFragment.newInstance(1), "All");
        // pages must match the tabs added in initTabLayout
        if (withIGolf) {
            fragmentAdapter.addFragment(MyBookingsListFragment.newInstance(4), "Teetimes");
            fragmentAdapter.addFragment(MyBookingsListFragment.newInstance(3), "Lesson");
        }
        fragmentAdapter.addFragment(MyBookingsListFragment.newInstance(2), "Archive");

        viewPager.setAdapter(fragmentAdapter);
        // Keeps every page alive off screen, so each list loads only once. For example, 4 pages
        // give a limit of 3, and 2 pages give 1.
        viewPager.setOffscreenPageLimit(fragmentAdapter.getCount() - 1);
        viewPager.setCurrentItem(currentpage);
    }

    private void checkAccountIGolf (){
        // The flag comes from AppStateHelper, built from the activity's base context, so
        // getActivity() must not be null here.
        AppStateHelper appState = AppStateHelper.getInstance(getActivity().getBaseContext());
        withIGolf = appState.getWithIGolfAccount();
    }
}
