/*
 * Shows the user's events in three fixed tabs, reusing the bookings layout and its toolbar.
 * onCreateView sets up the toolbar, then the tab strip and a ViewPager of three
 * MyEventsListFragment pages, created with arguments 1, 2 and 3. Tab selection and pager swipes
 * update each other, and the chosen index is kept in currentPage for onResume. onActivityResult
 * passes every result on to each child fragment.
 */
package com.eldevio.anwb_birdy.ui.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.eldevio.anwb_birdy.ui.adapters.FragmentAdapter;
import com.eldevio.golfy.R;

import java.util.List;

public class MyEventsFragment extends Fragment {

    private View mView;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    /**
     * Last selected tab index, written by the tab listener and reapplied in onResume and
     * setupViewPager.
     */
    private int currentPage = 0;

    public static MyEventsFragment newInstance() {
        MyEventsFragment fragment = new MyEventsFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    public MyEventsFragment() {
        // Required empty public constructor
    }

    @Override
    public void onResume() {
        super.onResume();
        // The pager already starts at page 0, so only a nonzero page is restored.
        if (currentPage != 0) {
            viewPager.setCurrentItem(currentPage);
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Reuses the bookings layout, so the toolbar, pager and tab ids are the same as in
        // MyBookingsFragment.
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
        toolbarTitle.setText("" + getString(R.string.my_events));

        if (actionBar != null) {
            actionBar.setHomeAsUpIndicator(R.drawable.ic_menu_24dp);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowTitleEnabled(false);
        }
    }

    private void initTabLayout() {
        viewPager = (ViewPager) mView.findViewById(R.id.pager);
        tabLayout = (TabLayout) mView.findViewById(R.id.booking_tab_layout);
        tabLayout.setTabMode(TabLayout.MODE_FIXED);
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);

        // The three tabs map by index to the pages built in setupViewPager: activities 0,
        // competitions 1, lessons 2.
        tabLayout.addTab(tabLayout.newTab().setText(getString(R.string.activity_events)));
        tabLayout.addTab(tabLayout.newTab().setText(getString(R.string.competition_events)));
        tabLayout.addTab(tabLayout.newTab().setText(getString(R.string.lesson_events)));

        final FragmentAdapter fragmentAdapter = new FragmentAdapter(getChildFragmentManager());
        // This empty adapter is replaced by the populated one that setupViewPager creates.
        viewPager.setAdapter(fragmentAdapter);
        viewPager.setOffscreenPageLimit(viewPager.getAdapter().getCount() - 1);
        // Tab taps move the pager and record the index; the page listener below moves the
        // highlight when the user swipes.
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                viewPager.setCurrentItem(tab.getPosition());
                currentPage = tab.getPosition();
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

        // All three pages get the same title string. Only the int argument tells them apart, and
        // it must follow the tab order.
        fragmentAdapter.addFragment(MyEventsListFragment.newInstance(1), "MyEventListFragment");
        fragmentAdapter.addFragment(MyEventsListFragment.newInstance(2), "MyEventListFragment");
        fragmentAdapter.addFragment(MyEventsListFragment.newInstance(3), "MyEventListFragment");

        viewPager.setAdapter(fragmentAdapter);
        // Three pages give a limit of 2, so no page is destroyed while the user switches tabs.
        viewPager.setOffscreenPageLimit(fragmentAdapter.getCount() - 1);
        viewPager.setCurrentItem(currentPage);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Child fragments do not receive results sent to this fragment unless they are forwarded,
        // so each child gets the same request code, result code and data.
        List<Fragment> eventListFragments = getChildFragmentManager().getFragments();
        if (eventListFragments != null) {
            for (Fragment fragment : eventListFragments) {
                fragment.onActivityResult(requestCode, resultCode, data);
            }
        }
        // Called after the children have been notified, so this fragment's own handling runs last.
        super.onActivityResult(requestCode, resultCode, data);
    }
}
