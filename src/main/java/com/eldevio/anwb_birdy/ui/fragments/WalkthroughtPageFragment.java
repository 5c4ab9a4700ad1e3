/*
 * Shows one tour page, with its title, description and image taken from the WalkthroughPage passed
 * in the arguments, inside a sliding panel that starts expanded. For position 0, on Honeycomb or
 * later, and only while the page object is not yet marked as shown, it plays an intro. The panel
 * collapses and the image is hidden, the image is animated at 900 ms over 500 ms, and the panel
 * expands again at 1800 ms. Each touch release stores whether the panel is expanded in the static
 * WalkthroughPage.showSlider, shared with WalkthroughFragment.
 */
package com.eldevio.anwb_birdy.ui.fragments;

import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.eldevio.anwb_birdy.models.WalkthroughPage;
import com.eldevio.anwb_birdy.util.AnimationUtils;
import com.eldevio.anwb_birdy.util.SlidingUpPanelLayout;
import com.eldevio.golfy.R;

/**
 * This fragment is responsible for showing the info about a page in the walkthrough
 */
public class WalkthroughtPageFragment extends Fragment {
    /**
     * Null when there are no arguments; in that case the inflated view is left unfilled.
     */
    private WalkthroughPage walkthroughPage;
    /**
     * Only position 0 can trigger the intro.
     */
    private int pagerPosition;
    /**
     * Kept as a field so the touch listener and the delayed runnable can reach it after
     * initializeView returns.
     */
    private SlidingUpPanelLayout slidingPanel;

    /**
     * The page is stored with putSerializable, so WalkthroughPage must implement Serializable.
     */
    public static WalkthroughtPageFragment newInstance(WalkthroughPage walkthoughtPage, int position) {
        WalkthroughtPageFragment fragment = new WalkthroughtPageFragment();
        Bundle args = new Bundle();
        args.putSerializable("WALKTHOUGHT_PAGE", walkthoughtPage);
        args.putInt("POSITION", position);
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            walkthroughPage = (WalkthroughPage) getArguments().getSerializable("WALKTHOUGHT_PAGE");
            pagerPosition = getArguments().getInt("POSITION");

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_walkthrought_page, container, false);
        initializeView(view);
        return view;
    }

    private void initializeView(final View view) {
        //Set the appropriate title, description and image to the slide
        if (walkthroughPage != null) {
            TextView title = (TextView) view.findViewById(R.id.intro_title);
            TextView description = (TextView) view.findViewById(R.id.intro_description);
            final ImageView imageview = (ImageView) view.findViewById(R.id.intropage_image);
            slidingPanel = (SlidingUpPanelLayout) view.findViewById(R.id.sliding_intro_layout);
            // Expanded by default; the intro branch below collapses it and then re-expands it
            // later.
            slidingPanel.expandPane();
            slidingPanel.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    // The state is read only on ACTION_UP, after the gesture has moved the panel.
                    // Returning false lets the panel still handle the touch itself, so dragging
                    // keeps working.
                    if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                        WalkthroughPage.showSlider = slidingPanel.isExpanded();
                    }


                    return false;
                }
            });

            title.setText(walkthroughPage.getTitle());
            description.setText(walkthroughPage.getDescription());

            imageview.setImageDrawable(getActivity().getResources().getDrawable(walkthroughPage.getDrawableId()));
            //Perform animation only for the first page and only if this hasn't been shown before
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB
                    && pagerPosition == 0 && !walkthroughPage.isHasbeenshown()) {
                // The image is hidden and the panel collapsed first; the two delayed tasks below
                // bring them back in turn.
                imageview.setVisibility(View.INVISIBLE);
                slidingPanel.collapsePane();
                // Marked before the delays, so later views built with this same page object skip
                // the intro.
                walkthroughPage.setHasbeenshown(true);
                try {
                    // The Handler is bound to the thread running onCreateView, the main thread, so
                    // the delayed code may touch views.
                    Handler imageHandler = new Handler();
                    imageHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            AnimationUtils.animateObjectUp(imageview, 500);
                        }
                    }, 900);
                }
                catch (Exception e)
                {
                    // If scheduling fails, the image is made visible again so it does not stay
                    // hidden.
                    e.printStackTrace();
                    imageview.setVisibility(View.VISIBLE);

                }
                Handler slidingPanelHandler = new Handler();
                // 1800 ms is the 900 ms start delay plus the 500 ms animation plus 400 ms, so the
                // panel expands after the image animation should be over.
                slidingPanelHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        slidingPanel.expandPane();
                    }
                }, 1800);
            }
        }
    }


}
