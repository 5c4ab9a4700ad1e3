/*
 * Fetches the country list from ApiManager and shows it in a RecyclerView. The request starts in
 * onViewCreated and its result arrives in onCountriesRecived, which builds CountryListAdapter and
 * chooses between the list and the empty view. The adapter reports taps back to this fragment,
 * which passes them on to the host activity captured in onAttach. The toolbar is set up the same
 * way as in ClubListFragment, but with a countries title. Nothing is cached, so each new view
 * fetches the list again.
 */
package com.eldevio.anwb_birdy.ui.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.eldevio.anwb_birdy.api.ApiManager;
import com.eldevio.anwb_birdy.api.callbacks.CountryCallback;
import com.eldevio.anwb_birdy.api.models.user.Country.Country;
import com.eldevio.anwb_birdy.app.App;
import com.eldevio.anwb_birdy.ui.adapters.CountryListAdapter;
import com.eldevio.anwb_birdy.ui.adapters.callbacks.OnCountrySelectedListener;
import com.eldevio.golfy.R;

import java.util.List;

public class CountryListFragment extends BaseListFragment
        implements CountryCallback, OnCountrySelectedListener {

    private Tracker mTracker;

    /**
     * Set from the host activity in onAttach and cleared in onDetach.
     */
    private OnCountrySelectedListener onCountrySelectedListener;

    /**
     * Use this factory method to create a new instance of
     * this fragment.
     *
     * @return A new instance of fragment CountryListFragment.
     */
    public static CountryListFragment newInstance() {
        CountryListFragment countryListFragment = new CountryListFragment();
        // An empty arguments bundle keeps getArguments non-null in onCreate.
        Bundle args = new Bundle();
        countryListFragment.setArguments(args);
        return countryListFragment;
    }

    public CountryListFragment() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        App application = (App) getActivity().getApplication();
        mTracker = application.getDefaultTracker();

        setHasOptionsMenu(true);
        Bundle bundle = getArguments();
        if (bundle != null) {
            getFromBundle(bundle);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        mTracker.setScreenName(getString(R.string.screen_country_list));
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Reuses the club_list view id, and must be assigned before initCountries because
        // initCountryAdapter writes to it.
        mRecyclerView = (RecyclerView) view.findViewById(R.id.club_list);

        initCountries();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Although setHasOptionsMenu is on, nothing is inflated here; only what the base class and
        // activity add appears.
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    protected void initToolbar(View view) {
        super.initToolbar(view);
        // The layout's toolbar becomes the support action bar, with a custom title view and an
        // arrow as the up indicator.
        Toolbar toolbar = (Toolbar) view.findViewById(R.id.toolbar);
        ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);
        ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();

        TextView toolbarTitle = (TextView) view.findViewById(R.id.toolbar_title);
        toolbarTitle.setVisibility(View.VISIBLE);
        toolbarTitle.setText(getString(R.string.countries));

        if (actionBar != null) {
            actionBar.setHomeAsUpIndicator(R.drawable.ic_arrow_left_24dp);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeButtonEnabled(false);
            actionBar.setDisplayShowTitleEnabled(false);
        }
    }

    private void initCountries() {
        // The progress indicator stays up until onCountriesRecived hides it.
        showProgress("", getString(R.string.country_loading));

        ApiManager.getInstance().getCountries(this);
    }

    @Override
    public void onCountriesRecived(List<Country> countryList) {
        // The list goes to the adapter without any null check here; the empty state is decided
        // afterwards by the adapter's item count.
        initCountryAdapter(countryList);
        hideProgress();
    }

    @Override
    public void onCountrySelected(Country country) {
        onCountrySelectedListener.onCountrySelected(country);
    }

    private void initCountryAdapter(List<Country> countryList) {
        RecyclerView.Adapter<CountryListAdapter.ViewHolder> mAdapter = new CountryListAdapter(countryList, this);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getActivity());

        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.setVisibility(View.VISIBLE);
        // The empty view is chosen from the attached adapter's count, so zero countries shows the
        // empty view and any other count hides it.
        if (mAdapter.getItemCount() == 0) {
            showEmptyView();
        } else {
            hideEmptyView();
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // The host activity must implement OnCountrySelectedListener; otherwise attach fails
            // with a ClassCastException naming the activity.
            onCountrySelectedListener = (OnCountrySelectedListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnClubSelectedListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so the fragment does not keep a reference to an activity it is no longer
        // attached to.
        onCountrySelectedListener = null;
    }
}
