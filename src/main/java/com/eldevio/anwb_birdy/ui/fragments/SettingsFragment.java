/*
 * Shows the drawer's settings screen with its own toolbar title and two rows. A click on either
 * row first checks the stored sign-in state through PreferencesHelper. A signed-out user gets the
 * login dialog; a signed-in user gets the profile editor or the linked-account screen.
 */
package com.eldevio.anwb_birdy.ui.fragments;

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

import com.eldevio.anwb_birdy.helpers.PreferencesHelper;
import com.eldevio.anwb_birdy.ui.activities.ConnectAccountActivity;
import com.eldevio.anwb_birdy.ui.activities.EditProfileActivity;
import com.eldevio.golfy.R;

/**
 * Settings screen of the drawer: rows to edit the profile and to manage linked accounts. Both
 * need a signed-in user; otherwise the login prompt is shown.
 */
public class SettingsFragment extends BaseFragment implements View.OnClickListener {

    public static SettingsFragment newInstance() {
        return new SettingsFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_settings, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Toolbar toolbar = (Toolbar) view.findViewById(R.id.toolbar);
        ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);
        ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        if (actionBar != null) {
            // Always the menu icon, since this screen sits in the drawer; this fragment does not
            // handle the up press itself.
            actionBar.setHomeAsUpIndicator(R.drawable.ic_menu_24dp);
            actionBar.setDisplayHomeAsUpEnabled(true);
            // The title shows in the toolbar_title TextView instead of the action bar's own title.
            actionBar.setDisplayShowTitleEnabled(false);
        }
        TextView toolbarTitle = (TextView) view.findViewById(R.id.toolbar_title);
        toolbarTitle.setVisibility(View.VISIBLE);
        toolbarTitle.setText(R.string.settings_title);

        view.findViewById(R.id.settings_edit_profile).setOnClickListener(this);
        view.findViewById(R.id.settings_linked_accounts).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The check runs before the view id is looked at, so both rows are guarded the same way.
        if (!PreferencesHelper.getInstance(getActivity()).isAuthenticated()) {
            showLogInDialog(getActivity());
            return;
        }
        if (v.getId() == R.id.settings_edit_profile) {
            startActivity(new Intent(getActivity(), EditProfileActivity.class));
        } else if (v.getId() == R.id.settings_linked_accounts) {
            ConnectAccountActivity.start(getActivity());
        }
    }
}
