/*
 * Contract for handing a Facebook access token to a login handler.
 */
package com.eldevio.anwb_birdy.ui.fragments.callbacks;

import com.eldevio.anwb_birdy.api.models.user.FacebookAccessToken;

public interface OnFacebookLoginListener {
	void onFacebookLogin(FacebookAccessToken token);
}
