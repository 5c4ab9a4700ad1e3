/*
 * Shows a deal search overlay with two cards, one listing recent searches and one listing live
 * results for the text typed into a SearchView in the options menu. Each keystroke filters
 * DealSearchController's full deal list by club name and hands the matches to DeaLookupAdapter.
 * Picking a row from either card records it as a recent search, removes the fragment tagged
 * "SEARCH_FRAGMENT", pops the back stack and opens DealsInfoActivity for the deal's id. Collapsing
 * the search view or tapping the root layout also pops the back stack. onCreateView must run
 * before any text change, because the handlers rely on the cards and adapter that initView
 * creates.
 */
package com.eldevio.anwb_birdy.ui.fragments.search.deal;

import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.CardView;
import android.support.v7.widget.SearchView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.eldevio.anwb_birdy.api.models.deal.Deal;
import com.eldevio.anwb_birdy.ui.activities.DealsInfoActivity;
import com.eldevio.anwb_birdy.utils.Log;
import com.eldevio.anwb_birdy.utils.Utils;
import com.eldevio.golfy.R;

import java.util.ArrayList;
import java.util.HashMap;

public class DeaLookupFragment extends Fragment {

    private DeaLookupAdapter adapter;
    private ArrayList<Deal> mFoundDeals = new ArrayList<>();
    private CardView cardSearchResults;
    private CardView cardRecentSearches;
    private ArrayList<Deal> recentSearches;
    private RecentDealSearchesAdapter recentSearchesAdapter;
    private String actualSearchTerm;
    private String activityShortName;
    private MenuItem mSearchItem;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The arguments must carry "title_short", or the equals call below throws.
        activityShortName = getArguments().getString("title_short");
        // The options menu, and with it the SearchView that drives onSearchTextChanged, is only
        // added when the short title differs from the platform's search label.
        boolean addSearchItem = !activityShortName.equals(getString(android.R.string.search_go));
        if (addSearchItem) {
            setHasOptionsMenu(true);
        }

        View view = inflater.inflate(R.layout.fragment_lookup, container, false);
        initView(view);

        return view;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Drops the host's menu items so that only the search action shows.
        menu.clear();
        inflater.inflate(R.menu.menu_search, menu);
        mSearchItem = menu.findItem(R.id.action_search);
        // Expanded at once so that the text field is open as soon as the menu appears.
        MenuItemCompat.expandActionView(mSearchItem);
        initSearchView(mSearchItem);
        super.onCreateOptionsMenu(menu, inflater);
    }

    private void initSearchView(MenuItem searchItem) {

        MenuItemCompat.setOnActionExpandListener(searchItem, new MenuItemCompat.OnActionExpandListener() {
            @Override
            public boolean onMenuItemActionExpand(MenuItem item) {
                return true;
            }

            @Override
            public boolean onMenuItemActionCollapse(MenuItem item) {
                // Collapse can arrive after the fragment is detached, when getActivity() would be
                // null.
                if (DeaLookupFragment.this.isAdded()) {
                    getActivity().getSupportFragmentManager().popBackStack();
                }

                return true;
            }
        });


        SearchView searchView = (SearchView) MenuItemCompat.getActionView(searchItem);
        searchView.setQueryHint(getString(android.R.string.search_go));

        SearchView.SearchAutoComplete theTextArea = (SearchView.SearchAutoComplete) searchView.findViewById(R.id.search_src_text);
        theTextArea.setHintTextColor(getResources().getColor(android.R.color.white));
        theTextArea.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        // The padding is given in dp and scaled by density: 5 dp left, 2.5 dp top, 5 dp bottom. At
        // density 2.0 that is 10, 5, 0 and 10 px.
        theTextArea.setPadding((int) (5 * getResources().getDisplayMetrics().density),
                (int) (2.5f * getResources().getDisplayMetrics().density), 0, (int) (5 * getResources().getDisplayMetrics().density));
        theTextArea.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Fires on every edit, including deletions down to an empty field.
                onSearchTextChanged(s);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // View.setAlpha only exists from API 11.
        if (Build.VERSION.SDK_INT >= 11) {
            theTextArea.setAlpha(0.8f);
        }

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER_VERTICAL;
        theTextArea.setLayoutParams(params);
    }

    private void initView(View view) {



        // The card elevation is 4 dp in pixels, for example 12 px at density 3.0.
        float cardRadius = 4;
        float elevation = cardRadius * getResources().getDisplayMetrics().density;

        cardRecentSearches = (CardView) view.findViewById(R.id.container_recent_searches);
        cardRecentSearches.setCardElevation(elevation);
        // Read before showRecentSearches, which decides from this list whether the recent card is
        // shown.
        recentSearches = DealSearchController.getInstance(getActivity()).getRecentSearches();
        recentSearchesAdapter = new RecentDealSearchesAdapter(getActivity(), R.layout.list_search_item, recentSearches);
        // Must follow the assignment of cardRecentSearches, which showRecentSearches toggles.
        showRecentSearches(view);

        cardSearchResults = (CardView) view.findViewById(R.id.container_search_results);
        cardSearchResults.setCardElevation(elevation);
        // The empty list is only for ArrayAdapter. The adapter builds its own rows from stored
        // recents, limited by activityShortName.
        adapter = new DeaLookupAdapter(getActivity(),
                R.layout.list_search_item, new ArrayList<Deal>(),
                activityShortName);

        ListView listview = (ListView) view.findViewById(R.id.address_list);
        listview.setAdapter(adapter);
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @SuppressWarnings("unchecked")
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Reads the adapter's current rows by position, so the click matches whatever
                // setDeals last produced.
                HashMap<String, Object> hashMap = adapter.getAddresses().get(position);


                Deal lookupAddress = (Deal) hashMap.get("value");
                onDealSelected(lookupAddress);
            }
        });

        LinearLayout root = (LinearLayout) view.findViewById(R.id.root);
        // A tap on the root outside the cards closes the overlay.
        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (DeaLookupFragment.this.isAdded()) {
                    getActivity().getSupportFragmentManager().popBackStack();
                }
            }
        });
    }

    private void showRecentSearches(View view) {
        // The card is hidden when the list is null or empty; otherwise it gets the adapter and a
        // click handler.
        if (!(recentSearches == null || recentSearches.size() == 0)) {
            cardRecentSearches.setVisibility(View.VISIBLE);
            ListView recentSearchesList = (ListView) view.findViewById(R.id.list_recent_searches);
            recentSearchesList.setAdapter(recentSearchesAdapter);
            recentSearchesList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @SuppressWarnings("unchecked")
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Deal lookupAddress = recentSearchesAdapter.getItem(position);
                    onDealSelected(lookupAddress);
                }
            });
        } else {
            cardRecentSearches.setVisibility(View.GONE);
        }
    }

    private void onDealSelected(Deal deal) {

        // A null deal from a non-Deal row is ignored.
        if (deal != null) {
            // Moves the deal to the front of the stored recents before leaving the screen.
            DealSearchController.getInstance(getActivity()).addAddressToAutoCompletititonAddresses(deal);
            Utils.hideKeyboard(getActivity());
            getActivity().getSupportFragmentManager().beginTransaction().remove(getActivity().getSupportFragmentManager().findFragmentByTag("SEARCH_FRAGMENT")).commit();
            // Pops the back stack only while still attached, after the explicit removal above.
            if (DeaLookupFragment.this.isAdded()) {
                getActivity().getSupportFragmentManager().popBackStack();
                Log.e("life", "isAdded ");
            }
            DealsInfoActivity.start(getActivity(), deal.getId());
        }
    }

    private void searchForDeal(String searchQuery) {
        // The same list is reused for every query, which works because setDeals copies its entries
        // into new row maps.
        mFoundDeals.clear();

        // With no deals loaded, neither the results nor the adapter change, so earlier rows stay
        // visible.
        if (DealSearchController.getInstance(getActivity()).getAllDeals() != null) {
            if (DealSearchController.getInstance(getActivity()).getAllDeals().size() > 0) {

                int dealSize = DealSearchController.getInstance(getActivity()).getAllDeals().size();
                for (int i = 0; i < dealSize; i++) {
                    // Keeps deals whose club name contains the query, in the order of the full
                    // list.
                    if (DealSearchController.getInstance(getActivity()).getAllDeals().get(i).containsClubName(searchQuery)) {
                        mFoundDeals.add(DealSearchController.getInstance(getActivity()).getAllDeals().get(i));
                    }
                }
                adapter.setDeals(mFoundDeals, actualSearchTerm);
                // The adapter's row list may have been replaced, so the list is told to rebuild
                // completely.
                adapter.notifyDataSetInvalidated();

            }
        }
    }

    public void onSearchTextChanged(CharSequence s) {
        if (DeaLookupFragment.this.isAdded()) {

            // The untrimmed text is stored and passed on. Whitespace alone, such as "  ", skips
            // the search, hides the results card and shows recents again if any exist.
            actualSearchTerm = s.toString();
            if (actualSearchTerm.trim().length() > 0) {
                searchForDeal(actualSearchTerm);
            }
            // The recent card is hidden on every change and only shown again below when the text
            // is blank.
            cardRecentSearches.setVisibility(View.GONE);


            if (!TextUtils.isEmpty(actualSearchTerm.trim())) {
                cardSearchResults.setVisibility(View.VISIBLE);
            } else {
                cardSearchResults.setVisibility(View.GONE);
                if (recentSearches != null) {
                    if (recentSearches.size() > 0) {
                        cardRecentSearches.setVisibility(View.VISIBLE);
                    }
                }
            }
        }
    }


}
