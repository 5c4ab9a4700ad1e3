package com.eldevio.anwb_birdy.ui.fragments.callbacks;

/**
 * Handles forgot password flow
 */
public interface ForgotPasswordListener {
	/**
	 * User forgot password
	 */
	void onForgotPasswordClicked();
}
