/*
 * Shows dossier items as full-screen pages over a dark, semi-transparent background. The intent's
 * type and id start an asynchronous load of every dossier of that type from DatabaseController;
 * onDossierListLoaded then builds the pager and moves to the page whose id matches. onNewIntent
 * repeats the same steps, so a reused instance reloads its pages for the new intent.
 */
package com.eldevio.anwb_birdy.ui.activities;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.WindowManager;

import com.eldevio.anwb_birdy.api.callbacks.DbDossierListCallback;
import com.eldevio.anwb_birdy.api.models.dossier.Dossier;
import com.eldevio.anwb_birdy.db.DatabaseController;
import com.eldevio.anwb_birdy.ui.fragments.PreviewFragment;
import com.eldevio.golfy.R;

import java.util.List;

public class PreviewActivity extends BaseActivity implements DbDossierListCallback {

	/**
	 * Id of the item to show first; it is stored before the database request so the load callback
	 * can use it.
	 */
	private int dpssierId;

	@Override public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		getWindow().setBackgroundDrawable(
				new ColorDrawable(getResources().getColor(R.color.semi_transparent_dark)));

		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		setContentView(R.layout.activity_preview);

		initializeIntent(getIntent());
	}

	@Override protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		initializeIntent(intent);
	}

	private void initializeIntent(Intent intent) {
		// The type extra may be missing and null; it is passed to the query as it is.
		String mDossierType = intent.getStringExtra("EXTRA_DOSSIER_TYPE");

		// Without an id extra nothing is loaded and the pager stays empty.
		if (intent.hasExtra("EXTRA_DOSSIER_ID")) {
			dpssierId = intent.getIntExtra("EXTRA_DOSSIER_ID", 0);
			DatabaseController.getInstance(this).getAllDossiers(mDossierType, this);
		}
	}

	private void initializePager(List<Dossier> dossierList, int dossierID) {
		// A null list leaves the pager as it is.
		if (dossierList != null) {

			ViewPager mPager = (ViewPager) findViewById(R.id.preview_pager);

			// Each load creates a new adapter, which replaces any adapter from an earlier intent.
			PreviewAdapter adapter = new PreviewAdapter(dossierList, getSupportFragmentManager());
			mPager.setAdapter(adapter);

			int pos = getMediaListPosition(dossierID, dossierList);

			mPager.setCurrentItem(pos);
		}
	}

	/**
	 * Linear search by id; if no id matches, it returns 0, so ids 3 and 5 searched for 7 open the
	 * first page.
	 */
	private int getMediaListPosition(int dossierId, List<Dossier> dossierList) {

		int size = dossierList.size();
		for (int i = 0; i < size; i++) {
			if (dossierList.get(i)
					.getId() == dossierId) {
				return i;
			}
		}
		return 0;
	}

	@Override public void onDossierListLoaded(List<Dossier> dossierList) {

		initializePager(dossierList, dpssierId);
	}

	/**
	 * Database errors are ignored, which leaves the pager unset.
	 */
	@Override public void onDbError() {

	}

	/**
	 * Pages are created on demand from each dossier's id; FragmentStatePagerAdapter destroys
	 * off-screen pages and keeps only their saved state.
	 */
	public class PreviewAdapter extends FragmentStatePagerAdapter {

		private List<Dossier> mDossierList;

		public PreviewAdapter(List<Dossier> mDossierList, FragmentManager fm) {
			super(fm);
			this.mDossierList = mDossierList;
		}

		@Override
		public PreviewFragment getItem(int position) {
			return PreviewFragment.newInstance( mDossierList.get(position).getId());
		}

		@Override
		public int getCount() {
			return mDossierList.size();
		}

	}
}
