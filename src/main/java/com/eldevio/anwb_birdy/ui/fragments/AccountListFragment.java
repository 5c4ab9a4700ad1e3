/*
 * Lists the user's connected accounts. A progress dialog shows while ApiManager fetches them. The
 * response is then split by its active flag into linked accounts, drawn as rows in pages_holder,
 * and available accounts, shown in a RecyclerView through AccountListAdapter. Tapping a linked row
 * asks for confirmation before requesting its removal. Selections and removals are passed on to
 * the hosting activity cast to ConnectAccountActivity, so the fragment must live inside that
 * activity. The app-state flag for an "igolfinstructor" account is set when one is linked and
 * cleared when its removal is requested.
 */
package com.eldevio.anwb_birdy.ui.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.eldevio.anwb_birdy.api.ApiManager;
import com.eldevio.anwb_birdy.api.callbacks.AccountsCallback;
import com.eldevio.anwb_birdy.api.callbacks.RemoveAccountCallback;
import com.eldevio.anwb_birdy.api.exceptions.ApiError;
import com.eldevio.anwb_birdy.api.helpers.AppStateHelper;
import com.eldevio.anwb_birdy.api.models.accounts.Account;
import com.eldevio.anwb_birdy.ui.activities.ConnectAccountActivity;
import com.eldevio.anwb_birdy.ui.adapters.AccountListAdapter;
import com.eldevio.anwb_birdy.ui.adapters.callbacks.OnAccountSelectedListener;
import com.eldevio.anwb_birdy.utils.Utils;
import com.eldevio.golfy.R;

import java.util.ArrayList;
import java.util.List;

/**
 * A {@link Fragment} subclass.
 * Use the {@link AccountListFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class AccountListFragment extends Fragment implements AccountsCallback, RemoveAccountCallback, OnAccountSelectedListener {

	/**
	 * These lists are refilled from scratch on each accounts response: available accounts here,
	 * linked ones in the next list.
	 */
	private final List<Account> accountListAvailable = new ArrayList<>();
	private final List<Account> accountListLinked = new ArrayList<>();
	private RecyclerView mRecyclerView;
	private View mView;
	/**
	 * This is the loading dialog from initAccounts; both the success and the error callback
	 * dismiss it.
	 */
	private MaterialDialog progress;

	public AccountListFragment() {
		// Required empty public constructor
	}

	public static AccountListFragment newInstance() {
		AccountListFragment fragment = new AccountListFragment();
		Bundle args = new Bundle();
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Enabling the options menu is what routes the toolbar's up arrow to
		// onOptionsItemSelected.
		setHasOptionsMenu(true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		mView = inflater.inflate(R.layout.fragment_account_list, container, false);
		return mView;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		initToolbar(view);

		mRecyclerView = (RecyclerView) view.findViewById(R.id.account_list);

		initAccounts();
	}

	private void initToolbar(View view) {
		// add toolbar
		Toolbar toolbar = (Toolbar) view.findViewById(R.id.toolbar);
		((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);
		ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
		if (actionBar != null) {
			actionBar.setHomeAsUpIndicator(R.drawable.ic_arrow_left_24dp);
			actionBar.setDisplayHomeAsUpEnabled(true);
			actionBar.setDisplayShowTitleEnabled(false);
		}
		TextView toolbarTitle = (TextView) view.findViewById(R.id.toolbar_title);
		toolbarTitle.setVisibility(View.VISIBLE);
		toolbarTitle.setText(R.string.profile_link_accounts);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean handled;
		// The home/up arrow acts as the back button; other items go to the default handling.
		if (item.getItemId() == android.R.id.home) {
			getActivity().onBackPressed();
			handled = true;
		} else {
			handled = super.onOptionsItemSelected(item);
		}
		return handled;
	}


	private void initAccounts() {
		showProgress();
		ApiManager.getInstance().getConnectedAccounts(this);
	}

	@Override
	public void onAccountsRecived(List<Account> accountList) {
		hideProgress();
		// The dialog is dismissed before this check, so it closes even if the fragment has already
		// left its activity.
		if (getActivity() == null) return;
		// Clearing first means a repeated response replaces the lists instead of adding
		// duplicates.
		accountListLinked.clear();
		accountListAvailable.clear();
		// An empty response only clears the lists; no rows or adapter are built.
		if (accountList.size() > 0) {
			for (Account account : accountList) {
				// active == 1 means the account is linked
				if (account.getActive() == 1) {
					accountListLinked.add(account);
				} else accountListAvailable.add(account);
			}
			// This loop only ever sets the flag to true; it does not reset it when no such account
			// is linked.
			for (Account account : accountListLinked) {
				if (account.getIdentifier().equals("igolfinstructor")) {
					AppStateHelper.getInstance(getActivity()).setWithIGolfAccount(true);
				}
			}
			initAccountsAdapter(accountListAvailable);
			initLinkedAccounts(accountListLinked);
		}
	}

	private void initLinkedAccounts(List<Account> accountList) {
		LinearLayout pagesHolder = (LinearLayout) mView.findViewById(R.id.pages_holder);

		// Old rows are removed so a new response replaces them rather than stacking on top.
		pagesHolder.removeAllViews();
		for (final Account account : accountList) {
			LinearLayout aboutItem = (LinearLayout) getActivity().getLayoutInflater().inflate(R.layout.row_layout, pagesHolder, false);
			int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60, getResources().getDisplayMetrics());
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
			aboutItem.setLayoutParams(params);
			TextView description = (TextView) aboutItem.findViewById(R.id.simple_row_text);
			description.setText(account.getIdentifier());
			description.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_chevron_right_grey600_24dp, 0);

			aboutItem.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Utils.showDialog(getActivity(), getString(R.string.confirm), String
							.format(getString(R.string.remove_account_msg), account.getIdentifier()), getString(R.string.yes), getString(R.string.no), new MaterialDialog.ButtonCallback() {
						@Override
						public void onPositive(MaterialDialog dialog) {
							super.onPositive(dialog);
							try {
								// The id is expected to be a Double, for example 12.0, which
								// becomes 12 for the API. Any other type throws
								// ClassCastException, which is caught and printed, so no removal
								// is sent and the flag stays unchanged.
								Double accountId = (Double) account.getId();
								ApiManager.getInstance().removeAccount(accountId.intValue(), AccountListFragment.this);
								// The flag is cleared as soon as removal is requested, before the
								// API reports the result.
								if (account.getIdentifier().equals("igolfinstructor")) {
									AppStateHelper.getInstance(getActivity()).setWithIGolfAccount(false);
								}
							} catch (ClassCastException cE) {
								cE.printStackTrace();
							}
						}
					});
				}
			});
			pagesHolder.addView(aboutItem);
		}
	}

	@Override
	public void onAccountRemoved() {
		((ConnectAccountActivity) getActivity()).onAccountRemoved();
	}

	@Override
	public void onApiError(ApiError apiError) {
		// On error, the dialog is closed, the message is shown as a toast, and the error then goes
		// to the permission check.
		hideProgress();
		Toast.makeText(getActivity(), apiError.getMessage(), Toast.LENGTH_SHORT).show();
		Utils.checkUserPermission(apiError, getActivity());
	}

	private void initAccountsAdapter(List<Account> accountList) {
		// The adapter gets this fragment as its listener, so taps on available accounts reach
		// onAccountSelected.
		RecyclerView.Adapter<AccountListAdapter.ViewHolder> mAdapter = new AccountListAdapter(accountList, this);
		RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getActivity());

		mRecyclerView.setLayoutManager(mLayoutManager);
		mRecyclerView.setAdapter(mAdapter);
	}

	@Override
	public void onAccountSelected(Account account) {
		((ConnectAccountActivity) getActivity()).onAccountSelected(account);
	}

	private void showProgress() {
		// Each call builds a new indeterminate dialog and replaces the stored reference, so
		// hideProgress closes only the latest one.
		progress = new MaterialDialog.Builder(getActivity())
				.title("")
				.content(R.string.account_loader)
				.progress(true, 0)
				.show();
	}

	private void hideProgress() {
		if (progress != null) progress.dismiss();
	}
}
