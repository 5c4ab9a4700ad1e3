/*
 * Lists golf pros in one of two modes chosen by the show-all argument. In show-all mode the list
 * comes from ApiManager, the button is hidden and the title asks to choose a pro. Otherwise it
 * comes from DatabaseController's current membership pros, and the button opens
 * GolfProsListActivity. Either source's callback sorts the list, keeps it in mGolfPros and
 * rebuilds the adapter. Typing in the search view filters mGolfPros by label into a new adapter
 * without replacing it. Selecting a pro opens ToggleSubscriptionActivity with that pro. The static
 * mFromLogin, set by the newest newInstance call, decides for every instance whether the up button
 * shows.
 */
package com.eldevio.anwb_birdy.ui.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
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
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eldevio.anwb_birdy.api.ApiManager;
import com.eldevio.anwb_birdy.api.callbacks.DbMemberGolfProCallback;
import com.eldevio.anwb_birdy.api.callbacks.GolfProsCallback;
import com.eldevio.anwb_birdy.api.exceptions.ApiError;
import com.eldevio.anwb_birdy.api.models.user.GolfPro;
import com.eldevio.anwb_birdy.db.DatabaseController;
import com.eldevio.anwb_birdy.ui.activities.GolfProsListActivity;
import com.eldevio.anwb_birdy.ui.activities.ToggleSubscriptionActivity;
import com.eldevio.anwb_birdy.ui.adapters.GolfProListAdapter;
import com.eldevio.anwb_birdy.ui.adapters.callbacks.OnGolfProSelectedListener;
import com.eldevio.anwb_birdy.utils.Log;
import com.eldevio.anwb_birdy.utils.TypeFaces;
import com.eldevio.anwb_birdy.utils.Utils;
import com.eldevio.golfy.R;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public class GolfProsListFragment extends Fragment implements
        DbMemberGolfProCallback, GolfProsCallback, OnGolfProSelectedListener {

    private static final String ARG_SHOW_ALL_PROS = "ARG_SHOW_ALL_PROS";
    private RecyclerView mRecyclerView;
    private boolean mShowAllPros;
    private RelativeLayout mEmptyLayout;
    private FloatingActionButton fab;
    /**
     * Static and not saved to any bundle, so it keeps the value from the latest newInstance call
     * for the whole process and applies to all instances.
     */
    private static boolean mFromLogin;
    /**
     * Holds the full sorted list from the last callback. Filtered lists are passed only to the
     * adapter, so clearing the search can restore this list.
     */
    private List<GolfPro> mGolfPros = new ArrayList<>();
    private SearchView.SearchAutoComplete theTextArea;
    private boolean shouldCheckForInput;
    /**
     * Starts true and becomes false at the first non-empty query; nothing sets it back to true. An
     * empty query before any typing rebuilds nothing, while every empty query after typing
     * rebuilds the full list.
     */
    private boolean searchEmpty = true;

    public static GolfProsListFragment newInstance(boolean showAllPros, boolean fromLogin) {
        Bundle args = new Bundle();
        // Only the show-all flag goes into the arguments, so the from-login flag is not restored
        // with the fragment.
        mFromLogin = fromLogin;
        GolfProsListFragment fragment = new GolfProsListFragment();
        args.putBoolean(ARG_SHOW_ALL_PROS, showAllPros);
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        Bundle bundle = getArguments();
        if (bundle != null)
            getFromBundle(bundle);
    }

    private void getFromBundle(Bundle bundle) {
        mShowAllPros = bundle.getBoolean(ARG_SHOW_ALL_PROS);
    }


    @Override
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_person_list,
                container, false);
    }

    /**
     * Stores mShowAllPros under ARG_SHOW_ALL_PROS, so getFromBundle in onActivityCreated restores
     * the same mode after recreation.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean(ARG_SHOW_ALL_PROS, mShowAllPros);
    }

    @Override
    public void onActivityCreated(Bundle inState) {
        super.onActivityCreated(inState);
        if (inState != null)
            getFromBundle(inState);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.student_list);
        initToolbar(view);
        initEmptyView(view);
        // Both sources end in initGolfProAdapter through their callbacks. On failure, the database
        // path shows the empty view and the API path goes to onApiError.
        if (mShowAllPros) {
            Log.v("FRAG","this is all!");
            ApiManager.getInstance().getAllGolfProsList(this);
        } else
            DatabaseController.getInstance(getActivity()).getCurrentMembershipGolfPros(this);
    }

    private void initToolbar(View view) {
        initFab(view);
        AppBarLayout abl = (AppBarLayout) view.findViewById(R.id.appbar);
        Toolbar toolbar = (Toolbar) view.findViewById(R.id.toolbar);
        ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);
        ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        if (actionBar != null) {
            // Both branches show the title; only the membership branch also sets the menu icon as
            // the up indicator.
            if (mShowAllPros) {
                TextView toolbarTitle = (TextView) view.findViewById(R.id.toolbar_title);
                toolbarTitle.setVisibility(View.VISIBLE);
                toolbarTitle.setTypeface(TypeFaces.robotoRegular);
                toolbarTitle.setText(R.string.chooseapro);
            } else {
                TextView toolbarTitle = (TextView) view.findViewById(R.id.toolbar_title);
                toolbarTitle.setVisibility(View.VISIBLE);
                toolbarTitle.setTypeface(TypeFaces.robotoRegular);
                actionBar.setHomeAsUpIndicator(R.drawable.ic_menu_24dp);
                toolbarTitle.setText(R.string.golfpro);
            }
            // Opened from login, the up button is hidden; otherwise it is shown.
            if (mFromLogin) {
                actionBar.setDisplayHomeAsUpEnabled(false);
            } else
                actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowTitleEnabled(false);
        }
        // Repeated outside the action-bar check, so the title is visible and styled even when no
        // action bar is available.
        TextView toolbarTitle = (TextView) view.findViewById(R.id.toolbar_title);
        toolbarTitle.setVisibility(View.VISIBLE);
        toolbarTitle.setTypeface(TypeFaces.robotoRegular);
    }

    private void initFab(View view) {
        fab = (FloatingActionButton) view.findViewById(R.id.fab);
        // The add button exists only in membership mode. It opens the list activity with
        // FROM_LOGIN false and request code 1.
        if (mShowAllPros)
            fab.setVisibility(View.GONE);
        else {
            fab.setVisibility(View.VISIBLE);
            fab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Intent intent = new Intent(getActivity(), GolfProsListActivity.class);
                    intent.putExtra("FROM_LOGIN", false);
                    startActivityForResult(intent, 1);
                }
            });
        }
    }

    private void initEmptyView(View view) {
        mEmptyLayout = (RelativeLayout) view.findViewById(R.id.empty_view_root);
        TextView emptyViewTitle = (TextView) view.findViewById(R.id.empty_view_title);
        emptyViewTitle.setTypeface(TypeFaces.robotoRegular);
        emptyViewTitle.setText(R.string.no_golfpros_found);
        TextView emptyViewSubTitle = (TextView) view.findViewById(R.id.empty_view_subtitle);
        emptyViewSubTitle.setTypeface(TypeFaces.robotoRegular);
        emptyViewSubTitle.setText(R.string.no_golfpros_available);
    }

    /**
     * The null checks let this and hideEMptyView run even when the views are not bound.
     */
    private void showEmptyView() {
        if (mRecyclerView != null)
            mRecyclerView.setVisibility(View.GONE);
        if (mEmptyLayout != null)
            mEmptyLayout.setVisibility(View.VISIBLE);
    }

    private void hideEMptyView() {
        if (mRecyclerView != null)
            mRecyclerView.setVisibility(View.VISIBLE);
        if (mEmptyLayout != null)
            mEmptyLayout.setVisibility(View.GONE);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_search, menu);
        MenuItem mSearchItem = menu.findItem(R.id.action_search);
        initSearchView(mSearchItem);
        super.onCreateOptionsMenu(menu, inflater);
    }

    private void initSearchView(MenuItem searchItem) {
        // Called from onCreateOptionsMenu, so this and the listeners below are set up again each
        // time the menu is created.
        shouldCheckForInput = true;
        MenuItemCompat.setOnActionExpandListener(searchItem, new MenuItemCompat.OnActionExpandListener() {
            // Returning true from both callbacks lets the search item expand and collapse as
            // usual.
            @Override
            public boolean onMenuItemActionCollapse(MenuItem item) {
                return true;
            }

            @Override
            public boolean onMenuItemActionExpand(MenuItem item) {
                return true;
            }
        });

        SearchView searchView = (SearchView) MenuItemCompat.getActionView(searchItem);
        // Uses the platform's search string as the hint.
        searchView.setQueryHint(getString(android.R.string.search_go));
        theTextArea = (SearchView.SearchAutoComplete)searchView.findViewById(R.id.search_src_text);
        theTextArea.setHintTextColor(getResources().getColor(android.R.color.white));
        theTextArea.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        // Converts dp to pixels by density and truncates with the int cast. At density 2 this
        // gives 10, 5, 0 and 10 px; at 1.5 it gives 7, 3, 0 and 7.
        theTextArea.setPadding((int) (5 * getResources().getDisplayMetrics().density), (int) (2.5f * getResources().getDisplayMetrics().density), 0, (int) (5 * getResources().getDisplayMetrics().density));

        theTextArea.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // A non-empty query always refreshes the list. An empty query refreshes only after
                // earlier typing, and then restores the full list.
                boolean refreshList = false;
                if (s.toString().isEmpty()) {
                    if (searchEmpty == false) {
                        refreshList = true;
                    }
                } else {
                    refreshList = true;
                    searchEmpty = false;
                }
                if (refreshList) {
                    if (!s.toString().isEmpty()) {
                        // The query and each label are both lowercased, so the match ignores case.
                        String ragex = buildRagex(s.toString().toLowerCase());
                        System.out.println(ragex);
                        List<GolfPro> selectedList = new ArrayList<GolfPro>();
                        for (GolfPro golfPro : mGolfPros) {
                            if (golfPro.getLabel().toLowerCase().matches(ragex)) {
                                selectedList.add(golfPro);
                            }
                        }
                        initGolfProAdapter(selectedList);
                    } else {
                        initGolfProAdapter(mGolfPros);

                    }

                }
            }
        });
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER_VERTICAL;
        theTextArea.setLayoutParams(params);
    }


    /**
     * Builds a pattern that matches any string containing the input as a contiguous substring. The
     * leading and trailing ".*" are needed because String.matches must match the whole label.
     * Example: "jo" matches "john" but not "j o". Quoting each character makes a typed "." or "("
     * match only itself.
     */
    private String buildRagex(String input) {
        String ragex = ".*";
        for (int i = 0; i < input.length(); i++) {
            // each typed character is matched literally
            ragex = ragex.concat(Pattern.quote(String.valueOf(input.charAt(i))));
        }
        ragex = ragex.concat(".*");
        return ragex;
    }

    @Override
    public void onMemberGolfProLoaded(List<GolfPro> golfProList) {

        // Replaces mGolfPros with the sorted list, so a later search filters the new data.
        mGolfPros = GolfPro.sortGolfPros(golfProList);
        initGolfProAdapter(mGolfPros);
    }

    @Override
    public void onDbError() {
        showEmptyView();
    }

    /**
     * Each call builds a new adapter and layout manager. The adapter gets this fragment as its
     * listener, so taps reach onGolfProSelected.
     */
    private void initGolfProAdapter(List<GolfPro> golfProList) {
        RecyclerView.Adapter mAdapter = new GolfProListAdapter(golfProList, this);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.setVisibility(View.VISIBLE);
        // An empty list, including an empty filter result, shows the empty view instead of the
        // list.
        if (mAdapter.getItemCount() == 0)
            showEmptyView();
        else
            hideEMptyView();
    }

    @Override
    public void onGolfProSelected(GolfPro golfPro) {
          Log.v("onGolfProSelected","CLICK "  +   golfPro.getId());

        // Both modes open ToggleSubscriptionActivity with the pro under the extra key "GolfPro".
        if(mShowAllPros){
            Intent intent  =  new Intent(getActivity().getBaseContext(), ToggleSubscriptionActivity.class);
            intent.putExtra("GolfPro", golfPro);
            startActivity(intent);
        }else{
            Intent intent = new Intent(getActivity().getBaseContext(), ToggleSubscriptionActivity.class);
            intent.putExtra("GolfPro", golfPro);
            startActivity(intent);
        }

        if(golfPro!=null)
            Log.v("onGolfProSelected","not null");
        // Hides the keyboard, which the search field may have opened, after the activity is
        // started.
        Utils.hideKeyboard(getActivity());
    }

    @Override
    public void onGolfProsReceived(List<GolfPro> golfpros) {
        mGolfPros = GolfPro.sortGolfPros(golfpros);
        initGolfProAdapter(mGolfPros);
    }

    @Override
    public void onApiError(ApiError apiError) {
        // API errors go to Utils.checkUserPermission; unlike a database error, this does not show
        // the empty view.
        Utils.checkUserPermission(apiError, getActivity());
    }




}
