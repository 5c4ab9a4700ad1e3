/*
 * Shows the signed-in user's score cards as a vertical list, fetched from ApiManager in pages of
 * limit items and appended to one ScoreCardListAdapter. onCreateView must bind the views before
 * onResume runs. onResume then either starts the first load, guarded by mFirst so it runs once per
 * creation or after a cancelled club selection, or, for a signed-out user, only shows the empty
 * view. The first load, pull-to-refresh and scroll-triggered loads all report back through
 * onScoreCardsRetrived or onApiError, so a refresh has to clear the adapter before its page
 * arrives. The FAB and list taps both clear the stored score card in PreferencesHelper before
 * opening another activity.
 */
package com.eldevio.anwb_birdy.ui.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.DrawableRes;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.eldevio.anwb_birdy.api.ApiManager;
import com.eldevio.anwb_birdy.api.callbacks.ApiErrorCallback;
import com.eldevio.anwb_birdy.api.callbacks.ScoreCardCallback;
import com.eldevio.anwb_birdy.api.exceptions.ApiError;
import com.eldevio.anwb_birdy.api.models.scorecard.ScoreCard;
import com.eldevio.anwb_birdy.app.App;
import com.eldevio.anwb_birdy.helpers.PreferencesHelper;
import com.eldevio.anwb_birdy.ui.activities.ClubSelectActivity;
import com.eldevio.anwb_birdy.ui.activities.CreateScoreCardActivity;
import com.eldevio.anwb_birdy.ui.adapters.ScoreCardListAdapter;
import com.eldevio.anwb_birdy.ui.adapters.callbacks.OnScoreCardSelectedListener;
import com.eldevio.anwb_birdy.utils.EndlessRecyclerOnScrollListener;
import com.eldevio.anwb_birdy.utils.Utils;
import com.eldevio.golfy.R;

import java.util.List;

public class ScoreCardListFragment extends BaseFragment
        implements ApiErrorCallback, ScoreCardCallback, OnScoreCardSelectedListener {

    /**
     * Request code for the ClubSelectActivity launch; onActivityResult reacts only to this code.
     */
    private static final int RETURN_HOME = 76;
    private RecyclerView mRecyclerView;
    private RecyclerView.Adapter mAdapter;
    /**
     * Page size sent with every getScorecards call. offset is never changed in this class, so the
     * first load and pull-to-refresh both request from 0.
     */
    private int limit = 10;
    private int offset = 0;

    private boolean onResume;
    private ViewGroup emptyLayout;
    private ImageView imgEmpty;
    private TextView emptyTitle, emptySubtitle;
    private SwipeRefreshLayout mSwipeRefresh;
    private FloatingActionButton fab;

    private View mView;
    /**
     * True until onResume has started the first load; onActivityResult sets it again so the list
     * reloads when the fragment next resumes.
     */
    private boolean mFirst;
    private Tracker mTracker;


    public static ScoreCardListFragment newInstance() {
        ScoreCardListFragment fragment = new ScoreCardListFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Obtain the shared Tracker instance.
        App application = (App) getActivity().getApplication();
        mTracker = application.getDefaultTracker();

        setHasOptionsMenu(true);
        Bundle bundle = getArguments();
        if (bundle != null) {
            getFromBundle(bundle);
        }
        mFirst = true;
    }

    private void getFromBundle(Bundle bundle) {

    }

    @Override
    public void onResume() {
        super.onResume();
        // A screen view hit is sent on every resume, not only the first, so coming back from
        // another activity is counted again.
        mTracker.setScreenName(getString(R.string.screen_scorecard_list));
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());

        onResume = true;
        // Signed-in users load page one only while mFirst is set, so an ordinary resume keeps the
        // existing list. Signed-out users get no request; mAdapter is still null, so
        // checkVisibility shows the empty view.
        if (PreferencesHelper.getInstance(getActivity()).isAuthenticated()) {
            if (mFirst) {
                showProgress(getActivity(), "", getString(R.string.scorecard_loading));
                ApiManager.getInstance().getScorecards(limit, offset, this);
                mFirst = false;
            }


        } else {
            checkVisibility();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_score_card, container, false);

        // All view fields are bound here, before onResume can call checkVisibility or a callback
        // can call hideRefresh, which use them without null checks.
        initToolbar(mView);
        initLayout(mView);
        initEmptyLayout(mView);
        initSwipeRefresh(mView);

        // For signed-out users the swipe container is hidden, so pull-to-refresh cannot start a
        // request.
        if (!PreferencesHelper.getInstance(getActivity()).isAuthenticated()) {
            mSwipeRefresh.setVisibility(View.GONE);
        }
        return mView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home button shows the menu icon set in initToolbar but pops this fragment off the
        // activity's back stack; super still runs and its result is returned.
        if (item.getItemId() == android.R.id.home) {
            getActivity().getSupportFragmentManager().popBackStack();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Installs the layout's Toolbar as the activity's support action bar, hides the built-in title
     * in favour of toolbar_title, and uses ic_menu_24dp as the home indicator.
     */
    private void initToolbar(View view) {
        // Toolbar will now take on default Action Bar characteristics
        Toolbar toolbar = (Toolbar) view.findViewById(R.id.toolbar);
        ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);

        ActionBar ab = ((AppCompatActivity) getActivity()).getSupportActionBar();

        // Show the scorecards title in the toolbar's own TextView
        TextView toolbarTitle = (TextView) view.findViewById(R.id.toolbar_title);
        toolbarTitle.setVisibility(View.VISIBLE);
        toolbarTitle.setText(getString(R.string.scorecards));
        if (ab != null) {
            ab.setHomeAsUpIndicator(R.drawable.ic_menu_24dp);
            ab.setDisplayHomeAsUpEnabled(true);
            ab.setDisplayShowTitleEnabled(false);
        }
    }

    private void initEmptyLayout(View view) {
        emptyLayout = (ViewGroup) view.findViewById(R.id.empty_view_root);
        imgEmpty = (ImageView) view.findViewById(R.id.empty_view_image);
        emptyTitle = (TextView) view.findViewById(R.id.empty_view_title);
        emptySubtitle = (TextView) view.findViewById(R.id.empty_view_subtitle);

        setEmptyView(R.drawable.logo_big_grey, getString(R.string.no_scorecards), getString(R.string.no_scorecards_msg));
    }

    /**
     * Called from onCreateView and again by refreshScorecards. Each call installs a fresh layout
     * manager and a new endless-scroll listener and rebinds the FAB. The adapter already set on
     * the RecyclerView stays in place.
     */
    private void initLayout(View view) {
        mRecyclerView = (RecyclerView) view.findViewById(R.id.score_card_list);
        mRecyclerView.setVisibility(View.VISIBLE);

        LinearLayoutManager layoutManager = getLayoutManager();
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setVerticalScrollBarEnabled(true);

        mRecyclerView.setOnScrollListener(new EndlessRecyclerOnScrollListener(layoutManager) {
                    @Override
                    public void onLoadMore(int current_page, int totalItems) {
                        // The listener's totalItems becomes the position that onLoadMoreListData
                        // turns into the next offset.
                        ScoreCardListFragment.this.onLoadMoreListData(totalItems);
                    }
                }
        );
        initFab(view);
    }

    private void initSwipeRefresh(View view) {
        mSwipeRefresh = (SwipeRefreshLayout) view.findViewById(R.id.score_cards_swipe_refresh);
        mSwipeRefresh.setColorSchemeResources(R.color.accentColor);
        mSwipeRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Clears the current rows first so the refreshed page replaces the list rather
                // than extending it; offset is 0 here, so page one is requested.
                refreshScorecards();
                ApiManager.getInstance().getScorecards(limit, offset, ScoreCardListFragment.this);
            }
        });
    }


    private void initFab(View view) {
        fab = (FloatingActionButton) view.findViewById(R.id.fab_scorecards);
        fab.setVisibility(View.VISIBLE);

        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clears any stored score card before ClubSelectActivity opens; the result comes
                // back in onActivityResult under RETURN_HOME.
                PreferencesHelper.getInstance(getActivity()).clearScoreCard();
                startActivityForResult(new Intent(getActivity(), ClubSelectActivity.class), RETURN_HOME);
            }
        });
    }

    @Override
    public void onScoreCardSelected(ScoreCard scorecard) {
        // The stored score card is cleared before the chosen one is handed to
        // CreateScoreCardActivity.
        PreferencesHelper.getInstance(getActivity()).clearScoreCard();
        CreateScoreCardActivity.start(getActivity(), scorecard);
    }


    @Override
    public void onScoreCardsRetrived(List<ScoreCard> scorecardList) {
        hideProgress();
        hideRefresh();
        if (scorecardList != null && scorecardList.size() > 0) {
            updateList(scorecardList);
            checkVisibility();
            if (onResume) {
                onResume = false;
            }
        }
        checkVisibility();
    }

    @Override
    public void onScoreCardSend() {

    }

    @Override
    public void onApiError(ApiError apiError) {
        hideProgress();
        hideRefresh();
        Toast.makeText(getActivity(), apiError.getMessage(), Toast.LENGTH_SHORT).show();
        // Shows the error text, then passes the error and the activity to
        // Utils.checkUserPermission.
        Utils.checkUserPermission(apiError, getActivity());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a cancelled club selection triggers a reload. The list is cleared and mFirst is
        // set, so the following onResume shows the progress dialog and fetches page one.
        if (requestCode == RETURN_HOME && resultCode == Activity.RESULT_CANCELED) {
            mFirst = true;
            refreshScorecards();
        }
    }

    /**
     * Empties the adapter only when it holds items, then rebuilds the scroll setup through
     * initLayout. mAdapter itself is kept, so the next result is appended through addScoreCards.
     */
    private void refreshScorecards() {
        if (mAdapter != null && mAdapter.getItemCount() != 0) {
            ((ScoreCardListAdapter) mAdapter).deleteScoreCards();
        }
        initLayout(mView);
    }

    private void onLoadMoreListData(int currentPos) {
        // The offset is the item count the scroll listener reports.
        ApiManager.getInstance().getScorecards(limit, currentPos, this);
    }

    private void updateList(List<ScoreCard> scorecardList) {
        // The first non-empty batch creates the adapter with this fragment as the selection
        // listener; later batches are appended and the whole list is redrawn.
        if (mAdapter == null) {
            mAdapter = new ScoreCardListAdapter(scorecardList, ScoreCardListFragment.this);
            mRecyclerView.setAdapter(mAdapter);
        } else {
            ((ScoreCardListAdapter) mAdapter).addScoreCards(scorecardList);
            mAdapter.notifyDataSetChanged();
        }
    }

    private LinearLayoutManager getLayoutManager() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        return layoutManager;
    }

    private void checkVisibility() {
        // With items, the empty view is hidden and the list shown; otherwise only the empty view
        // is made visible and the list's own visibility is left as it is.
        if (mAdapter != null && mAdapter.getItemCount() > 0) {
            emptyLayout.setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.VISIBLE);
        } else {
            emptyLayout.setVisibility(View.VISIBLE);
        }
    }

    private void hideRefresh() {
        // Stops the spinner only while a pull-to-refresh is running, so the first load and scroll
        // loads leave it alone.
        if (mSwipeRefresh.isRefreshing()) {
            mSwipeRefresh.setRefreshing(false);
        }
    }


    /**
     * Fills the empty view's image, title and subtitle; imgEmpty and both TextViews must already
     * be bound by initEmptyLayout.
     */
    protected void setEmptyView(@DrawableRes int resID, String title, String subtitle) {
        imgEmpty.setImageResource(resID);
        emptyTitle.setText(title);
        emptySubtitle.setText(subtitle);

    }
}
