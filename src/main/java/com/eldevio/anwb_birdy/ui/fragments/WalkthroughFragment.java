/*
 * Builds a swipeable tour of seven fixed pages, each shown by a page fragment that the pager
 * creates on demand. A circle indicator is bound to the pager, and the close button hands off to
 * the host activity's back handling. Each time the pager is set up, the static
 * WalkthroughPage.showSlider flag is reset to true; page fragments later overwrite it when a touch
 * ends.
 */
package com.eldevio.anwb_birdy.ui.fragments;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.eldevio.anwb_birdy.models.WalkthroughPage;
import com.eldevio.golfy.R;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;

/**
 * This class is responsible for all the walkthrough(showing filter, map etc..) stuff.
 */
public class WalkthroughFragment extends Fragment {
    /**
     * Read from the "PARAM" argument in onCreate; stays false when the fragment has no arguments.
     */
    boolean mCancelable;


    /**
     * The flag goes into the argument bundle rather than a field, so it is still there when the
     * framework re-creates the fragment.
     */
    public static WalkthroughFragment newInstance(boolean cancelable) {
        WalkthroughFragment fragment = new WalkthroughFragment();
        Bundle args = new Bundle();
        args.putBoolean("PARAM", cancelable);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A fragment built with the plain constructor has no arguments, so this guard leaves
        // mCancelable at false.
        if (getArguments() != null) {

           mCancelable = getArguments().getBoolean("PARAM");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
       // attachToRoot is false because the framework adds the returned view to the container
       // itself.
       View view = inflater.inflate(R.layout.fragment_walkthrough, container, false);
        initializeButton(view);
        initializePager(view);

        return view;
    }

    private void initializePager(View view) {

        //Arraylist of all Walkthroughpages that will be shown to the user
        final ArrayList<WalkthroughPage> walkthroughPages = new ArrayList<>();
        // The order of these adds sets the pager positions 0 to 6, so the filter page is position
        // 0, the only one the page fragment animates.
        walkthroughPages.add(new WalkthroughPage(getString(R.string.walkthrough_filter), getString(R.string.walkthrough_filter_msg), R.drawable.walkthrough_filter));
        walkthroughPages.add(new WalkthroughPage(getString(R.string.walkthrough_map), getString(R.string.walkthrough_map_msg), R.drawable.walkthrough_map));
        walkthroughPages.add(new WalkthroughPage(getString(R.string.walkthrough_club_info), getString(R.string.walkthrough_club_info_msg), R.drawable.walkthrough_club_info));
        walkthroughPages.add(new WalkthroughPage(getString(R.string.walkthrough_club_deal), getString(R.string.walkthrough_club_deal_msg), R.drawable.walkthrough_deal_info));
        walkthroughPages.add(new WalkthroughPage(getString(R.string.walkthrough_reservation_invite), getString(R.string.walkthrough_reservation_invite_msg), R.drawable.walkthrough_reservation_invite));
        walkthroughPages.add(new WalkthroughPage(getString(R.string.walkthrough_reservation_success), getString(R.string.walkthrough_reservation_success_msg), R.drawable.walkthrough_reservation_success));
        walkthroughPages.add(new WalkthroughPage(getString(R.string.walkthrough_profile), getString(R.string.walkthrough_profile_msg), R.drawable.walkthrough_profile));
        // This static flag is shared with WalkthroughtPageFragment, whose touch listener writes
        // the panel state back into it.
        WalkthroughPage.showSlider = true;

        //Here we set up the view pager
        ViewPager mPager = (ViewPager) view.findViewById(R.id.tour_pager);
        // The child manager nests the page fragments inside this fragment, so they share its
        // lifecycle.
        FragmentManager fm = getChildFragmentManager();
        // A state pager adapter destroys page fragments that scroll far off screen and keeps their
        // saved state, calling getItem again when they are needed.
        mPager.setAdapter(new FragmentStatePagerAdapter(fm) {

            @Override
            public Fragment getItem(int position) {

                // Every call builds a new fragment from the page at that index, and the index
                // tells the page whether it is the first.
                return WalkthroughtPageFragment.newInstance((walkthroughPages.get(position)), position);
            }


            @Override
            public int getCount() {
                // Seven, from the list built above.
                return walkthroughPages.size();
            }
        });

        // setViewPager needs the pager to already have an adapter, so this binding must come after
        // setAdapter.
        CirclePageIndicator mIndicator = (CirclePageIndicator) view.findViewById(R.id.tour_indicator);
        mIndicator.setFillColor(Color.WHITE);
        mIndicator.setBackgroundColor(getResources().getColor(R.color.primaryColor));
        mIndicator.setViewPager(mPager);


    }

    private void initializeButton(View view)
    {

        RelativeLayout closeButton = (RelativeLayout)view.findViewById(R.id.walkthrough_close);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing simply acts like the back key, so the host activity decides what happens
                // next.
                getActivity().onBackPressed();
            }
        });
    }




}
