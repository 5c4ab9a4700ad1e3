/*
 * Shows one deal fetched by id and lets a logged-in user save or remove it as a favorite. onCreate
 * reads the deal id from the arguments. onViewCreated binds the views, asks the database for the
 * current membership and requests the deal from the API, and both answers come back through
 * callbacks on this fragment. When the deal arrives, initDeal fills the views and labels the
 * center button from the favorited flag. Tapping that button asks for confirmation, then calls
 * deleteDeal or saveDeal, and onDealSaved closes the host activity with RESULT_OK.
 */
package com.eldevio.anwb_birdy.ui.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.bumptech.glide.Glide;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.eldevio.anwb_birdy.ScrollManager;
import com.eldevio.anwb_birdy.api.ApiManager;
import com.eldevio.anwb_birdy.api.callbacks.DealByIdCallback;
import com.eldevio.anwb_birdy.api.callbacks.SaveDealCallback;
import com.eldevio.anwb_birdy.api.exceptions.ApiError;
import com.eldevio.anwb_birdy.api.models.deal.DealInfo;
import com.eldevio.anwb_birdy.api.models.user.Membership;
import com.eldevio.anwb_birdy.app.App;
import com.eldevio.anwb_birdy.db.DatabaseController;
import com.eldevio.anwb_birdy.db.callbacks.DbMemberLoadingCallback;
import com.eldevio.anwb_birdy.helpers.PreferencesHelper;
import com.eldevio.anwb_birdy.utils.Utils;
import com.eldevio.golfy.R;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public class DealInfoFragment extends BaseFragment implements View.OnClickListener, DealByIdCallback, SaveDealCallback, DbMemberLoadingCallback {

    private static final String ARG_DEAL_ID = "ARG_DEAL_ID";

    private int mDealId;
    /**
     * Stays 0 until onMemberLoaded gets a non-null membership; saveDeal receives whatever value it
     * holds at tap time.
     */
    private int mMemberId;

    /**
     * The backend sends dates as year-month-day (dateFormatBackend); they are reprinted
     * day-month-year with dashes (dateFormat) for the valid-date label.
     */
    DateTimeFormatter dateFormat = DateTimeFormat.forPattern("dd-MM-YYYY");
    DateTimeFormatter dateFormatBackend = DateTimeFormat.forPattern("YYYY-MM-dd");

    private View mView;

    // layout
    private ImageView headerImage;
    private ImageView iconImage;
    private TextView dealName;
    private TextView courseName;
    private TextView description;
    private TextView conditions;
    private TextView price;
    private TextView validDate;
    private TextView centerButton;

    /**
     * Null until onDealInfoRecived delivers a non-null deal; onClick relies on this to ignore taps
     * made before loading ends.
     */
    private DealInfo mDeal;

    private Tracker mTracker;

    public static DealInfoFragment newInstance(int dealId) {
        DealInfoFragment f = new DealInfoFragment();

        Bundle args = new Bundle();
        args.putInt(ARG_DEAL_ID, dealId);

        f.setArguments(args);

        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle = getArguments();
        App application = (App)getActivity().getApplication();
        mTracker = application.getDefaultTracker();

        if (bundle != null) {
            getFromBundle(bundle);
        }

        setHasOptionsMenu(true);
    }

    @Override
    public void onResume() {
        super.onResume();

        mTracker.setScreenName(getString(R.string.screen_deal_info));
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    private void getFromBundle(Bundle bundle) {
        mDealId = bundle.getInt(ARG_DEAL_ID);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The toolbar lives inside this fragment's own layout, so it is set up here as soon as the
        // view is inflated.
        mView = inflater.inflate(R.layout.fragment_deal_info, container, false);

        initToolbar(mView);

        return mView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Views must be bound before requestDeal, because the deal callback writes into them
        // through initDeal.
        initLayout(view);
        getMember();
        requestDeal();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;

        switch (item.getItemId()) {
            case android.R.id.home:
                // Up closes the whole host activity rather than popping a back stack entry.
                getActivity().finish();
                result = true;
                break;
            default:
                result = super.onOptionsItemSelected(item);
        }

        return result;
    }

    private void initToolbar(View view) {
        final Toolbar toolbar = (Toolbar)view.findViewById(R.id.toolbar);

        ((AppCompatActivity)getActivity()).setSupportActionBar(toolbar);
        ActionBar actionBar = ((AppCompatActivity)getActivity()).getSupportActionBar();

        if (actionBar != null) {
            actionBar.setHomeAsUpIndicator(R.drawable.ic_arrow_left_white_24dp);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowTitleEnabled(false);
        }

        // Posting defers the ScrollManager registration to the toolbar's message queue, so it runs
        // after this setup pass has finished.
        toolbar.post(new Runnable() {
            @Override
            public void run() {
                ScrollManager scrollManager = new ScrollManager();
                scrollManager.addView(toolbar, ScrollManager.Direction.UP);
            }
        });
    }

    /**
     * find all the views in the view
     *
     * @param view The main inflated view
     */
    private void initLayout(View view) {
        headerImage = (ImageView)view.findViewById(R.id.header_image);
        iconImage = (ImageView)view.findViewById(R.id.infoactivity_header_icon);
        dealName = (TextView)view.findViewById(R.id.infoactivity_header_text);
        courseName = (TextView)view.findViewById(R.id.infoactivity_header_subtext);
        description = (TextView)view.findViewById(R.id.infoactivity_club_description);
        conditions = (TextView)view.findViewById(R.id.conditions);
        price = (TextView)view.findViewById(R.id.infoactivity_member_price);
        validDate = (TextView)view.findViewById(R.id.infoactivity_valid_date);
        centerButton = (TextView)view.findViewById(R.id.infoactivity_menu_centerbutton);
        centerButton.setOnClickListener(this);
    }


    /**
     * Populates all the layout components with the correct data
     */
    private void initDeal() {
        // The placeholder drawable shows until the header image loads; the load is fed the URL
        // straight from the deal.
        Glide.with(getActivity())
             .load(mDeal.getHeaderImageUrl())
             .placeholder(R.drawable.header_placeholder)
             .animate(android.R.anim.fade_in)
             .into(headerImage);

        Utils.loadImageRoundedCorners(getActivity(), mDeal.getIconImageUrl(), iconImage);

        // Each text field is set only when its value is non-null, so missing data leaves the
        // layout's own text in place.
        if (mDeal.getName() != null) {
            dealName.setText(String.valueOf(mDeal.getName()));
        }

        if (mDeal.getClubName() != null) {
            courseName.setText(String.valueOf(mDeal.getClubName()));
        }

        if (mDeal.getDescription() != null) {
            description.setText(String.valueOf(mDeal.getDescription()));
        }

        if (mDeal.getConditions() != null) {
            conditions.setText(String.valueOf(mDeal.getConditions()));
        }

        if (mDeal.getPrice() != null) {
            price.setText(String.valueOf(mDeal.getPrice()));
        }

        // Both ends are required; a date that does not match the backend pattern makes
        // parseDateTime throw.
        if (mDeal.getStartDate() != null && mDeal.getEndDate() != null) {
            DateTime dateTimeStart = dateFormatBackend.parseDateTime(mDeal.getStartDate());
            DateTime dateTimeEnd = dateFormatBackend.parseDateTime(mDeal.getEndDate());

            validDate.setText(dateFormat.print(dateTimeStart) + " / " + dateFormat.print(dateTimeEnd));
        }

        // Only a flag of exactly 1 counts as saved; any other value offers the save action.
        if (mDeal.getFavorited() == 1) {
            centerButton.setText(getString(R.string.delete_deal));
        } else {
            centerButton.setText(getString(R.string.save_deal));
        }
    }

    private void requestDeal() {
        // The dialog opened here is closed in both onDealInfoRecived and onApiError, so either
        // outcome ends the loading state.
        showProgress(getActivity(), "", getString(R.string.loading_deal));
        ApiManager.getInstance().getDealById(mDealId, this);
    }

    private void getMember() {
        DatabaseController.getInstance(getActivity()).getCurrentMembership(this);
    }

    // region callbacks

    @Override
    public void onDealInfoRecived(DealInfo dealInfo) {
        hideProgress();

        // A null deal is ignored, leaving the views empty and mDeal unset.
        if (dealInfo != null) {
            mDeal = dealInfo;
            initDeal();
        }
    }

    @Override
    public void onApiError(ApiError apiError) {
        hideProgress();
        // Any API error from the deal, save or delete request ends up here and is passed on to
        // Utils.checkUserPermission with the activity.
        Utils.checkUserPermission(apiError, getActivity());
    }

    @Override
    public void onMemberLoaded(Membership membership) {
        // A null membership leaves mMemberId unchanged.
        if (membership != null) {
            mMemberId = membership.getId();
        }
    }

    /**
     * Intentionally empty: without a membership, mMemberId keeps its default.
     */
    @Override
    public void onMemberNotFound() {

    }

    @Override
    public void onDealSaved() {
        // The returned intent carries no extras; the caller only learns that a save or delete
        // succeeded through RESULT_OK.
        Intent returnIntent = new Intent();

        getActivity().setResult(Activity.RESULT_OK, returnIntent);
        getActivity().finish();
    }

    // endregion

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.infoactivity_menu_centerbutton:
                // Users who are not authenticated get the login dialog instead, and no request is
                // sent.
                if (!PreferencesHelper.getInstance(getActivity()).isAuthenticated()) {
                    showLogInDialog(getActivity());
                    return;
                }

                // mDeal is set only after onDealInfoRecived brings a non-null deal, so a tap
                // before the deal arrives is ignored.
                if (mDeal == null) {
                    return;
                }

                // The favorited flag picks the action: 1 asks to delete, anything else asks to
                // save, matching the label set in initDeal.
                if (mDeal.getFavorited() == 1) {
                    Utils.showDialog(getActivity(), getString(R.string.delete_deal), getString(R.string.delete_deal_msg), getString(R.string.yes), getString(R.string.no),
                            new MaterialDialog.ButtonCallback() {
                                @Override
                                public void onPositive(MaterialDialog dialog) {
                                    super.onPositive(dialog);

                                    // Runs only when the user confirms with the positive button;
                                    // the outer fragment is passed as the callback for the result.
                                    ApiManager.getInstance().deleteDeal(mDeal.getId(), DealInfoFragment.this);
                                }
                            }
                    );
                } else {
                    Utils.showDialog(getActivity(), getString(R.string.save_deal), getString(R.string.save_deal_msg), getString(R.string.yes), getString(R.string.no),
                            new MaterialDialog.ButtonCallback() {
                                @Override
                                public void onPositive(MaterialDialog dialog) {
                                    super.onPositive(dialog);

                                    // Save also sends mMemberId, which is 0 if the membership was
                                    // not loaded before the user confirmed.
                                    ApiManager.getInstance().saveDeal(mDeal.getId(), mMemberId, DealInfoFragment.this);
                                }
                            }
                    );
                }
                break;

            default:
                break;
        }
    }
}
