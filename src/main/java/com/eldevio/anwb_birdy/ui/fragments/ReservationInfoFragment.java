/*
 * Shows one tee-time reservation and, when opened for a new booking, lets the user add invited
 * players, write a remark and submit the booking. The arguments pick the mode. A MemberReservation
 * argument gives booking mode, and the layout is filled at once from it and the saved filter. A
 * reservation id with view mode set makes onViewCreated fetch the reservation through ApiManager,
 * and onReservationRecived fills the layout. A booking runs from onClick through the confirmation
 * dialogs and generateTeeTime to ApiManager.bookTeeTime, and onTeeTimeBooked or onApiError closes
 * the progress dialog that showProgress opened. In view mode the share, map, calendar and change
 * buttons pass the loaded reservation to other apps through intents.
 */
package com.eldevio.anwb_birdy.ui.fragments;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.CalendarContract;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.flipboard.bottomsheet.BottomSheetLayout;
import com.flipboard.bottomsheet.commons.IntentPickerSheetView;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.eldevio.anwb_birdy.api.ApiManager;
import com.eldevio.anwb_birdy.api.callbacks.BookTeeTimeCallback;
import com.eldevio.anwb_birdy.api.callbacks.ReservationByIdCallback;
import com.eldevio.anwb_birdy.api.exceptions.ApiError;
import com.eldevio.anwb_birdy.api.models.filter.FilterModel;
import com.eldevio.anwb_birdy.api.models.reservation.InvitedPlayer;
import com.eldevio.anwb_birdy.api.models.reservation.MemberReservation;
import com.eldevio.anwb_birdy.api.models.reservation.ReservationInfo;
import com.eldevio.anwb_birdy.api.models.teetimes.RequestTeeTime;
import com.eldevio.anwb_birdy.api.models.user.Membership;
import com.eldevio.anwb_birdy.app.App;
import com.eldevio.anwb_birdy.db.DatabaseController;
import com.eldevio.anwb_birdy.db.callbacks.DbMemberLoadingCallback;
import com.eldevio.anwb_birdy.helpers.PreferencesHelper;
import com.eldevio.anwb_birdy.helpers.ValidationHelper;
import com.eldevio.anwb_birdy.ui.activities.ReservationActivity;
import com.eldevio.anwb_birdy.utils.Utils;
import com.eldevio.golfy.R;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

/**
 * Serves as its own click listener, sheet-state listener and callback for the booking call, the
 * reservation fetch and the database member lookup. Each result arrives in one of the overridden
 * methods below rather than in a separate object.
 */
public class ReservationInfoFragment extends Fragment implements View.OnClickListener,
        BottomSheetLayout.OnSheetStateChangeListener, BookTeeTimeCallback, ReservationByIdCallback, DbMemberLoadingCallback {
    /**
     * Bundle keys written by the two newInstance overloads and read back in getFromBundle.
     */
    private static final String ARG_MEMBER_RESERVATION = "ARG_MEMBER_RESERVATION";
    private static final String ARG_VIEW_MODE = "ARG_VIEW_MODE";
    private static final String ARG_RESERVATION_ID = "ARG_RESERVATION_ID";

    private View mView;
    private Tracker mTracker;
    /**
     * Reservation fetched by id. It is set only in view mode, after onReservationRecived runs.
     * Until then the share, map, calendar and change handlers stop early because it is null.
     */
    private ReservationInfo mReservationInfo;
    /**
     * Booking-mode source of club, start time and prices. Its invited-players list grows as the
     * invite dialog succeeds, and generateTeeTime reads that list.
     */
    private MemberReservation mMemberReservation;
    /**
     * Search filter loaded from preferences in onCreate. Its player count and holes are strings,
     * parsed to int each time they are used.
     */
    private FilterModel mFilterModel;
    /**
     * Holds only the most recent dialog opened by showProgress, so hideProgress can close only
     * that one.
     */
    private MaterialDialog progress;


    private ImageView clubIcon;
    private TextView clubName;
    private TextView courseName;
    private TextView dateTime;
    private TextView playerName;
    private TextView inviteName;

    private ImageView invitePlayer;
    private RelativeLayout mapButton;
    private RelativeLayout calendarButton;
    private RelativeLayout shareButton;
    private RelativeLayout infoButtons;
    private TextView invitedNameStatic;
    private EditText comment;
    private TextView commentsFixed;
    private TextView reservationButton;
    private TextView mainPlayerPrice;
    private TextView extraPlayerAmount;
    private RelativeLayout priceByPlayers;
    private RelativeLayout reservationInfoLayout;
    private TextView reservationCosts;
    private TextView extraPlayerPrice;
    private TextView totalPrice;
    private TextView totalGreenFeePrice;

    /**
     * Assigned each time the invite dialog's positive button is pressed, so dialogInputValid reads
     * the dialog that is currently open.
     */
    private EditText inviteNameInput;
    private EditText inviteEmailInput;
    private EditText invitePhoneInput;
    /**
     * Latest state reported by the bottom sheet through onSheetStateChanged.
     */
    private int mCurrentState;
    /**
     * False when the fragment is built from a MemberReservation, because that overload never
     * writes the key and Bundle.getBoolean then returns false.
     */
    private boolean mViewMode;
    /**
     * Stays 0 in booking mode, because Bundle.getInt returns 0 for a key that was never written.
     */
    private int mReservationId;

    /**
     * Public method for creating instance of this fragment.
     */
    public static ReservationInfoFragment newInstance(MemberReservation memberReservation) {
        // Booking mode: only the reservation is stored, so getFromBundle later yields view mode
        // false and id 0.
        ReservationInfoFragment reservationInfoFragment = new ReservationInfoFragment();
        Bundle args = new Bundle();
        args.putParcelable(ARG_MEMBER_RESERVATION, memberReservation);
        reservationInfoFragment.setArguments(args);
        return reservationInfoFragment;
    }

    /**
     * Public method for creating instance of this fragment.
     */
    public static ReservationInfoFragment newInstance(int reservationId, boolean viewMode) {
        // View mode when viewMode is true. No MemberReservation is stored, so with viewMode false
        // initLayout would dereference a null reservation.
        ReservationInfoFragment reservationInfoFragment = new ReservationInfoFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_RESERVATION_ID, reservationId);
        args.putBoolean(ARG_VIEW_MODE, viewMode);
        reservationInfoFragment.setArguments(args);
        return reservationInfoFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed for the home arrow to reach onOptionsItemSelected.
        setHasOptionsMenu(true);
        App application = (App) getActivity().getApplication();
        mTracker = application.getDefaultTracker();
        Bundle bundle = getArguments();
        if (bundle != null) {
            getFromBundle(bundle);
        }
        // The saved filter provides the date shown in booking mode and the player count that
        // drives pricing, invite limits and guest padding.
        mFilterModel = PreferencesHelper.getInstance(getActivity()).getFilterFromPrefs();
        // Starts an asynchronous member lookup. The result arrives in onMemberLoaded or
        // onMemberNotFound.
        getMember();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The screen name depends on the mode, and a screen-view hit is sent on every resume, not
        // just the first.
        if (mViewMode){
            mTracker.setScreenName(getString(R.string.screen_my_reservation));
        } else {
            mTracker.setScreenName(getString(R.string.screen_reservation));
        }
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }

    private void getFromBundle(Bundle bundle) {
        mMemberReservation = bundle.getParcelable(ARG_MEMBER_RESERVATION);
        mViewMode = bundle.getBoolean(ARG_VIEW_MODE);
        mReservationId = bundle.getInt(ARG_RESERVATION_ID);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // Kept in a field so onApiError can anchor its Snackbar to it.
        mView = inflater.inflate(R.layout.fragment_booking_info, container, false);
        return mView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The toolbar and the view lookups must come first, because both fill paths below write
        // into the fields that initLayout assigns.
        initToolbar(view);
        initLayout(view);
        if (mViewMode){
            // In view mode the screen stays empty until onReservationRecived or onApiError closes
            // this progress dialog.
            showProgress("", getString(R.string.loading_reservation));
            ApiManager.getInstance().getReservationById(mReservationId, this);
        } else {
            initReservation();
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up finishes the whole host activity rather than popping a back stack. The call still
        // falls through to the superclass.
        if (item.getItemId() == android.R.id.home) {
            getActivity().finish();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Method for initialize toolbar.
     *
     * @param view
     */
    private void initToolbar(View view) {
        Toolbar toolbar = (Toolbar) view.findViewById(R.id.toolbar);
        ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);
        ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();
        TextView toolbarTitle = (TextView) view.findViewById(R.id.toolbar_title);
        // A custom title view carries the text while the action bar's own title is hidden below.
        toolbarTitle.setVisibility(View.VISIBLE);
        toolbarTitle.setText(getString(R.string.reservation));
        if (actionBar != null) {
            actionBar.setHomeAsUpIndicator(R.drawable.ic_arrow_left_24dp);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeButtonEnabled(false);
            actionBar.setDisplayShowTitleEnabled(false);
        }
    }

    /**
     * Method for initialize layout.
     *
     * @param view
     */
    private void initLayout(View view) {
        clubIcon = (ImageView) view.findViewById(R.id.booking_info_image);
        priceByPlayers = (RelativeLayout) view.findViewById(R.id.booking_info_price_by_players);
        priceByPlayers.setVisibility(View.VISIBLE);
        clubName = (TextView) view.findViewById(R.id.booking_info_title);
        courseName = (TextView) view.findViewById(R.id.booking_info_subtitle);
        dateTime = (TextView) view.findViewById(R.id.booking_info_date);
        playerName = (TextView) view.findViewById(R.id.booking_info_main_player_variable);
        inviteName = (TextView) view.findViewById(R.id.booking_info_other_player_variable);
        mapButton = (RelativeLayout) view.findViewById(R.id.booking_info_map);
        shareButton = (RelativeLayout) view.findViewById(R.id.booking_info_share);
        calendarButton = (RelativeLayout) view.findViewById(R.id.booking_info_calendar);
        invitePlayer = (ImageView) view.findViewById(R.id.booking_info_add_player);
        infoButtons = (RelativeLayout) view.findViewById(R.id.booking_info_buttons);
        invitedNameStatic = (TextView) view.findViewById(R.id.booking_info_other_player_static);
        invitePlayer.setVisibility(View.VISIBLE);
        reservationInfoLayout = (RelativeLayout) view.findViewById(R.id.booking_info_layout);
        reservationInfoLayout.setVisibility(View.VISIBLE);
        // The invite icon gets a listener only in booking mode. In view mode it is hidden a few
        // lines below as well.
        if (!mViewMode) {
            invitePlayer.setOnClickListener(this);
        }
        comment = (EditText) view.findViewById(R.id.booking_info_comments_write);
        commentsFixed = (TextView) view.findViewById(R.id.booking_info_comments_details);
        comment.setVisibility(View.VISIBLE);
        if (mViewMode) {
            comment.setEnabled(false);
            invitePlayer.setVisibility(View.GONE);
        }
        mainPlayerPrice = (TextView) view.findViewById(R.id.main_player_price);
        extraPlayerAmount = (TextView) view.findViewById(R.id.extra_player_price_amount);
        extraPlayerPrice = (TextView) view.findViewById(R.id.extra_player_price);
        totalPrice = (TextView) view.findViewById(R.id.total_price);
        reservationCosts = (TextView) view.findViewById(R.id.reservation_costs_price);
        totalGreenFeePrice = (TextView) view.findViewById(R.id.booking_info_reservation_total_number);
        reservationButton = (TextView) view.findViewById(R.id.infoactivity_menu_centerbutton);
        // A club whose type is "request_only" shows the request label, and any other type, or a
        // missing club, shows the confirm label. The same type check chooses the dialog texts in
        // onClick.
        if(mViewMode){
            reservationButton.setText(getString(R.string.change_reservation));
        } else if (mMemberReservation.getClub() != null) {
            if (mMemberReservation.getClub().getType().equals("request_only")) {
                reservationButton.setText(getString(R.string.request_teetime));
            } else {
                reservationButton.setText(getString(R.string.confirm_teetime));
            }
        } else {
            reservationButton.setText(getString(R.string.confirm_teetime));
        }
        reservationButton.setOnClickListener(this);
        if (mViewMode) {
            infoButtons.setVisibility(View.VISIBLE);
            shareButton.setOnClickListener(this);
            calendarButton.setOnClickListener(this);
            mapButton.setOnClickListener(this);
        } else {
            infoButtons.setVisibility(View.GONE);
        }
    }

    /**
     * Method for init reservation.
     */
    private void initReservation() {
        Membership member = getMembership();
        // The name comes from a synchronous database read. onMemberLoaded may set it again when
        // the asynchronous lookup started in onCreate returns.
        playerName.setText(member.getPersonalInfo().getFullName());
        if (mMemberReservation.getClub() != null && mMemberReservation.getClub().getIconImageUrl() != null) {
            Utils.loadImageRoundedCorners(getActivity(), mMemberReservation.getClub().getIconImageUrl(), clubIcon);
        }
        if (mMemberReservation.getClub() != null && mMemberReservation.getClub().getName() != null) {
            clubName.setText(mMemberReservation.getClub().getName());
        }
        if (mMemberReservation.getStarttime().getCourseName() != null) {
            courseName.setText(mMemberReservation.getStarttime().getCourseName());
        }
        if (mMemberReservation.getStarttime().getTime() != null && mFilterModel.getDate() != null) {
            // The date comes from the filter and the time from the start time, because the start
            // time is shown here without its own date.
            dateTime.setText(mFilterModel.getDate() + ", " + mMemberReservation.getStarttime().getTime());
        }
        String currencySymbol = Utils.getCurrencySymbol(mMemberReservation.getStarttime().getCurrency());
        if (mMemberReservation.getStarttime().getPlayerPrice() != null) {
            mainPlayerPrice.setText(currencySymbol + " " + mMemberReservation.getStarttime().getPlayerPrice());
        }
        if (mMemberReservation.getStarttime().getInvitedPlayerPrice() != null) {
            // The main player is not an invitee, so the count is the filter total minus one. For
            // example, 3 players shows "2x".
            int inviteesAmount = Integer.parseInt(mFilterModel.getAmountPlayers()) -1;
            extraPlayerAmount.setText(String.valueOf(inviteesAmount) + "x");
            extraPlayerPrice.setText(currencySymbol + " " + mMemberReservation.getStarttime().getInvitedPlayerPrice());
        }
        // The separators are fixed so that every locale shows a dot decimal, and "0.00" always
        // gives two decimals. For example, 12.5 shows as "12.50".
        DecimalFormatSymbols symbols = new DecimalFormatSymbols(Locale.getDefault());
        symbols.setDecimalSeparator('.');
        symbols.setGroupingSeparator(',');
        DecimalFormat decimalFormat = new DecimalFormat("0.00", symbols);
        reservationCosts.setText(currencySymbol + " " + decimalFormat.format(Double.parseDouble(String.valueOf(mMemberReservation.getStarttime().getTransactionFee()))));
        double subTotal = calculatePrice();
        totalPrice.setText(currencySymbol + " " + decimalFormat.format(subTotal));
        // For example, a subtotal of 170 and a fee of 1.5 show a total of 171.50.
        double greenFree = subTotal + mMemberReservation.getStarttime().getTransactionFee();
        totalGreenFeePrice.setText(currencySymbol + " " + decimalFormat.format(greenFree));
    }

    /**
     * Method for showing a reservation loaded by id.
     *
     */
    private void initReservationById(ReservationInfo mReservation){
        priceByPlayers.setVisibility(View.VISIBLE);
        if (mReservation.getClubIconImageUrl() != null) {
            Utils.loadImageRoundedCorners(getActivity(), mReservation.getClubIconImageUrl(), clubIcon);
        }
        Membership member = getMembership();
        playerName.setText(member.getPersonalInfo().getFullName());
        if (mReservation.getClubName() != null) {
            clubName.setText(mReservation.getClubName());
        }
        if (mReservation.getCourseName() != null) {
            courseName.setText(mReservation.getCourseName());
        }
        if (mReservation.getTime() != null && mReservation.getDate() != null) {
            String reservation = mReservation.getDate() + ", " + mReservation.getTime();
            dateTime.setText(reservation);
        }
        // A saved remark replaces the editable comment box with fixed text. An empty or missing
        // remark hides the fixed text and leaves the disabled box in place.
        if (mReservation.getRemarks() != null && !mReservation.getRemarks().equals("")) {
            commentsFixed.setVisibility(View.VISIBLE);
            commentsFixed.setText(mReservation.getRemarks());
            comment.setVisibility(View.GONE);
        } else {
            commentsFixed.setVisibility(View.GONE);
        }
        String currencySymbol = Utils.getCurrencySymbol(mReservation.getClubCurrency());
        if (mReservation.getPricePlayer() != null) {
            String playerPrice = currencySymbol + " " + mReservation.getPricePlayer();
            mainPlayerPrice.setText(playerPrice);
        }

        if (mReservation.getPriceInvitee() != null) {
            int inviteesAmount = mReservation.getInvitedPlayersCount();
            extraPlayerAmount.setText(String.valueOf(inviteesAmount) + "x");
            extraPlayerPrice.setText(currencySymbol + mReservation.getPriceInvitee());
        }
        reservationCosts.setText(currencySymbol + " " + String.valueOf(0));
        totalPrice.setText(currencySymbol + " " + mReservation.getTotalPrice());
        totalGreenFeePrice.setText(currencySymbol + " " + mReservation.getTotalPrice());
        String names = "";
        // Each name is followed by a comma, and the regex then strips the final one. For example,
        // "first,second," becomes "first,second". With no invitees the row and its label are
        // hidden.
        if (mReservation.getInvitedPlayers() != null && mReservation.getInvitedPlayers().size() >0){
            for (InvitedPlayer invitedPlayer : mReservation.getInvitedPlayers()){
                names = names+=invitedPlayer.getName()+",";
            }
            names = names.replaceAll(",$", "");
            inviteName.setText(names);
            inviteName.setVisibility(View.VISIBLE);
            invitedNameStatic.setVisibility(View.VISIBLE);
        } else {
            inviteName.setVisibility(View.GONE);
            invitedNameStatic.setVisibility(View.GONE);
        }
    }

    @Override
    public void onMemberLoaded(Membership membership) {
        if (membership.getPersonalInfo().getFullName() != null) {
            playerName.setText(membership.getPersonalInfo().getFullName());
        }
    }

    @Override
    public void onMemberNotFound() {
    }

    @Override
    public void onTeeTimeBooked(final String msg) {
        hideProgress();
        Utils.showDialog(getActivity(), getString(R.string.success), getString(R.string.teetime_booked), new MaterialDialog.ButtonCallback() {
            @Override
            public void onPositive(MaterialDialog dialog) {
                super.onPositive(dialog);
                // getActivity() is read when the button is pressed, after the dialog was shown.
                ReservationActivity.start(getActivity(), Integer.parseInt(msg), true);
                getActivity().finish();
            }
        });
    }

    /**
     * Synchronous read, unlike getMember, which reports through a callback.
     */
    private Membership getMembership() {
        Membership member = DatabaseController.getInstance(getActivity()).getCurrentMembership();
        return member;
    }

    @Override
    public void onReservationRecived(ReservationInfo reservationInfo) {
        hideProgress();
        mReservationInfo = reservationInfo;
        initReservationById(mReservationInfo);

    }

    @Override
    public void onApiError(ApiError apiError) {
        hideProgress();
        Snackbar.make(mView, apiError.getMessage(), Snackbar.LENGTH_LONG).show();
        Utils.checkUserPermission(apiError, getActivity());
    }

    @Override
    public void onClick(View view) {
        final String loaderMsg;
        switch (view.getId()) {
            case R.id.booking_info_add_player:
                // The +1 counts the main player. For example, with 4 players and 2 invitees 3 < 4
                // opens the dialog, while with 3 invitees 4 < 4 fails and the limit warning names
                // the total.
                if (mMemberReservation.getInvitedPlayers().size() + 1< Integer.valueOf(mFilterModel.getAmountPlayers())){
                    showInvitePlayerDialog();
                } else {
                    Utils.showDialog(getActivity(), getString(R.string.warning), getString(R.string.alertdialog_reservation_1)
                            + " " + mFilterModel.getAmountPlayers() + " "+ getString(R.string.alertdialog_reservation_2), new MaterialDialog.ButtonCallback() {
                        @Override
                        public void onPositive(MaterialDialog dialog) {
                            super.onPositive(dialog);
                        }
                    });
                }
                break;
            case R.id.booking_info_share:
                if (mReservationInfo == null) break;
                String shareText = String.format(getResources().getString(R.string.share_reservation), mReservationInfo.getClubName(), mReservationInfo.getDate() + ", " + mReservationInfo.getTime());
                tellAFriend(shareText);
                break;
            case R.id.booking_info_map:
                if (mReservationInfo == null) break;
                showMap(mReservationInfo.getLatitude(), mReservationInfo.getLongitude(), mReservationInfo.getClubName());
                break;
            case R.id.booking_info_calendar:
                if (mReservationInfo == null) break;
                // Date and time are joined with no separator, so the date must be year-month-day
                // and the time hour:minute. Joda's parseDateTime throws if the joined text does
                // not match.
                DateTimeFormatter formatter = DateTimeFormat.forPattern("yyyy-MM-ddHH:mm");
                DateTime startDate = formatter.parseDateTime(mReservationInfo.getDate() + mReservationInfo.getTime());
                // Each toDate() call returns its own Date, so startAddCalendarIntent can move the
                // end two hours forward without changing the begin.
                startAddCalendarIntent(startDate.toDate(), startDate.toDate(), mReservationInfo.getCourseName(), "");
                break;
            case R.id.infoactivity_menu_centerbutton:
                if (mViewMode) {
                    if (mReservationInfo == null) break;
                    // The custom view carries the call and e-mail actions. The negative button
                    // only closes the dialog.
                    showChangeReservationDialog(getString(R.string.change_reservation), getString(R.string.cancel), new MaterialDialog.ButtonCallback() {
                        @Override
                        public void onNegative(MaterialDialog dialog) {
                            super.onNegative(dialog);
                        }
                    });
                } else {
                    String teetimeMsg;
                    // Chooses request or confirm wording with the same "request_only" club-type
                    // test that initLayout used for the button label.
                    if (mMemberReservation.getClub() != null && mMemberReservation.getClub().getType().equals("request_only")) {
                        teetimeMsg = getString(R.string.request_teetime_msg);
                        loaderMsg = getString(R.string.request_teetime_loader);
                    } else {
                        teetimeMsg = getString(R.string.confirm_teetime_msg);
                        loaderMsg = getString(R.string.confirm_teetime_loader);
                    }
                    // A multi-player booking with no invitees asks first whether to invite. A
                    // single player, or a booking that already has invitees, goes straight to the
                    // confirmation dialog.
                    if (Integer.valueOf(mFilterModel.getAmountPlayers()) > 1) {
                        if (mMemberReservation.getInvitedPlayers().size() == 0) {
                            Utils.showDialog(getActivity(), getString(R.string.no_invited_players_title), getString(R.string.no_invited_players_msg), getString(R.string.yes), getString(R.string.no), new MaterialDialog.ButtonCallback() {
                                @Override
                                public void onPositive(MaterialDialog dialog) {
                                    super.onPositive(dialog);
                                    // Yes re-runs the invite-limit check from the add-player
                                    // button before opening the invite dialog.
                                    if (mMemberReservation.getInvitedPlayers().size() + 1 < Integer.valueOf(mFilterModel.getAmountPlayers())) {
                                        showInvitePlayerDialog();
                                    } else {
                                        Utils.showDialog(getActivity(), getString(R.string.warning), getString(R.string.alertdialog_reservation_1)
                                                + " " + mFilterModel.getAmountPlayers() + " " + getString(R.string.alertdialog_reservation_2), new MaterialDialog.ButtonCallback() {
                                            @Override
                                            public void onPositive(MaterialDialog dialog) {
                                                super.onPositive(dialog);
                                            }
                                        });
                                    }
                                }

                                @Override
                                public void onNegative(MaterialDialog dialog) {
                                    super.onNegative(dialog);
                                    // No books at once without a second confirmation, and
                                    // generateTeeTime fills every empty slot with a guest.
                                    showProgress("", loaderMsg);
                                    ApiManager.getInstance().bookTeeTime(generateTeeTime(), ReservationInfoFragment.this);
                                }
                            });
                        } else {
                            showConfirmReservation(teetimeMsg, loaderMsg);
                        }
                    } else {
                        showConfirmReservation(teetimeMsg, loaderMsg);
                    }
                }
                break;
        }
    }

    /**
     * Yes opens the progress dialog and submits. The result returns through onTeeTimeBooked or
     * onApiError on this fragment.
     */
    private void showConfirmReservation(final String teetimeMsg, final String loaderMsg) {
        Utils.showDialog(getActivity(), getString(R.string.request_teetime), teetimeMsg, getString(R.string.yes), getString(R.string.no), new MaterialDialog.ButtonCallback() {
            @Override
            public void onPositive(MaterialDialog dialog) {
                super.onPositive(dialog);
                showProgress("", loaderMsg);
                ApiManager.getInstance().bookTeeTime(generateTeeTime(), ReservationInfoFragment.this);
            }
        });
    }

    /**
     * Builds a dialog from a custom layout, then fills its text and wires the call and e-mail
     * rows. All of these actions are set up only when the reservation has a club name.
     */
    private void showChangeReservationDialog(String title, String negText, @NonNull MaterialDialog.ButtonCallback callback) {
        MaterialDialog dialog = new MaterialDialog.Builder(getActivity())
                .title(title)
                .customView(R.layout.change_reservation_dialog, true)
                .negativeText(negText)
                .callback(callback)
                .show();
        // getCustomView can return null, and then nothing is filled or wired.
        View view = dialog.getCustomView();
        if (view != null) {
            TextView dialogContent = (TextView) view.findViewById(R.id.change_reservation_content);
            if (mReservationInfo.getClubName() != null) {
                dialogContent.setText(String.format(getString(R.string.change_my_teetime_msg), mReservationInfo.getClubName()));
            }
            initCallClub(view);
            initEmailClub(view);
        }
    }

    /**
     * Method for initializing call club.
     *
     * @param view
     */
    private void initCallClub(View view) {
        TextView callClub = (TextView) view.findViewById(R.id.change_reservation_call);
        if (mReservationInfo.getClubName() != null) {
            callClub.setText(String.format(getString(R.string.call_club), mReservationInfo.getClubName()));
            callClub.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String dial_number = "";
                    if (mReservationInfo.getClubPhone() != null) {
                        dial_number = mReservationInfo.getClubPhone();
                    }
                    Intent dial = new Intent();
                    dial.setAction("android.intent.action.DIAL");
                    dial.setData(Uri.parse("tel:" + dial_number));
                    startActivity(dial);
                }
            });
        }
    }

    /**
     * Method for initializing email club.
     *
     * @param view
     */
    private void initEmailClub(View view) {
        TextView emailClub = (TextView) view.findViewById(R.id.change_reservation_email);
        if (mReservationInfo.getClubName() != null) {
            emailClub.setText(String.format(getString(R.string.email_club), mReservationInfo.getClubName()));
            emailClub.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String emailTo = "";
                    String subject = "";
                    String emailBody = "";
                    if (mReservationInfo.getClubEmail() != null) {
                        emailTo = mReservationInfo.getClubEmail().toString();
                    }
                    final Intent intent = new Intent(Intent.ACTION_SEND);
                    intent.setType("text/html");
                    intent.putExtra(Intent.EXTRA_EMAIL, new String[]{emailTo});
                    intent.putExtra(Intent.EXTRA_SUBJECT, subject);
                    intent.putExtra(Intent.EXTRA_TEXT, emailBody);
                    startActivity(Intent.createChooser(intent, "email club"));
                }
            });
        }
    }

    /**
     * Method for getting member from database.
     */
    private void getMember() {
        // Passes this fragment as the callback, so the result is delivered to onMemberLoaded or
        // onMemberNotFound.
        DatabaseController.getInstance(getActivity()).getCurrentMembership(this);
    }

    /**
     * Method for showing dialog for invite player.
     */
    private void showInvitePlayerDialog() {
        // With autoDismiss off, a press on invite leaves the dialog open when validation fails.
        // The callbacks dismiss it on success and on cancel.
        MaterialDialog dialog = new MaterialDialog.Builder(getActivity())
                .title(R.string.invite_player_dialog_title)
                .customView(R.layout.dialog_invite_players, true)
                .positiveText(R.string.invite)
                .negativeText(android.R.string.cancel)
                .autoDismiss(false)
                .callback(new MaterialDialog.ButtonCallback() {
                    @Override
                    public void onPositive(MaterialDialog dialog) {
                        inviteNameInput = (EditText) dialog.getCustomView().findViewById(R.id.invite_name);
                        inviteEmailInput = (EditText) dialog.getCustomView().findViewById(R.id.invite_email);
                        invitePhoneInput = (EditText) dialog.getCustomView().findViewById(R.id.invite_phone);
                        // A valid entry is appended to the reservation's list and the names row is
                        // redrawn. That list is what onClick counts and generateTeeTime sends.
                        if (dialogInputValid()) {
                            InvitedPlayer player = new InvitedPlayer();
                            player.setName(inviteNameInput.getText().toString());
                            player.setEmail(inviteEmailInput.getText().toString());
                            player.setPhoneNumber(invitePhoneInput.getText().toString());
                            mMemberReservation.getInvitedPlayers().add(player);
                            updateInvitedPlayersView();
                            dialog.dismiss();
                        }
                    }

                    @Override
                    public void onNegative(MaterialDialog dialog) {
                        super.onNegative(dialog);
                        dialog.dismiss();
                    }
                })
                .build();
        dialog.show();
    }

    /**
     * Method for validate invite player input.
     *
     * @return true, if input is valid
     */
    private boolean dialogInputValid() {
        // All four checks run once without condition, so none is skipped by an earlier failure.
        // The return line then runs them again and stops at the first false.
        ValidationHelper.checkEmpty(getActivity(), inviteNameInput);
        ValidationHelper.checkEmpty(getActivity(), invitePhoneInput);
        ValidationHelper.checkEmpty(getActivity(), inviteEmailInput);
        ValidationHelper.checkEmailForEditText(getActivity(), inviteEmailInput);
        return ValidationHelper.checkEmpty(getActivity(), inviteNameInput) && ValidationHelper.checkEmpty(getActivity(), invitePhoneInput) && ValidationHelper.checkEmpty(getActivity(), inviteEmailInput) &&
                ValidationHelper.checkEmailForEditText(getActivity(), inviteEmailInput);
    }

    /**
     * Method for updating invited players in UI.
     */
    private void updateInvitedPlayersView() {
        // With more than one invitee names are joined with commas and the trailing one is removed,
        // with exactly one the name is shown alone, and with none the text becomes empty.
        if (inviteName != null) {
            StringBuilder playersBuilder = new StringBuilder();
            if (mMemberReservation.getInvitedPlayers().size() > 1) {
                for (InvitedPlayer player : mMemberReservation.getInvitedPlayers()) {
                    playersBuilder.append(player.getName());
                    playersBuilder.append(",");
                }
            } else {
                for (InvitedPlayer player : mMemberReservation.getInvitedPlayers()) {
                    playersBuilder.append(player.getName());
                }
            }
            String allPlayers = playersBuilder.toString().replaceAll(",$", "");
            inviteName.setText(allPlayers);
        }
    }

    /**
     * Main player price plus one invitee price for each extra player in the filter count. For
     * example, 4 players at 50 and 40 gives 50 + 3×40 = 170. The invitee price is parsed only if
     * the loop runs. A price the start time lacks is not shown, and counts as 0.
     */
    private double calculatePrice() {
        double totalPrice = 0.00;
        for (int i = 1; i < Integer.parseInt(mFilterModel.getAmountPlayers()) && mMemberReservation.getStarttime().getInvitedPlayerPrice() != null; i++) {
            totalPrice += Double.parseDouble(mMemberReservation.getStarttime().getInvitedPlayerPrice());
        }
        if (mMemberReservation.getStarttime().getPlayerPrice() != null) {
            totalPrice += Double.parseDouble(mMemberReservation.getStarttime().getPlayerPrice());
        }
        return totalPrice;
    }

    /**
     * Builds the booking request from the start time, the filter's holes and date, the typed
     * remark and the invitees. Empty places are filled with generic guests.
     */
    private RequestTeeTime generateTeeTime() {
        RequestTeeTime teeTime = new RequestTeeTime();
        teeTime.setCourseId(mMemberReservation.getStarttime().getCourseId());
        teeTime.setHoles(Integer.valueOf(mFilterModel.getHoles()));
        teeTime.setDate(mFilterModel.getDate());
        teeTime.setTime(mMemberReservation.getStarttime().getTime());
        List<com.eldevio.anwb_birdy.api.models.teetimes.InvitedPlayer> invitedPlayerList = new ArrayList<>();
        for (InvitedPlayer invitedPlayer : mMemberReservation.getInvitedPlayers()) {
            com.eldevio.anwb_birdy.api.models.teetimes.InvitedPlayer player = new com.eldevio.anwb_birdy.api.models.teetimes.InvitedPlayer();
            player.setName(invitedPlayer.getName());
            player.setEmailAddress(invitedPlayer.getEmail());
            player.setPhoneNumber(invitedPlayer.getPhoneNumber());
            invitedPlayerList.add(player);
        }
        // Guests fill the places left after the main player and the invitees. For example, 4
        // players with 1 invitee adds 4 - 1 - 1 = 2 guests, and when invitees already fill every
        // place the loop does not run.
        int totalPlayer = Integer.parseInt(mFilterModel.getAmountPlayers());
        int invitedPlayers = mMemberReservation.getInvitedPlayers().size();
        int missingPlayers = totalPlayer - invitedPlayers;
        missingPlayers = missingPlayers -1;
        for (int i = 0; i < missingPlayers; i++) {
            com.eldevio.anwb_birdy.api.models.teetimes.InvitedPlayer guestPlayer = new com.eldevio.anwb_birdy.api.models.teetimes.InvitedPlayer();
            guestPlayer.setName(getString(R.string.reservation_guest));
            invitedPlayerList.add(guestPlayer);
        }
        teeTime.setInvitedPlayers(invitedPlayerList);
        teeTime.setRemarks(comment.getText().toString());
        return teeTime;
    }

    /**
     * Opens the calendar app's insert screen for a busy event, with the end shifted to two hours
     * after the given end date. For example, a 09:30 start gives 09:30 to 11:30.
     */
    private void startAddCalendarIntent(Date beginDate, Date endDate, String title, String description) {
        Calendar beginTime = Calendar.getInstance();
        beginTime.setTime(beginDate);
        Calendar endTime = Calendar.getInstance();
        // Changes the Date passed in, not a copy.
        endDate.setHours(endDate.getHours() + 2);
        endTime.setTime(endDate);
        Intent intent = new Intent(Intent.ACTION_INSERT)
                .setData(CalendarContract.Events.CONTENT_URI)
                .putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, beginTime.getTimeInMillis())
                .putExtra(CalendarContract.EXTRA_EVENT_END_TIME, endTime.getTimeInMillis())
                .putExtra(CalendarContract.Events.TITLE, title)
                .putExtra(CalendarContract.Events.DESCRIPTION, description)
                .putExtra(CalendarContract.Events.AVAILABILITY, CalendarContract.Events.AVAILABILITY_BUSY);
        startActivity(intent);
    }

    /**
     * Method for show map with navigation.
     *
     * @param latitude
     * @param longitude
     */
    private void showMap(String latitude, String longitude, String clubname) {
        // Hands the coordinates to a navigation URI. The intent starts only if some app resolves
        // it, so a device with no handler skips it instead of throwing.
        Uri uriActivity = Uri.parse("google.navigation:q=" + latitude + "," + longitude);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(uriActivity);
        if (intent.resolveActivity(getActivity().getPackageManager()) != null) {
            startActivity(intent);
        }
    }

    /**
     * Method for invoke sharing intent.
     *
     * @param shareText - text to share
     */
    private void tellAFriend(String shareText) {
        final Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, "");
        shareIntent.putExtra(Intent.EXTRA_TEXT, shareText);
        final IntentPickerSheetView intentPickerSheet = new IntentPickerSheetView(getActivity(), shareIntent, "Share with...",
                new IntentPickerSheetView.OnIntentPickedListener() {
                    @Override
                    public void onIntentPicked(Intent intent) {
                        // Closes the sheet before the chosen app is launched.
                        ReservationActivity.bottomSheetLayout.dismissSheet();
                        startActivity(intent);
                    }
                });
        intentPickerSheet.setFilter(new IntentPickerSheetView.Filter() {
            @Override
            public boolean include(IntentPickerSheetView.ActvityInfo info) {
                // Hides targets whose package name starts with "com.android".
                return !info.componentName.getPackageName()
                        .startsWith("com.android");
            }
        });
        intentPickerSheet.setSortMethod(new Comparator<IntentPickerSheetView.ActvityInfo>() {
            @Override
            public int compare(IntentPickerSheetView.ActvityInfo lhs, IntentPickerSheetView.ActvityInfo rhs) {
                // Compares rhs with lhs, so targets are listed in reverse alphabetical order of
                // label.
                return rhs.label.compareTo(lhs.label);
            }
        });
        ReservationActivity.bottomSheetLayout.showWithSheetView(intentPickerSheet);
    }

    /**
     * Method for showing progress dialog with title and content.
     *
     * @param title   - dialog title
     * @param content - dialog content
     */
    private void showProgress(String title, String content) {
        // Indeterminate progress dialog. Each call replaces the field, so a dialog opened earlier
        // can no longer be reached through it.
        progress = new MaterialDialog.Builder(getActivity()).title(title).content(content).progress(true, 0).show();
    }

    /**
     * Method for hiding progress dialog.
     */
    private void hideProgress() {
        // The null check covers callbacks that arrive before any progress dialog was shown.
        if (progress != null) {
            progress.dismiss();
        }
    }

    @Override
    public void onSheetStateChanged(int state) {
        mCurrentState = state;
    }
}
