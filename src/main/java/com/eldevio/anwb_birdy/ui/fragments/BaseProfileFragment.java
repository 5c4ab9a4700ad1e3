/*
 * Subclasses supply four hooks. initLayout runs once per created view, and showProfile always
 * calls initProfile then initNgfs as a pair. That pair can run twice per view: first from the
 * database copy, then from the server's reply. Clicks on any view that registers this fragment
 * come through onClick, which keeps the edit row for itself and passes the rest to onButtonClick.
 * setToolbarTitle searches mView, which is set in onCreateView, so titles can only be set once the
 * view exists.
 */
package com.eldevio.anwb_birdy.ui.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.eldevio.anwb_birdy.api.ApiManager;
import com.eldevio.anwb_birdy.api.callbacks.ProfileCallback;
import com.eldevio.anwb_birdy.api.exceptions.ApiError;
import com.eldevio.anwb_birdy.api.models.user.Membership;
import com.eldevio.anwb_birdy.api.models.user.Ngf;
import com.eldevio.anwb_birdy.api.models.user.ProfileResponse;
import com.eldevio.anwb_birdy.db.DatabaseController;
import com.eldevio.anwb_birdy.ui.activities.ClubSelectActivity;
import com.eldevio.anwb_birdy.ui.activities.EditProfileActivity;
import com.eldevio.anwb_birdy.utils.Utils;
import com.eldevio.golfy.R;

import java.util.List;

/**
 * Profile screen frame: inflates the profile layout with its toolbar, hands the views to the
 * subclass and fills them from the stored membership, then from the server's profile (which also
 * has the NGF cards). Its edit row opens EditProfileActivity; after a saved edit the profile is
 * loaded again from the server. A filter search (request 111) goes on to club selection, as on the
 * home screen.
 */
public abstract class BaseProfileFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Differs from the 111 handled in onActivityResult, so the two results cannot be confused.
     */
    private static final int REQUEST_EDIT_PROFILE = 112;

    private View mView;

    public abstract void initLayout(View view);

    public abstract void initProfile(Membership membership);

    public abstract void initNgfs(List<Ngf> allNgfs);

    public abstract void onButtonClick(View v);

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_profile, container, false);
        return mView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Toolbar toolbar = (Toolbar) view.findViewById(R.id.toolbar);
        ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);
        ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        if (actionBar != null) {
            // The up button shows a menu icon and the bar's own title is hidden; setToolbarTitle
            // shows the layout's title view instead.
            actionBar.setHomeAsUpIndicator(R.drawable.ic_menu_24dp);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowTitleEnabled(false);
        }
        view.findViewById(R.id.profile_edit).setOnClickListener(this);

        // Runs before showProfile, so the subclass has found its views before initProfile and
        // initNgfs fill them.
        initLayout(view);
        Membership membership = DatabaseController.getInstance(getActivity()).getCurrentMembership();
        if (membership != null) {
            // Fills the screen from the database at once, before the network answers; with no
            // stored membership the screen waits for the server.
            showProfile(membership);
        }
        // The stored membership has no NGF cards: the server's profile brings them.
        loadProfile();
    }

    private void loadProfile() {
        ApiManager.getInstance().getProfile(new ProfileCallback() {
            @Override
            public void onProfileListed(ProfileResponse profileResponse) {
                // isAdded skips a reply that lands after the fragment has left its activity. A
                // reply without a current membership leaves the screen as it is.
                if (isAdded() && profileResponse.getCurrentMembership() != null) {
                    showProfile(profileResponse.getCurrentMembership());
                }
            }

            @Override
            public void onApiError(ApiError apiError) {
                // Errors go to Utils.checkUserPermission together with the activity; nothing on
                // screen changes here.
                Utils.checkUserPermission(apiError, getActivity());
            }
        });
    }

    private void showProfile(Membership membership) {
        initProfile(membership);
        initNgfs(membership.getNgfs());
    }

    protected void setToolbarTitle(String title) {
        // Uses the view kept from onCreateView, so this must not be called before the view is
        // created.
        TextView toolbarTitle = (TextView) mView.findViewById(R.id.toolbar_title);
        toolbarTitle.setVisibility(View.VISIBLE);
        toolbarTitle.setText(title);
    }

    protected void showDialog(String title, String msg, String posText, String negText, MaterialDialog.ButtonCallback callback) {
        Utils.showDialog(getActivity(), title, msg, posText, negText, callback);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.profile_edit) {
            // The edit screen's result returns to this fragment's onActivityResult under
            // REQUEST_EDIT_PROFILE.
            startActivityForResult(new Intent(getActivity(), EditProfileActivity.class), REQUEST_EDIT_PROFILE);
        } else {
            onButtonClick(v);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Two independent checks rather than else-if; a RESULT_OK for either code is acted on
        // here.
        if (requestCode == 111 && resultCode == Activity.RESULT_OK) {
            ClubSelectActivity.start(getActivity(), true);
        }
        if (requestCode == REQUEST_EDIT_PROFILE && resultCode == Activity.RESULT_OK) {
            loadProfile();
        }
        // The superclass runs last, so BaseFragment still sees every result, including the two
        // handled above.
        super.onActivityResult(requestCode, resultCode, data);
    }
}
