package com.eldevio.anwb_birdy.ui.fragments.callbacks;

import android.widget.EditText;

/**
 * Handles register
 */
public interface OnRegisterListener {
	/**
	 * When register is clicked, pass along the values of the edittexts
	 *
	 * @param firstname          first / last name fields
	 * @param lastname           first / last name fields
	 * @param email              email fields
	 * @param password           password fields
	 * @param passwordConfirmation password (confirm) fields
	 */
	void onRegisterClicked(EditText firstname, EditText lastname, EditText email, EditText password, EditText passwordConfirmation);
}
