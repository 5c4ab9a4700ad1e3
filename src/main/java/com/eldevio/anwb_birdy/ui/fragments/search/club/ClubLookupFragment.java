/*
 * Club search screen that shows a card of recently chosen clubs and, while the user types, a card
 * of matching clubs. Each keystroke in the action-bar search field goes to onSearchTextChanged,
 * which filters ClubSearchController's full club list into ClubLookupAdapter and switches which
 * card is visible. Picking a row in either list runs onClubSelected, which stores the club as a
 * recent search through the same singleton, removes this fragment and passes the club to the host
 * activity. The host must implement OnClubSelectedListener; onAttach enforces this and onDetach
 * drops the reference.
 */
package com.eldevio.anwb_birdy.ui.fragments.search.club;

import android.app.Activity;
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

import com.eldevio.anwb_birdy.api.models.clubs.Club;
import com.eldevio.anwb_birdy.ui.activities.BaseEditActivity;
import com.eldevio.anwb_birdy.ui.activities.ClubSelectActivity;
import com.eldevio.anwb_birdy.ui.activities.SelectHomeCourseActivity;
import com.eldevio.anwb_birdy.ui.adapters.callbacks.OnClubSelectedListener;
import com.eldevio.anwb_birdy.utils.Log;
import com.eldevio.golfy.R;

import java.util.ArrayList;

/**
 * Fragment that contains the club search interface
 */
public class ClubLookupFragment extends Fragment {

	private ClubLookupAdapter adapter;
	private CardView cardRecentSearches;
	private CardView cardSearchResults;
	/**
	 * This is the same list object that ClubSearchController.getRecentSearches keeps internally,
	 * so saving a selection through the controller changes this list in place.
	 */
	private ArrayList<Club> recentSearches;
	private RecentClubSearchesAdapter recentSearchesAdapter;
	/**
	 * Set in onAttach and cleared in onDetach, so it is null while the fragment is detached.
	 */
	private OnClubSelectedListener clubSelectedListener;
	/**
	 * Reused for every search: it is cleared at the start of searchForClub and then refilled.
	 */
	private ArrayList<Club> mFoundClubs = new ArrayList<>();
	private String activityShortName;
	/**
	 * The raw query text, not trimmed; the blank checks trim it each time it is tested.
	 */
	private String actualSearchTerm;
	/**
	 * Kept from onCreateOptionsMenu; it is assigned only when the options menu is built.
	 */
	private MenuItem mSearchItem;
	private Menu mMenu;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// The arguments must contain "title_short", or the equals call on the next line fails on
		// null.
		activityShortName = getArguments().getString("title_short");

		// The action-bar search field is added only when the short title differs from the platform
		// "search_go" string.
		boolean isLocationSelectActivity = !activityShortName.equals(getString(android.R.string.search_go));

		if(isLocationSelectActivity) {
			setHasOptionsMenu(true);
		}

		View view = inflater.inflate(R.layout.fragment_lookup, container, false);
		initView(view);
		return view;
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

		mMenu = menu;

		// Inflate the menu; this adds items to the action bar if it is present.
		menu.clear();

		// Clearing first means the menu holds only the search item, not items added earlier by the
		// host.
		inflater.inflate(R.menu.menu_search, menu);

		mSearchItem = menu.findItem(R.id.action_search);

		// Prepare the SearchView
		MenuItemCompat.expandActionView(mSearchItem);

		// The action view is expanded before setup, so the search field is already open when the
		// menu appears.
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

				// Collapsing the search field closes this fragment by popping the back stack, but
				// only while the fragment is still attached to its activity.
				if (ClubLookupFragment.this.isAdded()) {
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
		// Padding is given in dp and converted to pixels; at density 2.0 that is 10 px left, 5 px
		// top and 10 px bottom.
		theTextArea.setPadding((int) (5f * getResources().getDisplayMetrics().density),
				(int) (2.5f * getResources().getDisplayMetrics().density),
				0,
				(int) (5f * getResources().getDisplayMetrics().density));

		theTextArea.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Every edit, including deleting text down to empty, goes straight to
				// onSearchTextChanged.
				onSearchTextChanged(s);
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		//Set the alpha, only available on the > API 11
		if (Build.VERSION.SDK_INT >= 11) {
			theTextArea.setAlpha(0.8f);
		}

		//Set the LayoutParams for the TextView
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		params.gravity = Gravity.CENTER_VERTICAL;
		theTextArea.setLayoutParams(params);
	}

	private void initView(View view) {

		// A 4 dp card elevation, for example 12 px at density 3.0.
		float elevation = 4f * getResources().getDisplayMetrics().density;

		//Set up the card & listview for the recent searches
		cardRecentSearches = (CardView) view.findViewById(R.id.container_recent_searches);
		cardRecentSearches.setCardElevation(elevation);
		// Calling this reloads the controller's internal recent list from preferences, which
		// addAddressToAutoCompletititonAddresses later changes and saves.
		recentSearches = ClubSearchController.getInstance(getActivity()).getRecentSearches();
		recentSearchesAdapter = new RecentClubSearchesAdapter(getActivity(), R.layout.list_search_item, recentSearches);
		showRecentSearches(view);

		//Set up the card & listview for the search results
		cardSearchResults = (CardView) view.findViewById(R.id.container_search_results);
		cardSearchResults.setCardElevation(elevation);
		// Passing activityShortName lets the adapter cap its initial recent rows at three unless
		// the title is "recent".
		adapter = new ClubLookupAdapter(getActivity(), R.layout.list_search_item, new ArrayList<Club>(), activityShortName);
		ListView listview = (ListView) view.findViewById(R.id.address_list);
		listview.setAdapter(adapter);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Reads the club from the adapter's backing maps, so the row index lines up with
				// the list most recently passed to setClubs.
				Club lookupAddress = (Club) adapter.getAddresses().get(position).get("value");
				onClubSelected(lookupAddress);
			}
		});


		//Dismisses the fragment when user touches the root layout
		LinearLayout root = (LinearLayout) view.findViewById(R.id.root);
		root.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Tapping the area outside the cards closes the fragment, but only while it is
				// attached.
				if(ClubLookupFragment.this.isAdded()) {
					getActivity().getSupportFragmentManager().popBackStack();
				}
			}
		});
	}

	/**
	 * Shows the recent searches
	 *
	 * @param view the fragment's root view
	 */
	private void showRecentSearches(View view) {
		// With no stored recent clubs the card stays hidden and no list adapter or click handler
		// is set up.
		if (recentSearches == null || recentSearches.size() == 0) {
			cardRecentSearches.setVisibility(View.GONE);
			return;
		}

		cardRecentSearches.setVisibility(View.VISIBLE);

		ListView listview = (ListView) view.findViewById(R.id.list_recent_searches);
		listview.setAdapter(recentSearchesAdapter);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Club lookupAddress = recentSearchesAdapter.getItem(position);
				onClubSelected(lookupAddress);
			}
		});
	}

	/**
	 * Saves the selected club to the recent searches, pops the back stack and notifies the listener
	 *
	 * @param club the selected club
	 */
	private void onClubSelected(Club club) {
		// Null is ignored, so no save, removal or callback happens.
		if (club == null) return;

		//Save the selected club information in the Singleton object
		ClubSearchController.getInstance(getActivity()).addAddressToAutoCompletititonAddresses(club);

		//Immediately remove fragment before starting a new one to avoid any UI glitches
		getActivity().getSupportFragmentManager().beginTransaction().remove(this).commit();

		//Pop the backstack on any pending transactions
		if(this.isAdded()) {
			// The remove transaction above is committed before this pop of the back stack.
			getActivity().getSupportFragmentManager().popBackStack();
			Log.e("life", "isAdded ");
		}

		// The listener is called only when the host is one of these three activity types; with any
		// other host the club is saved and the fragment removed, but nothing is notified.
		if (getActivity() instanceof ClubSelectActivity||getActivity() instanceof BaseEditActivity) {
			clubSelectedListener.onClubSelected(club);
			Log.e("life", "onClubSelected ");
		}

		if (getActivity() instanceof SelectHomeCourseActivity) {
			clubSelectedListener.onClubSelected(club);
			Log.e("life", "onClubSelected ");
		}
	}

	/**
	 * Handles search query changes on the SearchView
	 *
	 * @param s the current query text
	 */
	public void onSearchTextChanged(CharSequence s) {
		// Text changes that arrive after the fragment is detached are ignored.
		if (!this.isAdded()) {
			return;
		}
		actualSearchTerm = s.toString();
		//If the string is 0 then there are bound to be 0 result, so don't bother searching
		if (actualSearchTerm.trim().length() > 0) {
			// An all-whitespace query such as "  " skips searching, so the results list keeps its
			// previous contents.
			searchForClub(actualSearchTerm);
		}

		//If the text is not empty show the search results
		cardRecentSearches.setVisibility(View.GONE);

		// With a blank query the results card is hidden, and the recent card returns only if there
		// are stored recent clubs.
		if (!TextUtils.isEmpty(actualSearchTerm.trim())) {
			cardSearchResults.setVisibility(View.VISIBLE);
		} else {

			cardSearchResults.setVisibility(View.GONE);

			if (recentSearches != null && recentSearches.size() > 0) {
				cardRecentSearches.setVisibility(View.VISIBLE);
			}
		}

	}

	private void searchForClub(String searchQuery) {

		mFoundClubs.clear();


		// When the full club list is null or empty, the adapter is not updated at all.
		if (ClubSearchController.getInstance(getActivity()).getAllClubs() != null) {
			if (ClubSearchController.getInstance(getActivity()).getAllClubs().size() > 0) {

				int clubSize = ClubSearchController.getInstance(getActivity()).getAllClubs().size();
				for (int i = 0; i < clubSize; i++) {
					// Each getInstance call returns the same singleton, so every iteration checks
					// the same list that clubSize was read from.
					if (ClubSearchController.getInstance(getActivity()).getAllClubs().get(i).containsClubName(searchQuery)) {
						mFoundClubs.add(ClubSearchController.getInstance(getActivity()).getAllClubs().get(i));
					}
				}

				// setClubs places recent clubs whose name matches before these results. It
				// receives the untrimmed term, so a term of only spaces would clear its data
				// instead of filtering.
				adapter.setClubs(mFoundClubs, actualSearchTerm);
				// Invalidating makes the ListView rebuild every row from the adapter's replaced
				// data.
				adapter.notifyDataSetInvalidated();
			}
		}

	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

		Log.d("onAttach", activity.toString());

		try {
			// The host must implement the listener; otherwise a ClassCastException that names the
			// activity is thrown here.
			clubSelectedListener = ((OnClubSelectedListener) activity);
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString() + " must implement OnClubSelectedListener");
		}
	}

	@Override
	public void onDetach() {
		super.onDetach();

		clubSelectedListener = null;
	}
}
