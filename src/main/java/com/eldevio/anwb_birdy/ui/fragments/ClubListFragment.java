/*
 * Shows a list of golf clubs in a RecyclerView, fetched through ApiManager and returned to
 * onPublicClubsListed. The fromFilter argument decides which request is made. With it set, the
 * fragment calls the filtered endpoint using the stored FilterModel. Without it, it calls the
 * private or the public endpoint, depending on whether PreferencesHelper reports the user as
 * authenticated. A non-empty result is cached in mClubs, so a recreated view reuses it instead of
 * fetching again. The options menu adds a search view that opens ClubLookupFragment on typing, a
 * map item and two sort items, and club taps are forwarded to the host activity.
 */
package com.eldevio.anwb_birdy.ui.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.eldevio.anwb_birdy.api.ApiManager;
import com.eldevio.anwb_birdy.api.callbacks.PublicClubsCallback;
import com.eldevio.anwb_birdy.api.models.clubs.Club;
import com.eldevio.anwb_birdy.api.models.filter.FilterModel;
import com.eldevio.anwb_birdy.app.App;
import com.eldevio.anwb_birdy.helpers.PreferencesHelper;
import com.eldevio.anwb_birdy.ui.adapters.ClubsListAdapter;
import com.eldevio.anwb_birdy.ui.adapters.callbacks.OnClubSelectedListener;
import com.eldevio.anwb_birdy.ui.fragments.search.club.ClubLookupFragment;
import com.eldevio.anwb_birdy.ui.fragments.search.club.ClubSearchController;
import com.eldevio.golfy.R;

import java.util.ArrayList;
import java.util.List;

public class ClubListFragment extends BaseListFragment implements PublicClubsCallback,
        OnClubSelectedListener {
    /**
     * Bundle key for the from-filter flag; newInstance writes it and getFromBundle reads it, so
     * only those two need to agree on the string.
     */
    private static final String ARG_FROM_FILTER = "ARG_FROM_TABMAP";
    private boolean mFromFilter;
    private Tracker mTracker;
    /**
     * Last non-empty result. It starts empty so initClubs fetches on first display, and it is also
     * the pool handed to ClubSearchController for the lookup screen.
     */
    private List<Club> mClubs = new ArrayList<>();
    private SearchView.SearchAutoComplete theTextArea;
    private OnClubSelectedListener onClubSelectedListener;
    private RecyclerView.Adapter mAdapter;
    private ClubLookupFragment clubLookupFragment;
    /**
     * Gates the search text watcher; it is set true whenever the options menu is built, and
     * seShouldCheckForInput lets other code turn it off so typing no longer opens or feeds the
     * lookup fragment.
     */
    private boolean shouldCheckForInput;

    /**
     * Request parameters for ApiManager. Outside the filter path only sort, latitude and longitude
     * are assigned; the rest keep null or 0, and that is what the sort menu items send then.
     */
    private String sort;
    private String country;
    private String date;
    private int holes;
    private double latitude;
    private double longitude;
    private int distance;
    private int price;
    private int players;

    /**
     * fromFilter selects the filtered endpoint, the map variant of the menu and the flag passed to
     * ClubsListAdapter.
     */
    public static ClubListFragment newInstance(boolean fromFilter) {
        ClubListFragment clubListFragment = new ClubListFragment();
        Bundle args = new Bundle();
        args.putBoolean(ARG_FROM_FILTER, fromFilter);
        clubListFragment.setArguments(args);
        return clubListFragment;
    }

    public ClubListFragment() {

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

        // Coordinates come from the saved filter; a null value becomes 0, so an unknown location
        // is sent as 0,0.
        FilterModel filterModel = PreferencesHelper.getInstance(getActivity())
                .getFilterFromPrefs();
        if (filterModel.getLatitude() != null) {
            latitude = filterModel.getLatitude();
        } else {
            latitude = 0;
        }
        if (filterModel.getLongitude() != null) {
            longitude = filterModel.getLongitude();
        } else {
            longitude = 0;
        }

        sort = "club.name";
    }

    @Override
    public void onResume() {
        super.onResume();

        mTracker.setScreenName(getString(R.string.screen_club_list));
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    @Override
    protected void getFromBundle(Bundle bundle) {
        super.getFromBundle(bundle);
        mFromFilter = bundle.getBoolean(ARG_FROM_FILTER);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // mRecyclerView belongs to the base class and must be assigned before initClubs, because
        // initClubsAdapter writes to it.
        mRecyclerView = (RecyclerView) view.findViewById(R.id.club_list);
        initClubs();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Reset here so the text watcher reacts again after the menu is rebuilt.
        shouldCheckForInput = true;
        if (mFromFilter) {
            inflater.inflate(R.menu.menu_search_map, menu);
        } else {
            inflater.inflate(R.menu.menu_search, menu);
        }
        MenuItem mSearchItem = menu.findItem(R.id.action_search);
        initSearchView(mSearchItem);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // No return after finish, so the item still falls through the remaining checks to the base
        // handler.
        if (item.getItemId() == android.R.id.home) {
            getActivity().finish();
        }
        if (item.getItemId() == R.id.action_search) {
            return super.onOptionsItemSelected(item);
        }

        if (item.getItemId() == R.id.action_map) {
            // Added to the back stack so Back returns to this list rather than leaving the screen.
            getActivity().getSupportFragmentManager().beginTransaction()
                    .replace(R.id.main_content, MapFragment.newInstance(),
                            MapFragment.class.getSimpleName()).addToBackStack(null).commit();

        }
        // The sort items pass a one-off sort value; the sort field itself is not changed. For
        // example, choosing distance sends "club.distance" with the current filter fields, and
        // onPublicClubsListed swaps in a new adapter.
        if (item.getItemId() == R.id.sort_name) {
            String sortName = "club.name";
            showProgress("", getString(R.string.sorting_loader));

            ApiManager.getInstance().getFilteredClubs(sortName, country, date, holes,
                    latitude, longitude, distance, price, players, this);
        }
        if (item.getItemId() == R.id.sort_distance) {
            String sortDistance = "club.distance";
            showProgress("", getString(R.string.sorting_loader));

            ApiManager.getInstance().getFilteredClubs(sortDistance, country, date, holes,
                    latitude, longitude, distance, price, players, this);
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void initToolbar(View view) {
        super.initToolbar(view);
        // The layout's toolbar becomes the support action bar; the default title is hidden in
        // favour of the toolbar_title view, and the arrow icon serves as the up indicator.
        Toolbar toolbar = (Toolbar) view.findViewById(R.id.toolbar);
        ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);
        ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();

        TextView toolbarTitle = (TextView) view.findViewById(R.id.toolbar_title);
        toolbarTitle.setVisibility(View.VISIBLE);
        toolbarTitle.setText(getString(R.string.clubs));

        if (actionBar != null) {
            actionBar.setHomeAsUpIndicator(R.drawable.ic_arrow_left_24dp);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeButtonEnabled(false);
            actionBar.setDisplayShowTitleEnabled(false);
        }
    }

    /**
     * Fetches only when nothing is cached; otherwise it rebuilds the adapter from mClubs without a
     * network call.
     */
    private void initClubs() {
        if (mClubs == null || mClubs.size() == 0) {
            showProgress("", getString(R.string.club_loading));

            if (mFromFilter) {
                // Must run before the request, because it fills the country, date, holes,
                // distance, price and player fields that the call reads.
                setFilterParams();

                ApiManager.getInstance().getFilteredClubs(sort, country, date, holes,
                        latitude, longitude, distance, price, players, this);
            } else {
                if (PreferencesHelper.getInstance(getActivity()).isAuthenticated()) {
                    ApiManager.getInstance().getPrivateClubs(sort, latitude, longitude,
                            this);
                } else {
                    ApiManager.getInstance().getClubs(sort, latitude, longitude,
                            this);
                }
            }
        } else {
            initClubsAdapter(mClubs);
        }
    }

    @Override
    public void onPublicClubsListed(List<Club> clubs) {
        // A null or empty response shows the empty view but leaves the previously cached mClubs
        // untouched; progress is hidden in both cases.
        if (clubs != null && clubs.size() > 0) {
            mClubs = clubs;
            initClubsAdapter(clubs);
        } else {
            showEmptyView();
        }
        hideProgress();
    }

    @Override
    public void onClubSelected(Club club) {
        // Adapter taps go on to the host activity captured in onAttach.
        onClubSelectedListener.onClubSelected(club);
    }

    private void initClubsAdapter(List<Club> clubList) {
        // The third adapter argument simply mirrors mFromFilter.
        if (mFromFilter) {
            mAdapter = new ClubsListAdapter(clubList, this, true);
        } else {
            mAdapter = new ClubsListAdapter(clubList, this, false);
        }
        // A fresh LinearLayoutManager is attached each time the adapter is replaced, for example
        // after re-sorting.
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getActivity());

        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // The host activity must implement OnClubSelectedListener; otherwise attach fails with
            // a ClassCastException naming the activity.
            onClubSelectedListener = (OnClubSelectedListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnClubSelectedListener & OnSearchListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so the fragment does not keep a reference to an activity it is no longer
        // attached to.
        onClubSelectedListener = null;
    }

    private void initSearchView(MenuItem searchItem) {
        MenuItemCompat.setOnActionExpandListener(searchItem,
                new MenuItemCompat.OnActionExpandListener() {
                    @Override
                    public boolean onMenuItemActionExpand(MenuItem item) {
                        return true;
                    }

                    @Override
                    public boolean onMenuItemActionCollapse(MenuItem item) {
                        // Collapsing the search view pops the back-stack entry that
                        // startLookupFragment pushed, but only while the lookup fragment is
                        // actually added.
                        if (clubLookupFragment != null && clubLookupFragment.isAdded()) {
                            getActivity().getSupportFragmentManager().popBackStack();
                        }
                        return true;
                    }
                });

        SearchView searchView = (SearchView) MenuItemCompat.getActionView(searchItem);
        searchView.setQueryHint(getString(android.R.string.search_go));
        // Styles the search view's inner text field. Padding is given in dp and multiplied by
        // density, so on a density-2.0 screen it becomes 10px left, 5px top and 10px bottom.
        theTextArea = (SearchView.SearchAutoComplete) searchView.findViewById(R.id.search_src_text);
        theTextArea.setHintTextColor(getResources().getColor(R.color.search_hint_color));
        theTextArea.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        theTextArea.setPadding((int) (5 * getResources().getDisplayMetrics().density),
                (int) (2.5f * getResources().getDisplayMetrics().density), 0, (int)
                (5 * getResources().getDisplayMetrics().density));

        theTextArea.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
            }

            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {

            }

            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
                if (shouldCheckForInput) {
                    // The lookup fragment is found by the tag that startLookupFragment uses. If it
                    // exists, the text is forwarded; if not, the first change only opens the
                    // fragment and that text is not passed on in this call.
                    clubLookupFragment = (ClubLookupFragment) getActivity()
                            .getSupportFragmentManager().findFragmentByTag("SEARCH_FRAGMENT");
                    if (clubLookupFragment != null) {
                        clubLookupFragment.onSearchTextChanged(s);
                    } else {
                        startLookupFragment();
                    }
                }
            }
        });
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams
                .WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER_VERTICAL;

        theTextArea.setLayoutParams(params);
    }

    private void startLookupFragment() {
        // The club list is pushed into the ClubSearchController singleton before the fragment is
        // shown, so the lookup searches whatever mClubs holds at that moment, which is empty if
        // nothing has loaded.
        clubLookupFragment = new ClubLookupFragment();
        ClubSearchController.getInstance(getActivity()).setAllGolfpros(mClubs);
        Bundle extra = new Bundle();
        String title = getString(android.R.string.search_go);
        extra.putString("title", title);
        extra.putString("title_short", title);
        clubLookupFragment.setArguments(extra);
        // The fragment is added over main_content_2 under the tag SEARCH_FRAGMENT, which
        // onTextChanged searches for; the back-stack entry is what the collapse handler pops.
        getActivity().getSupportFragmentManager().beginTransaction()
                .setCustomAnimations(R.anim.slide_down, R.anim.no_anim,
                        R.anim.no_anim, R.anim.slide_up)
                .add(R.id.main_content_2, clubLookupFragment, "SEARCH_FRAGMENT")
                .addToBackStack("SEARCH_FRAGMENT").commit();
    }

    public void seShouldCheckForInput(boolean b) {
        shouldCheckForInput = b;
    }

    /**
     * Reads the saved filter on each call. Integer.parseInt throws NumberFormatException if holes,
     * distance, price or player count is null or not numeric; for example, "18" becomes 18.
     */
    private void setFilterParams() {
        FilterModel filterModel = PreferencesHelper.getInstance(getActivity())
                .getFilterFromPrefs();

        sort = "club.name";
        country = filterModel.getCountry();
        date = filterModel.getDate();
        holes = Integer.parseInt(filterModel.getHoles());

        if (filterModel.getLatitude() != null) {
            latitude = filterModel.getLatitude();
        } else {
            latitude = 0;
        }
        if (filterModel.getLongitude() != null) {
            longitude = filterModel.getLongitude();
        } else {
            longitude = 0;
        }
        distance = Integer.parseInt(filterModel.getMaxDistance());
        price = Integer.parseInt(filterModel.getMaxPrice());
        players = Integer.parseInt(filterModel.getAmountPlayers());
    }
}
