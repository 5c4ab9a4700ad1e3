package com.eldevio.anwb_birdy.ui.fragments.callbacks;

import android.widget.EditText;

/**
 * Handles login
 */
public interface OnLoginListener {
	/**
	 * When a login is initiated, pass along the values of the edittexts
	 *
	 * @param username username / email fields
	 * @param password password fields
	 */
	void onAttempLogin(EditText username, EditText password);
}
