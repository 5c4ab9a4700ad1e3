/*
 * Gives subclasses a not-logged-in prompt and one shared progress dialog. The prompt's positive
 * button starts LoginActivity with EXTRA_RETURN_TO_APP set to true. The activity is started with a
 * new-task flag, while the context passed in only builds the dialog and intent.
 */
package com.eldevio.anwb_birdy.ui.fragments;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.afollestad.materialdialogs.MaterialDialog;
import com.eldevio.anwb_birdy.ui.activities.LoginActivity;
import com.eldevio.anwb_birdy.utils.Utils;
import com.eldevio.golfy.R;

/**
 * Provides user if not logged in dialog that allowes user to continue to login activity
 */

public class BaseFragment extends Fragment {

	private MaterialDialog progress;

	protected void showLogInDialog(final Context context) {
		Utils.showDialog(context, getString(R.string.not_logged_in), getString(R.string.not_logged_in_msg), getString(R.string.login), getString(R.string.cancel), new MaterialDialog.ButtonCallback() {
			@Override
			public void onPositive(MaterialDialog dialog) {
				super.onPositive(dialog);
				Intent loginIntent = new Intent(context, LoginActivity.class);
				loginIntent.putExtra("EXTRA_RETURN_TO_APP", true);
				loginIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(loginIntent);
			}
		});
	}

	protected void showProgress(Context context, String title, String message) {
		// Each call replaces the stored dialog without dismissing the previous one, so
		// hideProgress only closes the most recent dialog.
		progress = new MaterialDialog.Builder(context).title(title).content(message).progress(true, 0).show();
	}

	protected void hideProgress() {
		if (progress != null) progress.dismiss();
	}
}
