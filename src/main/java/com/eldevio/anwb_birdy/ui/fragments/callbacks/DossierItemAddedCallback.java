package com.eldevio.anwb_birdy.ui.fragments.callbacks;

/**
 * Callback for dossier editing
 */
public interface DossierItemAddedCallback {
	/**
	 * Called when an item is picked for the dossier; the days value is passed on as a String,
	 * unparsed.
	 */
	void onDossierItemChosen(int resId, int orgId, String days);
}
