/*
 * Displays a club list that is passed in as parcelable arguments, without any network request. The
 * list is read in onCreate and handed to ClubsListAdapter in populateView, which onStart calls
 * together with checkVisibility from the base class. The options menu is reduced to no_menu, the
 * home button acts as Back, and tapping a club opens TeeTimesActivity for it.
 */
package com.eldevio.anwb_birdy.ui.fragments;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.eldevio.anwb_birdy.api.models.clubs.Club;
import com.eldevio.anwb_birdy.app.App;
import com.eldevio.anwb_birdy.ui.activities.TeeTimesActivity;
import com.eldevio.anwb_birdy.ui.adapters.ClubsListAdapter;
import com.eldevio.anwb_birdy.ui.adapters.callbacks.OnClubSelectedListener;
import com.eldevio.golfy.R;

import java.util.ArrayList;

public class ClubListLiteFragment extends BaseListLiteFragment implements OnClubSelectedListener {
    private Tracker mTracker;
    private ArrayList<Club> mClubs;

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @return A new instance of fragment ClubListLiteFragment.
     */
    public static ClubListLiteFragment newInstance(ArrayList<Club> clubArrayList) {
        ClubListLiteFragment fragment = new ClubListLiteFragment();
        Bundle args = new Bundle();
        // Stored under "param1", the same key that onCreate reads back.
        args.putParcelableArrayList("param1", clubArrayList);
        fragment.setArguments(args);
        return fragment;
    }

    public ClubListLiteFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);

        App application = (App) getActivity().getApplication();
        mTracker = application.getDefaultTracker();

        if (getArguments() != null) {
            // If no arguments are present, mClubs stays null and is passed to the adapter as is.
            mClubs = getArguments().getParcelableArrayList("param1");
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        mTracker.setScreenName(getString(R.string.screen_club_list_lite));
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    @Override
    public void onStart() {
        super.onStart();
        // rootLayout comes from the base class and is checked for null before it is coloured.
        if (rootLayout != null) {
            rootLayout.setBackgroundColor(getResources().getColor(android.R.color.white));
        }
        // The empty-state texts are set before populateView and checkVisibility run; both branches
        // of the following check do the same thing.
        setEmptyTitle(getString(R.string.empty_view_title_general), getString(R
                .string.empty_view_subtitle_general));
        if (mClubs != null && mClubs.size() > 0) {
            populateView();
            checkVisibility();
        } else {
            populateView();
            checkVisibility();
        }
    }

    @Override
    protected void populateView() {
        // The base-class adapter field is assigned before the base populateView runs; true is the
        // same flag that ClubListFragment passes on its filter path.
        adapter = new ClubsListAdapter(mClubs, this, true);
        super.populateView();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clearing first removes items added by the activity or other fragments, so only no_menu's
        // items remain.
        menu.clear();
        inflater.inflate(R.menu.no_menu, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Delegates to the activity's back handling and consumes the event.
            getActivity().onBackPressed();

            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClubSelected(Club club) {
        TeeTimesActivity.start(getActivity(), club);
    }
}
