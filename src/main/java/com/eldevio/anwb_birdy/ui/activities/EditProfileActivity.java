/*
 * Supplies the profile-specific hooks of a shared edit screen: a handicap field and an NGF number
 * field. Both fields are filled from the membership and its first NGF entry, and their text is
 * written back when the edited user is built. The outcome arrives when the FAB progress animation
 * ends. Success shows a dialog that returns RESULT_OK and closes the screen, and failure shows the
 * message as a toast.
 */
package com.eldevio.anwb_birdy.ui.activities;

import android.app.Activity;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.github.jorgecastilloprz.listeners.FABProgressListener;
import com.eldevio.anwb_birdy.api.models.user.Country.Country;
import com.eldevio.anwb_birdy.api.models.user.Membership;
import com.eldevio.anwb_birdy.api.models.user.Ngf;
import com.eldevio.anwb_birdy.api.models.user.PersonalInfo;
import com.eldevio.anwb_birdy.utils.Log;
import com.eldevio.anwb_birdy.utils.Utils;
import com.eldevio.golfy.R;

import java.util.List;

public class EditProfileActivity extends BaseEditActivity implements FABProgressListener
{
	private EditText handicapET;
	private EditText ngfET;

	@Override
	public void initViewSpecific()
	{
		handicapET = (EditText) findViewById(R.id.edit_handicap);
		ngfET = (EditText) findViewById(R.id.edit_ngf);
	}

	@Override
	public void initFieldsSpecific(Membership user)
	{
		if (user.getHandicap() != null)
		{
			handicapET.setText(user.getHandicap());
		}
	}

	@Override
	public void generateEditUserSpecific(PersonalInfo personalInfo, Membership editUser, List<Ngf> ngfs)
	{
		// ngfs must contain at least one entry here: get(0) on an empty list throws, and the NGF
		// number is always stored in that first entry.
		editUser.setHandicap(handicapET.getText().toString());
		ngfs.get(0).setNumber(ngfET.getText().toString());
		editUser.setNgfs(ngfs);
	}

	@Override
	public void onCountrySelectedSpecific(Country response)
	{
		//can be empty
	}

	@Override
	public void onClickSpecific(View view, boolean unused)
	{
		//can be empty
	}

	@Override
	public void initNgfSpecific(List<Ngf> ngfs)
	{
		// Guards against a null list, an empty list and a null first entry, so the field keeps its
		// current text in those cases.
		if (ngfs != null && ngfs.size() > 0 && ngfs.get(0) != null)
		{
			ngfET.setText(ngfs.get(0).getNumber());
		}
	}

	@Override
	public void disableFieldsSpecific()
	{
		// Only the handicap field is switched here; the NGF field is left as it is.
		handicapET.setEnabled(false);
	}

	@Override
	public void enableFieldsSpecific()
	{
		handicapET.setEnabled(true);
	}

	/**
	 * True only between onResume and onPause, so result feedback is not shown while the activity
	 * is in the background.
	 */
	private boolean mIsRunning;

	@Override
	protected void onResume()
	{
		super.onResume();
		mIsRunning = true;
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		mIsRunning = false;
	}

	@Override
	public void onFABProgressAnimationEnd(@Nullable String msg, boolean success)
	{
		if (mIsRunning)
		{
			if (success)
			{
				// Any button closes the dialog, and every button press reports RESULT_OK to the
				// caller before finishing.
				Utils.showDialog(this, getString(R.string.success), getString(R.string.edit_profile_success),
						new MaterialDialog.ButtonCallback()
				        {
					        @Override
					        public void onAny(MaterialDialog dialog)
					        {
						        super.onAny(dialog);
						        Intent returnIntent = new Intent();
						        setResult(Activity.RESULT_OK, returnIntent);
						        finish();
					        }
				        });

			}
			else
			{
				// A failure with no message gives no feedback.
				if (msg != null)
				{
					Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
				}
			}
		}
		else
		{
			Log.d("Activity", "Activity is not running!");
		}
	}
}
