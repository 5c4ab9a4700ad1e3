/*
 * Profile screen that fills in the layout hooks it overrides from BaseProfileFragment. initLayout
 * binds the views and most click listeners, initProfile fills them from a Membership, and initNgfs
 * shows the first Ngf number. onButtonClick handles three buttons: tee-time search, account
 * linking and logout. Logout clears preferences and dossier data and deletes the stored
 * membership; the membership deletion calls back onDeleteComplete, which restarts the app at
 * SplashActivity.
 */
package com.eldevio.anwb_birdy.ui.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.bumptech.glide.Glide;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookSdk;
import com.facebook.login.LoginManager;
import com.eldevio.anwb_birdy.api.ApiManager;
import com.eldevio.anwb_birdy.api.callbacks.LogoutCallback;
import com.eldevio.anwb_birdy.api.exceptions.ApiError;
import com.eldevio.anwb_birdy.api.models.filter.FilterTypeEnum;
import com.eldevio.anwb_birdy.api.models.user.Membership;
import com.eldevio.anwb_birdy.api.models.user.Ngf;
import com.eldevio.anwb_birdy.db.DatabaseController;
import com.eldevio.anwb_birdy.db.callbacks.DbDeleteCallback;
import com.eldevio.anwb_birdy.helpers.PreferencesHelper;
import com.eldevio.anwb_birdy.ui.activities.ConnectAccountActivity;
import com.eldevio.anwb_birdy.ui.activities.FilterActivity;
import com.eldevio.anwb_birdy.ui.activities.SplashActivity;
import com.eldevio.anwb_birdy.utils.Utils;
import com.eldevio.anwb_birdy.views.CircleTransform;
import com.eldevio.golfy.R;

import java.util.List;

public class ProfileFragment extends BaseProfileFragment implements View.OnClickListener, DbDeleteCallback {

    private TextView searchTeeTimes;
    private TextView logout;

    private TextView koppelButton;

    private ImageView mProfileImage;
    private TextView mHandicapTop;
    private TextView mTelprivate, mNGF, mAddress, mHomeCourse;


    /**
     * The arguments bundle is empty; nothing is read from it.
     */
    public static ProfileFragment newInstance() {
        ProfileFragment fragment = new ProfileFragment();
        Bundle bundle = new Bundle();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * The linking button's listener is attached later in initProfile, so that button responds only
     * after a profile has been shown.
     */
    @Override
    public void initLayout(View view) {
        searchTeeTimes = (TextView) view.findViewById(R.id.profile_search_teetimes_button);
        searchTeeTimes.setOnClickListener(this);

        logout = (TextView) view.findViewById(R.id.profile_logout);
        logout.setOnClickListener(this);

        mProfileImage = (ImageView) view.findViewById(R.id.profile_image);
        mHandicapTop = (TextView) view.findViewById(R.id.profile_handicap_value);
        mTelprivate = (TextView) view.findViewById(R.id.profile_telp);
        mNGF = (TextView) view.findViewById(R.id.profile_ngf);
        mAddress = (TextView) view.findViewById(R.id.profile_address);
        mHomeCourse = (TextView) view.findViewById(R.id.profile_home_course);

        koppelButton = (TextView) view.findViewById(R.id.profile_koppel_accounts_btn);
    }

    @Override
    public void initProfile(Membership membership) {
        // getPersonalInfo is used without a null check here and below, so a Membership must always
        // carry personal info.
        setToolbarTitle(membership.getPersonalInfo().getFirstName());

        Glide.with(getActivity())
                .load(membership.getIconImageUrl())
                .placeholder(R.drawable.profile_placeholder)
                .transform(new CircleTransform(getActivity()))
                .animate(android.R.anim.fade_in)
                .into(mProfileImage);
        // Each field below is written only when its value is non-null; otherwise the layout's
        // existing text stays.
        if (membership.getDisplayHandicap() != null) {
            mHandicapTop.setText(membership.getDisplayHandicap());
        }
        if (membership.getPersonalInfo().getPhoneMobile() != null) {
            mTelprivate.setText(membership.getPersonalInfo().getPhoneMobile());
        }
        if (membership.getPersonalInfo().getAddress() != null) {
            // Street and house number are joined with one space, e.g. "Main Street" and "12" give
            // "Main Street 12".
            mAddress.setText(membership.getPersonalInfo().getAddress() + " " + membership.getPersonalInfo().getAddressNumber());
        }
        if (membership.getHomeclub() != null) {
            mHomeCourse.setText(membership.getHomeclub());
        }

        koppelButton.setText(getString(R.string.profile_link_accounts));
        koppelButton.setOnClickListener(this);
    }

    @Override
    public void initNgfs(List<Ngf> allNgfs) {
        // A null or empty list, or a null first entry, leaves the field unchanged; only the first
        // Ngf is shown.
        if (allNgfs != null && allNgfs.size() > 0 && allNgfs.get(0) != null) {
            mNGF.setText(allNgfs.get(0).getNumber());
        }
    }

    @Override
    public void onButtonClick(View v) {
        switch (v.getId()) {
            case R.id.profile_search_teetimes_button:
                Intent intent = new Intent(getActivity(), FilterActivity.class);
                // Opens the filter screen in clubs mode with request code 111.
                intent.putExtra("FILTER_TYPE", FilterTypeEnum.CLUBS);
                startActivityForResult(intent, 111);
                break;
            case R.id.profile_logout:
                // The Facebook SDK is initialized here so that AccessToken can be read in the
                // dialog callback below.
                FacebookSdk.sdkInitialize(getActivity().getApplicationContext());
                CallbackManager.Factory.create();

                showDialog(getString(R.string.profile_logout),
                        getString(R.string.logout_msg),
                        getString(R.string.yes),
                        getString(R.string.no),
                        new MaterialDialog.ButtonCallback() {
                            @Override
                            public void onPositive(MaterialDialog dialog) {
                                super.onPositive(dialog);
                                // A Facebook token chooses the path: with a token, Facebook logout
                                // and local cleanup happen at once with no API call. Without one,
                                // the API logout must succeed first, and cleanup runs in onLogout.
                                if (AccessToken.getCurrentAccessToken() != null) {
                                    LoginManager.getInstance().logOut();
                                    PreferencesHelper.getInstance(getActivity()).clearPreferences();
                                    DatabaseController.getInstance(getActivity()).deleteDossierData();
                                    // The membership deletion is asynchronous with this fragment
                                    // as its callback. The restart happens only through
                                    // onDeleteComplete, so with no current membership no restart
                                    // is triggered.
                                    if (DatabaseController.getInstance(getActivity()).getCurrentMembership() != null) {
                                        Membership currentMembership = DatabaseController.getInstance(getActivity()).getCurrentMembership();
                                        DatabaseController.getInstance(getActivity()).deleteCurrentMembership(currentMembership, ProfileFragment.this);
                                    }
                                } else {
                                    ApiManager.getInstance().logout(new LogoutCallback() {
                                        @Override
                                        public void onLogout() {
                                            PreferencesHelper.getInstance(getActivity()).clearPreferences();
                                            DatabaseController.getInstance(getActivity()).deleteDossierData();
                                            if (DatabaseController.getInstance(getActivity()).getCurrentMembership() != null) {
                                                Membership currentMembership = DatabaseController.getInstance(getActivity()).getCurrentMembership();
                                                DatabaseController.getInstance(getActivity()).deleteCurrentMembership(currentMembership, ProfileFragment.this);
                                            }
                                        }

                                        @Override
                                        public void onApiError(ApiError apiError) {
                                            Toast.makeText(getActivity(), apiError.getMessage(), Toast.LENGTH_SHORT).show();
                                            Utils.checkUserPermission(apiError, getActivity());
                                        }
                                    });
                                }
                            }

                            @Override
                            public void onNegative(MaterialDialog dialog) {
                                super.onNegative(dialog);

                            }
                        }
                );
                break;
            case R.id.profile_koppel_accounts_btn:
                ConnectAccountActivity.start(getActivity());
                break;
        }
    }

    /**
     * Sends the user to SplashActivity with FLAG_ACTIVITY_CLEAR_TOP and finishes the hosting
     * activity, so Back cannot return to the logged-out profile.
     */
    private void restartApp() {
        Intent restartIntent = new Intent(getActivity(), SplashActivity.class);
        restartIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(restartIntent);
        getActivity().finish();
    }

    @Override
    public void onDbError() {
    }


    @Override
    public void onDeleteComplete() {
        restartApp();
    }
}
