/*
 * Shows the about screen. It sets up a toolbar with a menu icon, requests the about pages from
 * ApiManager, and builds the rows once the callback returns a non-empty list. Each page gets one
 * 60dp row, and a walkthrough row is added last. Tapping a page row opens WebViewActivity with
 * that page's URL. Tapping the walkthrough row swaps main_content for WalkthroughFragment and adds
 * it to the back stack. The rows are built into mView, which onCreateView saved, because the data
 * arrives asynchronously.
 */
package com.eldevio.anwb_birdy.ui.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eldevio.anwb_birdy.ScrollManager;
import com.eldevio.anwb_birdy.api.ApiManager;
import com.eldevio.anwb_birdy.api.callbacks.AboutCallback;
import com.eldevio.anwb_birdy.api.exceptions.ApiError;
import com.eldevio.anwb_birdy.api.models.apisettings.About;
import com.eldevio.anwb_birdy.ui.activities.WebViewActivity;
import com.eldevio.anwb_birdy.utils.Utils;
import com.eldevio.golfy.R;

import java.util.ArrayList;
import java.util.List;

public class AboutFragment extends Fragment implements AboutCallback {
	private View mView;
	private List<About> mAboutList = new ArrayList<>();
	private LinearLayout pagesHolder;

	public AboutFragment() {
	}

	public static AboutFragment newInstance() {
		AboutFragment fragment = new AboutFragment();

		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.fragment_about, container, false);
		return mView;
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initToolbar(view);
		// The results arrive later in onAboutSuccess or onApiError; the toolbar is already set up
		// by then.
		ApiManager.getInstance().getAbout(this);
	}

	private void initToolbar(View view) {
		final Toolbar toolbar = (Toolbar) view.findViewById(R.id.toolbar);
		((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);
		ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
		if (actionBar != null) {
			actionBar.setHomeAsUpIndicator(R.drawable.ic_menu_24dp);
			actionBar.setDisplayHomeAsUpEnabled(true);
			actionBar.setDisplayShowTitleEnabled(false);
		}

		// Posting delays the ScrollManager registration to a later UI-thread pass, after the
		// toolbar has been attached.
		toolbar.post(new Runnable() {
			@Override
			public void run() {
				ScrollManager scrollManager = new ScrollManager();
				scrollManager.addView(toolbar, ScrollManager.Direction.UP);
			}
		});

		TextView toolbarTitle = (TextView) view.findViewById(R.id.toolbar_title);
		toolbarTitle.setVisibility(View.VISIBLE);
		toolbarTitle.setText(R.string.nav_about_birdy);
	}

	private void initLayout(View view) {
		if (mAboutList != null) {
			pagesHolder = (LinearLayout) view.findViewById(R.id.pages_holder);

			for (About about : mAboutList) {
				addRow(about, false);
			}
			// The walkthrough row is always appended after every page row, so it sits at the
			// bottom of the list.
			addRow(null, true);

		}
	}

	/**
	 * Here about is null only for the walkthrough row. Each call inflates one row and appends it
	 * to pagesHolder, which initLayout must set first.
	 */
	private void addRow(@Nullable final About about, final boolean isWalkthrough) {
		LinearLayout aboutItem = (LinearLayout) getActivity().getLayoutInflater().inflate(R.layout.row_layout, pagesHolder, false);
		// 60dp is converted to pixels for the screen density; for example, at density 2.0 the row
		// is 120 px tall.
		int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60, getResources().getDisplayMetrics());
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
		aboutItem.setLayoutParams(params);
		TextView description = (TextView) aboutItem.findViewById(R.id.simple_row_text);
		if (isWalkthrough) {
			description.setText(getString(R.string.walkthrough));
		} else if (about != null) {
			description.setText(about.getName());
		}



		aboutItem.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (isWalkthrough) {
					getActivity().getSupportFragmentManager()
								 .beginTransaction()
								 .replace(R.id.main_content, WalkthroughFragment.newInstance(true))
								 .addToBackStack(null)
								 .commit();
				}
				else {
					Intent intent = new Intent(getActivity(), WebViewActivity.class);
					// The page URL goes under the "EXTRA_URL" key for WebViewActivity to read.
					if (about != null) intent.putExtra("EXTRA_URL", about.getUrl());
					startActivity(intent);
				}
			}
		});
		pagesHolder.addView(aboutItem);
	}

	@Override
	public void onAboutSuccess(List<About> aboutList) {
		// An empty list builds nothing, so not even the walkthrough row appears.
		if (aboutList.size() > 0) {
			mAboutList = aboutList;
			initLayout(mView);
		}
	}

	@Override
	public void onApiError(ApiError apiError) {
		// API errors go to Utils.checkUserPermission together with the hosting activity.
		Utils.checkUserPermission(apiError, getActivity());
	}
}
