/*
 * Shows a list of deals fetched through ApiManager in one of three modes: plain (all deals, paged
 * by scrolling), club (one club's deals, unpaged) and filtered (deals matching criteria read from
 * preferences). Requests start in onResume, from the swipe-to-refresh gesture or from the
 * end-of-list scroll listener, and every response comes back to this fragment through
 * onDealsRecived or onApiError. Those callbacks close the loaders and then either append a page to
 * the DealsAdapter or replace its contents. The mode flags mFromClub and mFromFilter, the mFirst
 * flag and the filter fields are shared state that decides which request each path sends. Results
 * from the filter screen and the deal detail screen arrive in onActivityResult, which updates that
 * state before the next onResume fetches again, and typing in the toolbar search opens a lookup
 * fragment over the deals the adapter holds.
 */
package com.eldevio.anwb_birdy.ui.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.DrawableRes;
import android.support.v4.app.Fragment;
import android.support.v4.view.MenuItemCompat;
import android.support.v4.widget.SwipeRefreshLayout;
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
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.eldevio.anwb_birdy.api.ApiManager;
import com.eldevio.anwb_birdy.api.callbacks.AllDealsCallback;
import com.eldevio.anwb_birdy.api.exceptions.ApiError;
import com.eldevio.anwb_birdy.api.helpers.AppStateHelper;
import com.eldevio.anwb_birdy.api.models.deal.Deal;
import com.eldevio.anwb_birdy.api.models.filter.FilterModel;
import com.eldevio.anwb_birdy.api.models.filter.FilterTypeEnum;
import com.eldevio.anwb_birdy.app.App;
import com.eldevio.anwb_birdy.helpers.PreferencesHelper;
import com.eldevio.anwb_birdy.ui.activities.DealsInfoActivity;
import com.eldevio.anwb_birdy.ui.activities.FilterActivity;
import com.eldevio.anwb_birdy.ui.adapters.DealsAdapter;
import com.eldevio.anwb_birdy.ui.adapters.callbacks.OnListitemClickCallback;
import com.eldevio.anwb_birdy.ui.fragments.search.deal.DeaLookupFragment;
import com.eldevio.anwb_birdy.ui.fragments.search.deal.DealSearchController;
import com.eldevio.anwb_birdy.utils.EndlessRecyclerOnScrollListener;
import com.eldevio.anwb_birdy.utils.Utils;
import com.eldevio.golfy.R;

import java.util.List;

public class DealsListFragment extends Fragment implements AllDealsCallback, OnListitemClickCallback {

    /**
     * Extra key under which the filter screen receives FilterTypeEnum.DEALS.
     */
    private static final String FILTER_TYPE = "FILTER_TYPE";
    private static final String ARG_CLUB_ID = "ARG_CLUB_ID";
    private static final String ARG_FROM_CLUB = "ARG_FROM_CLUB";
    private static final String ARG_FROM_FILTER = "ARG_FROM_FILTER";
    /**
     * Request codes that onActivityResult tells apart: 111 for the filter screen and 24 for a
     * deal's detail screen.
     */
    private static final int FILTER_REQUEST_CODE = 111;
    private static final int REFRESH_REQUEST_CODE = 24;

    private int mClubId;
    private boolean mFromClub;
    private boolean mFromFilter;
    private MaterialDialog progress;
    private Tracker mTracker;
    private RecyclerView mRecyclerView;
    protected RecyclerView.Adapter mAdapter;
    private SwipeRefreshLayout mSwipeRefresh;

    /**
     * Page size sent with every plain and filtered request. The offset below is never changed in
     * this class, so first loads and refreshes always ask for the first page.
     */
    private int limit = 10;
    private int offset = 0;

    /**
     * Set in onCreate and again after returning from a deal's detail screen; in plain mode
     * onResume loads only while it is true, so ordinary resumes keep the pages already shown.
     */
    private boolean mFirst;

    private ViewGroup emptyLayout;
    private ImageView imgEmpty;
    private TextView emptyTitle, emptySubtitle;

    private FilterModel mFiltelModel;
    /**
     * Criteria for filtered requests, filled only by setFilterParams; until then they hold the
     * Java defaults (null, 0, 0.0).
     */
    private String dealTypes;
    private int holes;
    private int distance;
    private int price;
    private double latitude;
    private double longitude;

    private View mView;

    private SearchView.SearchAutoComplete theTextArea;
    private DeaLookupFragment dealLookupFragment;


    public DealsListFragment() {
        // Required empty public constructor
    }

    /**
     * Factory for the general list; passing true starts the fragment in filtered mode without
     * going through the filter screen.
     */
    public static DealsListFragment newInstance(boolean fromFilter) {
        DealsListFragment fragment = new DealsListFragment();
        Bundle args = new Bundle();
        args.putBoolean(ARG_FROM_FILTER, fromFilter);
        fragment.setArguments(args);
        return fragment;
    }


    /**
     * Factory for the club list; only this factory sets a club id, so the other one leaves mClubId
     * at 0.
     */
    public static DealsListFragment newInstance(int clubId, boolean isFromClub) {
        DealsListFragment fragment = new DealsListFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_CLUB_ID, clubId);
        args.putBoolean(ARG_FROM_CLUB, isFromClub);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Casts the host's Application to App, so the fragment only works inside that application.
        App application = (App) getActivity().getApplication();
        mTracker = application.getDefaultTracker();
        if (mFromClub) {
            setHasOptionsMenu(false);
        } else {
            setHasOptionsMenu(true);
        }

        // Arguments are optional; with none, all three mode values stay at their defaults and the
        // fragment runs in plain mode.
        Bundle bundle = getArguments();
        if (bundle != null) {
            getFromBundle(bundle);
        }
        mFirst = true;
    }

    private void getFromBundle(Bundle bundle) {
        mClubId = bundle.getInt(ARG_CLUB_ID);
        mFromClub = bundle.getBoolean(ARG_FROM_CLUB);
        mFromFilter = bundle.getBoolean(ARG_FROM_FILTER);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        mView = inflater.inflate(R.layout.fragment_deals_list, container, false);
        // The init steps only look up views and attach listeners, and the same root view is stored
        // in mView so refreshContent can run initView again later.
        initView(mView);
        initSwipeRefresh(mView);
        initEmptyLayout(mView);
        initToolbar(mView);
        return mView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs after onCreateView because setEmptyView writes into the views that initEmptyLayout
        // looked up.
        setEmptyView(R.drawable.logo_big_grey, getString(R.string.no_deals_title), getString(R.string.no_deals_sub_title));
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_search_filter, menu);
        // The menu is inflated first and cleared again in club mode, so a club list shows neither
        // search nor filter.
        if (mFromClub) {
            menu.clear();
        } else {
            MenuItem mSearchItem = menu.findItem(R.id.action_search);
            initSearchView(mSearchItem);
        }
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Home clears the stored list position before leaving, so the saved position only comes
        // from a tapped item (see onListItemSelected).
        if (item.getItemId() == android.R.id.home) {
            AppStateHelper.getInstance(getActivity()).setCurrentDealsPos(0);
            getActivity().onBackPressed();
            return true;
        } else if (item.getItemId() == R.id.action_search) {
            return super.onOptionsItemSelected(item);
        } else if (item.getItemId() == R.id.action_filter) {
            Intent intent = new Intent(getActivity(), FilterActivity.class);
            intent.putExtra(FILTER_TYPE, FilterTypeEnum.DEALS);
            // The result arrives in onActivityResult with FILTER_REQUEST_CODE; no extra data is
            // read back, because the criteria are taken from preferences.
            startActivityForResult(intent, FILTER_REQUEST_CODE);
        }
        return super.onOptionsItemSelected(item);
    }


    /**
     * Makes the layout's toolbar the host's support action bar, so the host must be an
     * AppCompatActivity. Club mode shows a back arrow and other modes a menu icon, and both send
     * android.R.id.home to onOptionsItemSelected.
     */
    private void initToolbar(View view) {
        Toolbar toolbar = (Toolbar) view.findViewById(R.id.toolbar);
        ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);
        final ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        final TextView toolbarTitle = (TextView) view.findViewById(R.id.toolbar_title);
        toolbarTitle.setVisibility(View.VISIBLE);
        toolbarTitle.setText(getString(R.string.deals));

        if (actionBar != null) {
            if (mFromClub) {
                actionBar.setHomeAsUpIndicator(R.drawable.ic_arrow_left_24dp);
            } else {
                actionBar.setHomeAsUpIndicator(R.drawable.ic_menu_24dp);
            }
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowTitleEnabled(false);
        }
    }


    private void initEmptyLayout(View view) {
        emptyLayout = (ViewGroup) view.findViewById(R.id.empty_view_root);
        imgEmpty = (ImageView) view.findViewById(R.id.empty_view_image);
        emptyTitle = (TextView) view.findViewById(R.id.empty_view_title);
        emptySubtitle = (TextView) view.findViewById(R.id.empty_view_subtitle);
    }


    @Override
    public void onResume() {
        super.onResume();

        // Screen views are sent to the analytics tracker on every resume, under a club or general
        // screen name.
        if (mFromClub) {
            mTracker.setScreenName(getString(R.string.screen_club_deal_list));
        } else {
            mTracker.setScreenName(getString(R.string.screen_deal_list));
        }

        mTracker.send(new HitBuilders.ScreenViewBuilder().build());

        // Club and filtered lists are fetched again on every resume, and populateView replaces the
        // list each time, so repeated resumes do not duplicate rows.
        if (mFromClub) {
            showProgress();
            ApiManager.getInstance().getClubDeals(mClubId, this);
        } else {

            // Plain mode loads once per mFirst, because its pages are appended; loading on every
            // resume would add the first page again.
            if (mFirst && !mFromFilter) {
                showProgress();
                ApiManager.getInstance().getAllDeals(limit, offset, this);
                mFirst = false;
            }

            // onActivityResult runs before onResume, so a filter just applied is fetched here
            // right away with the new criteria.
            if (mFromFilter) {
                showProgress();
                ApiManager.getInstance().getFilteredDeals(limit, offset, dealTypes, latitude, longitude, distance, price, this);
            }

        }
    }

    /**
     * Also used by refreshContent: installing a new layout manager and scroll listener restarts
     * the endless-scroll counting from an empty list.
     */
    private void initView(View view) {
        mRecyclerView = (RecyclerView) view.findViewById(R.id.base_listlayout_recyclerview);

        mRecyclerView.setVisibility(View.VISIBLE);

        LinearLayoutManager layoutManager = getLayoutManager();
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setVerticalScrollBarEnabled(true);

        // When the scroll listener decides the end is near, it reports how many items it has seen,
        // and that count becomes the next offset.
        mRecyclerView.setOnScrollListener(new EndlessRecyclerOnScrollListener(layoutManager) {
            @Override
            public void onLoadMore(int current_page, int totalItems) {
                onLoadMoreListData(totalItems);
            }
        });
    }

    private void initSwipeRefresh(View view) {
        mSwipeRefresh = (SwipeRefreshLayout) view.findViewById(R.id.deals_swipe_refresh);
        mSwipeRefresh.setColorSchemeResources(R.color.accentColor);
        mSwipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Each branch first empties the list, then sends the same request as the mode's
                // first load, and the response's hideRefresh stops the spinner.
                if (mFromClub) {
                    refreshContent();
                    ApiManager.getInstance().getClubDeals(mClubId, DealsListFragment.this);
                } else {

                    if (mFromFilter) {
                        refreshContent();
                        ApiManager.getInstance().getFilteredDeals(limit, offset, dealTypes, latitude, longitude, distance, price, DealsListFragment.this);
                    } else {
                        refreshContent();
                        ApiManager.getInstance().getAllDeals(limit, offset, DealsListFragment.this);
                    }

                }
            }
        });
    }


    /**
     * Used only in plain mode: the first page creates the adapter and later pages are appended, so
     * the list grows page by page.
     */
    private void updateList(List<Deal> dealList) {

        if (mAdapter == null) {
            mAdapter = new DealsAdapter(dealList, this);
            mRecyclerView.setAdapter(mAdapter);
        } else {
            ((DealsAdapter) mAdapter).addDeals(dealList);
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Club deals are not paged, so scrolling to the end in club mode requests nothing. The offset
     * is the reported item count.
     */
    private void onLoadMoreListData(int currentPos) {
        if (!mFromClub) {
            if (mFromFilter) {
                ApiManager.getInstance().getFilteredDeals(limit, currentPos, dealTypes, latitude, longitude, distance, price, this);
            } else {
                ApiManager.getInstance().getAllDeals(limit, currentPos, this);
            }
        }
    }

    /**
     * Clears the adapter's deals but keeps the adapter attached, so the next response appends to,
     * or replaces, an empty list.
     */
    private void refreshContent() {
        if (mAdapter != null && mAdapter.getItemCount() != 0) {
            ((DealsAdapter) mAdapter).deleteDeals();
        }
        initView(mView);
    }

    @Override
    public void onDealsRecived(List<Deal> dealList) {
        hideProgress();
        hideRefresh();
        // Plain mode appends each non-empty page. An empty page leaves the current list as it is,
        // so the end of the data just stops further growth.
        if (!mFromClub && !mFromFilter) {
            if (dealList != null && dealList.size() > 0) {
                hideRefresh();
                updateList(dealList);
                checkVisibility();
            } else {
                checkVisibility();
            }
        } else {

            if (dealList != null && dealList.size() > 0) {
                // Club and filtered responses hold the whole result, so the scroll listener is
                // removed and the adapter's list is replaced instead of extended.
                setEndlessScrolling(false);
                populateView(dealList);
                checkVisibility();
            } else {
                // An empty club or filtered result puts in an adapter with no deals, so rows from
                // an earlier result do not stay on screen.
                resetAdapter();
                checkVisibility();
            }
        }
    }


    @Override
    public void onApiError(ApiError apiError) {
        // Loaders are closed on every error, even one without a message, so the list never stays
        // stuck in a loading state.
        hideProgress();
        hideRefresh();
        if (apiError.getMessage() != null) {
            Toast.makeText(getActivity(), apiError.getMessage(), Toast.LENGTH_SHORT).show();
            Utils.checkUserPermission(apiError, getActivity());
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // The filter flag is set before the criteria are read, and the following onResume sends
        // the filtered request.
        if (requestCode == FILTER_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            // Switches this fragment into filtered mode for the rest of its life.
            mFromFilter = true;
            setFilterParams();
        }

        if (requestCode == REFRESH_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            // Coming back with RESULT_OK from a deal's detail screen empties the list and sets
            // mFirst, so in plain mode the next onResume loads the first page again.
            mFirst = true;
            refreshContent();
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Stores the tapped position in AppStateHelper and opens the detail screen for the deal's id,
     * expecting a result with REFRESH_REQUEST_CODE.
     */
    @Override
    public void onListItemSelected(int pos, Object item) {
        AppStateHelper.getInstance(getActivity()).setCurrentDealsPos(pos);
        Deal deal = (Deal) item;
        Intent intent = new Intent(getActivity(), DealsInfoActivity.class);
        intent.putExtra("EXTRA_DEAL_ID", deal.getId());
        startActivityForResult(intent, REFRESH_REQUEST_CODE);
    }

    /**
     * Replaces the adapter with one built from a null list; checkVisibility then finds no items
     * and shows the empty layout.
     */
    private void resetAdapter() {
        mAdapter = new DealsAdapter(null, this);
        mRecyclerView.setAdapter(mAdapter);
    }


    private void populateView(List<Deal> deals) {
        if (mAdapter == null) {
            mAdapter = new DealsAdapter(deals, this);
            mRecyclerView.setAdapter(mAdapter);
        } else {
            ((DealsAdapter) mAdapter).setDealsList(deals);
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Passing true attaches a fresh listener that sends load-more requests; passing false removes
     * the listener, so scrolling requests nothing.
     */
    private void setEndlessScrolling(boolean enable) {
        if (enable) {
            mRecyclerView.setOnScrollListener(new EndlessRecyclerOnScrollListener((LinearLayoutManager) mRecyclerView.getLayoutManager()) {
                @Override
                public void onLoadMore(int current_page, int totalItems) {
                    onLoadMoreListData(totalItems);
                }
            });
        } else {
            mRecyclerView.setOnScrollListener(null);
        }
    }

    private LinearLayoutManager getLayoutManager() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        return layoutManager;
    }


    private void showProgress() {
        // Every call builds a new indeterminate dialog and keeps only the latest in progress,
        // which hideProgress dismisses.
        progress = new MaterialDialog.Builder(getActivity())
                .title("")
                .content(R.string.deals_loader)
                .progress(true, 0)
                .show();
    }

    private void hideProgress() {
        if (progress != null) {
            progress.dismiss();
        }
    }

    private void hideRefresh() {
        if (mSwipeRefresh.isRefreshing()) {
            mSwipeRefresh.setRefreshing(false);
        }
    }

    /**
     * An adapter with no items, or no adapter at all, shows the empty layout; the list is only
     * made visible again once items exist.
     */
    private void checkVisibility() {
        if (mAdapter != null) {
            if (mAdapter.getItemCount() > 0) {
                emptyLayout.setVisibility(View.GONE);
                mRecyclerView.setVisibility(View.VISIBLE);
            } else {
                emptyLayout.setVisibility(View.VISIBLE);
            }
        } else {
            emptyLayout.setVisibility(View.VISIBLE);
        }
    }


    protected void setEmptyView(@DrawableRes int resID, String title, String subtitle) {
        imgEmpty.setImageResource(resID);
        emptyTitle.setText(title);
        emptySubtitle.setText(subtitle);
    }


    /**
     * Reads the saved FilterModel and turns it into request parameters. Number fields are parsed
     * with Integer.parseInt, so a non-numeric value throws NumberFormatException, and every type
     * flag must be non-null because equals is called on it.
     */
    private void setFilterParams() {

        mFiltelModel = PreferencesHelper.getInstance(getActivity()).getFilterFromPrefs();
        holes = Integer.parseInt(mFiltelModel.getHoles());
        distance = Integer.parseInt(mFiltelModel.getMaxDistance());
        price = Integer.parseInt(mFiltelModel.getMaxPrice());

        // A missing coordinate is sent as 0.0.
        if (mFiltelModel.getLatitude() != null) {
            latitude = mFiltelModel.getLatitude();
        } else {
            latitude = 0.0;
        }

        if (mFiltelModel.getLongitude() != null) {
            longitude = mFiltelModel.getLongitude();
        } else {
            longitude = 0.0;
        }

        // Builds a comma list of the types whose flag is exactly "1". For example, earlybird and
        // stayplay set give "earlybird,stayplay,", and the trailing comma is then removed; with no
        // flag set the result is an empty string.
        dealTypes = "";
        if (mFiltelModel.getEarlybird().equals("1")) {
            dealTypes += "earlybird,";
        }
        if (mFiltelModel.getTwilight().equals("1")) {
            dealTypes += "twilight,";
        }
        if (mFiltelModel.getHapholes().equals("1")) {
            dealTypes += "hapholes,";
        }
        if (mFiltelModel.getLesclinics().equals("1")) {
            dealTypes += "lesclinics,";
        }
        if (mFiltelModel.getGolfygear().equals("1")) {
            dealTypes += "golfygear,";
        }
        if (mFiltelModel.getStayplay().equals("1")) {
            dealTypes += "stayplay,";
        }
        if (mFiltelModel.getOther().equals("1")) {
            dealTypes += "other,";
        }
        if (dealTypes.endsWith(",")) {
            dealTypes = dealTypes.substring(0, dealTypes.length() - 1);
        }

    }

    /**
     * Sets up the toolbar search: collapsing the item closes the lookup fragment, and typing opens
     * it or passes text to it.
     */
    private void initSearchView(MenuItem searchItem) {

        MenuItemCompat.setOnActionExpandListener(searchItem, new MenuItemCompat.OnActionExpandListener() {
            @Override
            public boolean onMenuItemActionExpand(MenuItem item) {
                return true;
            }

            @Override
            public boolean onMenuItemActionCollapse(MenuItem item) {
                // The lookup fragment was added to the back stack, so popping the back stack
                // removes it; if it is not attached, nothing is popped.
                if (dealLookupFragment != null && dealLookupFragment.isAdded()) {
                    getActivity().getSupportFragmentManager().popBackStack();
                }
                return true;
            }
        });

        SearchView searchView = (SearchView) MenuItemCompat.getActionView(searchItem);
        searchView.setQueryHint(getString(android.R.string.search_go));

        theTextArea = (SearchView.SearchAutoComplete) searchView.findViewById(R.id.search_src_text);
        theTextArea.setHintTextColor(getResources().getColor(R.color.search_hint_color));
        theTextArea.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        // Padding is given in dp and converted to pixels: at density 2.0 that is 10 px left, 5 px
        // top and 10 px bottom.
        theTextArea.setPadding((int) (5 * getResources().getDisplayMetrics().density), (int) (2.5f * getResources().getDisplayMetrics().density), 0, (int) (5 * getResources().getDisplayMetrics().density));
        theTextArea.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // count is the number of characters just inserted, so pure deletions never open or
                // update the lookup fragment.
                if (count != 0) {
                    // The lookup fragment is found by its tag, so text goes to the one already
                    // shown instead of adding a second copy.
                    dealLookupFragment = (DeaLookupFragment) getActivity().getSupportFragmentManager().findFragmentByTag("SEARCH_FRAGMENT");
                    if (dealLookupFragment != null) {
                        dealLookupFragment.onSearchTextChanged(s);
                    } else {
                        startLookupFragment();
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER_VERTICAL;
        theTextArea.setLayoutParams(params);

    }

    private void startLookupFragment() {

        // Builds the lookup fragment with search titles, hands the current deals to
        // DealSearchController, and adds the fragment over main_content_2.
        dealLookupFragment = new DeaLookupFragment();
        // The search runs over every deal the list holds: all pages loaded, or the filter's result.
        DealSearchController.getInstance(getActivity()).setAllDeals(mAdapter == null ? null : ((DealsAdapter) mAdapter).getDeals());
        Bundle extra = new Bundle();
        extra.putString("title", getString(android.R.string.search_go));
        extra.putString("title_short", getString(android.R.string.search_go));
        dealLookupFragment.setArguments(extra);
        // Added to the back stack under the same tag, so a collapse or the back key removes it
        // with the slide-up animation.
        getActivity().getSupportFragmentManager().beginTransaction()
                .setCustomAnimations(R.anim.slide_down, R.anim.no_anim, R.anim.no_anim, R.anim.slide_up)
                .add(R.id.main_content_2, dealLookupFragment, "SEARCH_FRAGMENT")
                .addToBackStack("SEARCH_FRAGMENT")
                .commit();

    }


}
