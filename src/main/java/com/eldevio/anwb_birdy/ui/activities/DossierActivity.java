/*
 * Shows a student's dossier inside a bottom-sheet layout and opens an overlay fragment for adding
 * an item to it. The dossier fragment gets the chosen user id from the intent, which defaults to 0
 * when absent. When an item type is picked, the add fragment is layered on top with a back-stack
 * entry. After an item is added, the dossier is reloaded and switched to that item's tab.
 */
package com.eldevio.anwb_birdy.ui.activities;

import android.os.Bundle;

import com.flipboard.bottomsheet.BottomSheetLayout;
import com.eldevio.anwb_birdy.ui.callbacks.OnItemAddedListener;
import com.eldevio.anwb_birdy.ui.fragments.DossierAddItemDialogFragment;
import com.eldevio.anwb_birdy.ui.fragments.DossierFragment;
import com.eldevio.anwb_birdy.ui.fragments.callbacks.DossierItemAddedCallback;
import com.eldevio.golfy.R;

public class DossierActivity extends BaseActivity implements BottomSheetLayout.OnSheetStateChangeListener,
		OnItemAddedListener, DossierItemAddedCallback {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_bottomsheet_with_frame);
		BottomSheetLayout bottomSheetLayout = (BottomSheetLayout) findViewById(R.id.bottomsheet_main);
		bottomSheetLayout.setShouldDimContentView(false);
		bottomSheetLayout.setOnSheetStateChangeListener(this);
		// Looking up the tag first keeps a restored fragment after recreation instead of stacking
		// a second dossier on top of it.
		DossierFragment dossierFragment = (DossierFragment) getSupportFragmentManager().findFragmentByTag("DossierFragment");

		if (dossierFragment == null || !dossierFragment.isAdded()) {
			getSupportFragmentManager().beginTransaction().replace(R.id.main_content, DossierFragment.newInstance(getIntent().getIntExtra("EXTRA_CHOSEN_USER_ID", 0)), "DossierFragment").commit();
		}
	}

	/**
	 * Registered as the sheet listener in onCreate, but sheet state changes trigger nothing here.
	 */
	@Override
	public void onSheetStateChanged(int state) {

	}

	/**
	 * Responsible for showing DossierAddItem fragment
	 */
	@Override
	public void onDossierItemChosen(int itemType, int studentID, String filePath) {
		DossierAddItemDialogFragment addDossierDialogFragment = (DossierAddItemDialogFragment) getSupportFragmentManager().findFragmentByTag("DossierAddItemDialogFragment");
		// The guard stops a second add fragment from opening on a repeated choice. add keeps the
		// dossier underneath, and addToBackStack lets Back remove the overlay.
		if (addDossierDialogFragment == null || !addDossierDialogFragment.isAdded()) {
			getSupportFragmentManager().beginTransaction()
					.setCustomAnimations(R.anim.popup_enter, R.anim.popup_exit, R.anim.popup_enter, R.anim.popup_exit)
					.add(R.id.main_content, DossierAddItemDialogFragment.newInstance(itemType, studentID, filePath), "DossierAddItemDialogFragment")
					.addToBackStack(null)
					.commit();
		}
	}

	/**
	 * Responsible for refreshing after item has been added
	 */
	@Override public void onItemAdded(int proId, int itemTabType, boolean isPro) {
		// Assumes the dossier fragment is present under its tag; the reload and the tab switch use
		// only itemTabType.
		DossierFragment dossierFragment = (DossierFragment) getSupportFragmentManager().findFragmentByTag("DossierFragment");
		dossierFragment.getDossierOnProSelected(itemTabType);
		dossierFragment.setTabLayout(itemTabType);
	}
}
