/*
 * Shows one golf pro's name, email and phone and sets the floating button's icon according to
 * whether that pro is in the current membership. newInstance puts the pro's fields and profile
 * type 2 into the arguments, onCreate copies them into instance fields, and onViewCreated sets up
 * the toolbar, binds the views and fills the pro section. Filling the pro section also asks
 * DatabaseController for the membership's pros, and onMemberGolfProLoaded compares their ids with
 * mProID. The static profileType and mGolfPro are shared by every instance in the process, so the
 * most recent newInstance call decides them for all.
 */
package com.eldevio.anwb_birdy.ui.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.eldevio.anwb_birdy.api.callbacks.DbMemberGolfProCallback;
import com.eldevio.anwb_birdy.api.models.user.GolfPro;
import com.eldevio.anwb_birdy.db.DatabaseController;
import com.eldevio.anwb_birdy.utils.Log;
import com.eldevio.golfy.R;

import java.util.List;

public class GolfProProfileFragment extends Fragment implements View.OnClickListener, DbMemberGolfProCallback {

    /**
     * Static, so it survives only as long as the process. It is also kept in the arguments, so
     * onCreate restores it after the process is recreated.
     */
    private static int profileType = 0;
    /**
     * Set by each newInstance call, including to null. Being static, one value is shared by every
     * instance.
     */
    private static GolfPro mGolfPro;

    private static final String ARG_ADDRESS = "ARG_ADDRESS";
    private static final String ARG_POSTALCODE = "ARG_POSTALCODE ";
    private static final String ARG_CITY = "ARG_CITY";
    private static final String ARG_COUNTRY = "ARG_COUNTRY";
    private static final String ARG_PHONE_1 = "ARG_PHONE_1";
    private static final String ARG_PHONE_2 = "ARG_PHONE_2";
    private static final String ARG_EMAIL = "ARG_EMAIL";
    private static final String ARG_STUDENT_ID = "ARG_STUDENT_ID";
    private static final String ARG_IS_STUDENT = "ARG_IS_STUDENT";
    private static final String ARG_STUDENT_NAME = "ARG_STUDENT_NAME";
    private static final String ARG_PRO_NAME = "ARG_PRO_NAME";
    private static final String ARG_PRO_EMAIL = "ARG_PRO_EMAIL";
    private static final String ARG_PRO_PHONE = "ARG_PRO_PHONE";
    private static final String ARG_PRO_ID = "ARG_PRO_ID";
    private static final String ARG_PROFILE_TYPE = "ARG_PROFILE_TYPE";

    private boolean isStudent;
    private View mView;
    private TextView addressTv;
    private String mAddress;
    private String mCity;
    private String mCountry;
    private String mPostalcode;
    private TextView zipcodeCityCountryTv;
    private TextView phone1Tv;
    private String mPhone1;
    private TextView phone2Tv;
    private String mPhone2;
    private TextView emailTv;
    private String mEmail;
    private TextView labelProTv;
    private String mProLabel;
    private TextView emailProTv;
    private String mProEmail;
    private TextView phoneProTv;
    private String mProPhone;
    /**
     * Compared with the ids of the loaded membership pros to choose the button icon. It reads 0
     * when the arguments carry no pro id.
     */
    private int mProID;
    private FloatingActionButton mFab;
    private int mStudentID;
    private String mStudentName;


    /**
     * Writes the static mGolfPro and profileType, so creating a second instance changes the shared
     * state for all instances. A null golfPro still gives profileType 2 and a bundle holding only
     * that type. In that case the pro fields read as null and mProID as 0.
     */
    public static GolfProProfileFragment newInstance(GolfPro golfPro) {
        mGolfPro = golfPro;
        GolfProProfileFragment fragment = new GolfProProfileFragment();
        Bundle args = new Bundle();
        profileType = 2;
        // newInstance always writes type 2, so a fragment built through it shows the golf pro
        // toolbar and the pro section.
        args.putInt(ARG_PROFILE_TYPE, profileType);
        if(golfPro != null){
            args.putString(ARG_PRO_NAME, golfPro.getLabel());
            args.putString(ARG_PRO_EMAIL, golfPro.getEmail());
            args.putInt(ARG_PRO_ID, golfPro.getId());
            args.putString(ARG_PRO_PHONE, golfPro.getPhone());
        }
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        Bundle bundle = getArguments();
        if (bundle != null) {
            getFromBundle(bundle);
            // The current static value is the default. If the key is missing and another instance
            // has already set profileType to 2, it stays 2.
            profileType = bundle.getInt(ARG_PROFILE_TYPE, profileType);
        }
    }


    /**
     * Missing keys read as null for strings, 0 for ints and false for booleans. Of these keys only
     * the pro keys are ever written by newInstance. The address, phone, email and student keys
     * stay at these defaults unless saved state holds them.
     */
    private void getFromBundle(Bundle bundle) {
        mAddress = bundle.getString(ARG_ADDRESS);
        mPostalcode = bundle.getString(ARG_POSTALCODE);
        mCity = bundle.getString(ARG_CITY);
        mCountry = bundle.getString(ARG_COUNTRY);
        mPhone1 = bundle.getString(ARG_PHONE_1);
        mPhone2 = bundle.getString(ARG_PHONE_2);
        mEmail = bundle.getString(ARG_EMAIL);
        mStudentID = bundle.getInt(ARG_STUDENT_ID);
        isStudent = bundle.getBoolean(ARG_IS_STUDENT);
        mStudentName = bundle.getString(ARG_STUDENT_NAME);
        mProLabel = bundle.getString(ARG_PRO_NAME);
        mProEmail = bundle.getString(ARG_PRO_EMAIL);
        mProPhone = bundle.getString(ARG_PRO_PHONE);
        mProID = bundle.getInt(ARG_PRO_ID);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Writes the same keys that getFromBundle reads, so onActivityCreated can restore every
        // field from saved state. profileType is not written here; onCreate takes it from the
        // arguments instead.
        outState.putString(ARG_ADDRESS, mAddress);
        outState.putString(ARG_POSTALCODE, mPostalcode);
        outState.putString(ARG_CITY, mCity);
        outState.putString(ARG_COUNTRY, mCountry);
        outState.putString(ARG_PHONE_1, mPhone1);
        outState.putString(ARG_PHONE_2, mPhone2);
        outState.putString(ARG_EMAIL, mEmail);
        outState.putInt(ARG_STUDENT_ID, mStudentID);
        outState.putBoolean(ARG_IS_STUDENT, isStudent);
        outState.putString(ARG_STUDENT_NAME, mStudentName);
        outState.putString(ARG_PRO_NAME, mProLabel);
        outState.putString(ARG_PRO_EMAIL, mProEmail);
        outState.putString(ARG_PRO_PHONE, mProPhone);
        outState.putInt(ARG_PRO_ID, mProID);
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // In the support Fragment lifecycle this runs after onViewCreated. Values read here update
        // the fields but not the text views, which were already filled from the values onCreate
        // read.
        if (savedInstanceState != null)
            getFromBundle(savedInstanceState);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        mView = inflater.inflate(R.layout.fragment_golf_pro_profile, container, false);
        return mView;
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initLayout must run before checkIsStudent, because initGolfProProfile writes to the
        // bound text views and its database callback sets mFab's icon.
        initToolbar(view);
        initLayout(view);
        checkIsStudent(view);
    }

    private void initToolbar(View view) {
        // Types 1 and 3 share the user toolbar. Any other value, including the initial 0, leaves
        // the activity's action bar as it was.
        switch (profileType) {
            case 1:
                initToolbarUser(view);
                break;
            case 2:
                initToolbarGolfPro(view);
                break;
            case 3:
                initToolbarUser(view);
                break;
        }
    }


    /**
     * Keeps the default up indicator and enables the home button. The user variant replaces the
     * indicator instead.
     */
    private void initToolbarGolfPro(View view) {
        Toolbar toolbar = (Toolbar) view.findViewById(R.id.toolbar);
        ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);
        ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeButtonEnabled(true);
            actionBar.setDisplayShowTitleEnabled(false);
        }
    }

    /**
     * Sets the toolbar as the action bar with a placeholder up icon and hides the title; the name
     * goes into the collapsing toolbar instead.
     */
    private void initToolbarUser(View view) {
        Toolbar toolbar = (Toolbar) view.findViewById(R.id.toolbar);
        ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);
        ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        if (actionBar != null) {
            actionBar.setHomeAsUpIndicator(R.drawable.icon_placeholder);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowTitleEnabled(false);
        }
    }

    private void initLayout(View view) {
        addressTv = (TextView) view.findViewById(R.id.firstLine_address);
        zipcodeCityCountryTv = (TextView) view.findViewById(R.id.firstLine_zipcode_city_country);
        phone1Tv = (TextView) view.findViewById(R.id.firstLine_phone1);
        // Both phone rows, the email row and the button send clicks to this fragment's onClick.
        phone1Tv.setOnClickListener(this);
        phone2Tv = (TextView) view.findViewById(R.id.firstLine_phone2);
        phone2Tv.setOnClickListener(this);
        emailTv = (TextView) view.findViewById(R.id.firstLine_email);
        emailTv.setOnClickListener(this);
        labelProTv = (TextView) view.findViewById(R.id.firstLine_pro_label);
        emailProTv = (TextView) view.findViewById(R.id.firstLine_pro_email);
        phoneProTv = (TextView) view.findViewById(R.id.firstLine_pro_phone);
        mFab = (FloatingActionButton) view.findViewById(R.id.fab);
        mFab.setOnClickListener(this);
    }

    private void checkIsStudent(View view) {

        CollapsingToolbarLayout collapsingToolbar =
                (CollapsingToolbarLayout) view.findViewById(R.id.collapsing_toolbar);
        // Only type 2 has a case. Any other type leaves the pro rows at their layout defaults and
        // the collapsing toolbar without a title.
        switch (profileType) {
            case 2:
                initGolfProProfile(view);
                collapsingToolbar.setTitle(mProLabel);
                break;
        }
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    private void initGolfProProfile(View view) {
        Log.v("TOTEST", mProID + " id");

        // The result comes back through onMemberGolfProLoaded, or onDbError if the lookup fails.
        DatabaseController.getInstance(getActivity()).getCurrentMembershipGolfPros(this);
        view.findViewById(R.id.pro_label_view).setVisibility(View.VISIBLE);
        view.findViewById(R.id.pro_email_view).setVisibility(View.VISIBLE);
        view.findViewById(R.id.pro_phone_view).setVisibility(View.VISIBLE);

        // Each null check keeps the layout's own text when that value is missing, as after
        // newInstance(null).
        if (mProLabel != null)
            labelProTv.setText(mProLabel);
        if (mProEmail != null)
            emailProTv.setText(mProEmail);
        if (mProPhone != null)
            phoneProTv.setText(mProPhone);

    }


    @Override
    public void onMemberGolfProLoaded(List<GolfPro> golfProList) {
        // Starts from the plus icon and switches to minus on any id match. Example: mProID 7 with
        // list ids 3 and 7 gives minus, and an empty list leaves plus. The loop does not stop at a
        // match, which is harmless because every match sets the same icon.
        mFab.setImageResource(R.drawable.ic_plus_white_24dp);
        for(int i = 0;i<golfProList.size();i++){
            if(mProID == golfProList.get(i).getId()){
                mFab.setImageResource(R.drawable.ic_minus_white_24dp);
            }
        }
    }

    @Override
    public void onDbError() {

    }
}
