/*
 * Shows the details of one booking, either a lesson event or a club reservation, and which one is
 * decided by the event type passed in the fragment arguments. newInstance stores the id and type,
 * and onCreate reads them back, so onCreate has to run before onCreateView builds the toolbar,
 * which depends on the type. onViewCreated binds every view field and then asks the API for the
 * booking while a progress dialog is shown. The API answers through this class's own callback
 * methods, which fill the screen through initLesson or initReservation and then make the layout
 * visible. The share, calendar, map and cancel or change buttons are wired during that fill and
 * open intents or dialogs that read the stored event or reservation.
 */
package com.eldevio.anwb_birdy.ui.fragments;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.CalendarContract;
import android.provider.CalendarContract.Events;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.eldevio.anwb_birdy.api.ApiManager;
import com.eldevio.anwb_birdy.api.callbacks.EventByIdCallback;
import com.eldevio.anwb_birdy.api.callbacks.ReservationByIdCallback;
import com.eldevio.anwb_birdy.api.callbacks.SaveEventCallback;
import com.eldevio.anwb_birdy.api.exceptions.ApiError;
import com.eldevio.anwb_birdy.api.models.events.Bookers;
import com.eldevio.anwb_birdy.api.models.events.EventInfo;
import com.eldevio.anwb_birdy.api.models.events.Timeframe;
import com.eldevio.anwb_birdy.api.models.reservation.InvitedPlayer;
import com.eldevio.anwb_birdy.api.models.reservation.ReservationInfo;
import com.eldevio.anwb_birdy.api.models.user.Membership;
import com.eldevio.anwb_birdy.db.DatabaseController;
import com.eldevio.anwb_birdy.db.callbacks.DbMemberLoadingCallback;
import com.eldevio.anwb_birdy.utils.DateUtils;
import com.eldevio.anwb_birdy.utils.Utils;
import com.eldevio.golfy.R;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

/**
 * Implements the API and database callback interfaces so that the fragment itself can be passed as
 * the listener, and every result for this screen arrives in one of its overridden methods.
 */
public class BookingInfoFragment extends Fragment implements EventByIdCallback, ReservationByIdCallback, SaveEventCallback, DbMemberLoadingCallback {

    /**
     * Set from the arguments and used as the id for whichever request requestEvent sends.
     */
    private int mEventId;
    /**
     * The value "igolf_lesson" selects the lesson path everywhere in this class, and any other
     * value is treated as a reservation.
     */
    private String mEventType;
    /**
     * Holds the loaded lesson, and only this field or mReservation gets filled, depending on
     * mEventType.
     */
    private EventInfo mEvent;
    private View mView;
    private ReservationInfo mReservation;
    /**
     * Parses the reservation date and prints the year-month-day date that goes into the share
     * text.
     */
    static DateTimeFormatter dateFormat = DateTimeFormat.forPattern("YYYY-MM-dd");
    /**
     * Backend timestamp format with no zone, so Joda parses these values in the device's default
     * time zone.
     */
    static DateTimeFormatter dateFormatBackend = DateTimeFormat.forPattern("yyyy-MM-dd'T'HH:mm:ss");
    private TextView title;
    private TextView subtitle;
    private TextView comments;
    private TextView cancelButton;
    private TextView mainPlayer;
    private String mainPlayerName;
    private TextView otherPlayer;
    private TextView otherPlayerStatic;
    private TextView date;
    private TextView priceView;
    private TextView mainPlayerPrice;
    private TextView extraPlayerPrice;
    private TextView extraPlayerAmount;
    private TextView totalPrice;
    private TextView reservationCosts;
    private RelativeLayout mapButton;
    private RelativeLayout shareButton;
    private RelativeLayout calendarButton;
    private RelativeLayout priceByPlayers;
    private RelativeLayout bookingInfoLayout;
    private ImageView image;
    private ImageView invitePlayer;
    private Double priceDouble;
    /**
     * Names of the lesson bookers other than the active user, which initLesson appends to and then
     * joins into invitedPlayers.
     */
    private List<String> invitedPlayerName = new ArrayList<>();
    private String invitedPlayers;
    private MaterialDialog progress;
    private EditText writeComments;
    private LinearLayout coursesDates;
    /**
     * One formatted line per timeframe, filled only for course-type lessons and turned into
     * TextViews by createTextViews.
     */
    private List<String> datesCourse = new ArrayList<>();
    /**
     * Holds the last date string formatted by initLesson.
     */
    private String printDate = "";

    /**
     * The argument keys set here have to match the keys that getFromBundle reads.
     */
    public static BookingInfoFragment newInstance(int eventId, String eventType) {
        BookingInfoFragment fragment = new BookingInfoFragment();
        Bundle args = new Bundle();
        args.putInt("ARG_EVENT_ID", eventId);
        args.putString("ARG_EVENT_TYPE", eventType);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // With no arguments, mEventId stays 0 and mEventType stays null.
        Bundle bundle = getArguments();
        if (bundle != null) {
            getFromBundle(bundle);
        }

        // Needed so that the up arrow reaches onOptionsItemSelected.
        setHasOptionsMenu(true);
    }

    private void getFromBundle(Bundle bundle) {
        this.mEventId = bundle.getInt("ARG_EVENT_ID");
        this.mEventType = bundle.getString("ARG_EVENT_TYPE");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        mView = inflater.inflate(R.layout.fragment_booking_info, container, false);
        initToolbar(mView);

        return mView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The views are bound before the request is sent because the response callbacks write
        // straight into these fields.
        initLayout(view);
        requestEvent();
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = false;
        switch (item.getItemId()) {
            // The up arrow finishes the whole host activity instead of popping a fragment.
            case android.R.id.home:
                getActivity().finish();
                result = true;
                break;
            default:
                result = super.onOptionsItemSelected(item);
                break;
        }
        return result;
    }

    private void initToolbar(View view) {
        Toolbar toolbar = (Toolbar) view.findViewById(R.id.toolbar);
        ((AppCompatActivity) getActivity()).setSupportActionBar(toolbar);
        ActionBar actionBar = ((AppCompatActivity) getActivity()).getSupportActionBar();

        TextView toolbarTitle = (TextView) view.findViewById(R.id.toolbar_title);
        toolbarTitle.setVisibility(View.VISIBLE);
        // Lessons get the lesson title and every other type gets the reservation title.
        if (mEventType.equals("igolf_lesson")) {
            toolbarTitle.setText(getString(R.string.toolbar_lesson));
        } else {
            toolbarTitle.setText(R.string.toolbar_reservation);
        }

        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            // The up arrow is still shown through setDisplayHomeAsUpEnabled, and the default title
            // is hidden in favour of the custom toolbar_title view.
            actionBar.setHomeButtonEnabled(false);
            actionBar.setDisplayShowTitleEnabled(false);
        }
    }

    private void initLayout(View view) {
        title = (TextView)view.findViewById(R.id.booking_info_title);
        subtitle = (TextView)view.findViewById(R.id.booking_info_subtitle);
        comments = (TextView)view.findViewById(R.id.booking_info_comments_details);
        mainPlayer = (TextView)view.findViewById(R.id.booking_info_main_player_variable);
        otherPlayer = (TextView)view.findViewById(R.id.booking_info_other_player_variable);
        otherPlayerStatic = (TextView)view.findViewById(R.id.booking_info_other_player_static);
        date = (TextView)view.findViewById(R.id.booking_info_date);
        priceView = (TextView)view.findViewById(R.id.booking_info_reservation_total_number);
        cancelButton = (TextView)view.findViewById(R.id.infoactivity_menu_centerbutton);
        mainPlayerPrice = (TextView)view.findViewById(R.id.main_player_price);
        extraPlayerAmount = (TextView)view.findViewById(R.id.extra_player_price_amount);
        extraPlayerPrice = (TextView)view.findViewById(R.id.extra_player_price);
        totalPrice = (TextView)view.findViewById(R.id.total_price);
        reservationCosts = (TextView)view.findViewById(R.id.reservation_costs_price);
        mapButton = (RelativeLayout)view.findViewById(R.id.booking_info_map);
        shareButton = (RelativeLayout)view.findViewById(R.id.booking_info_share);
        calendarButton = (RelativeLayout)view.findViewById(R.id.booking_info_calendar);
        priceByPlayers = (RelativeLayout)view.findViewById(R.id.booking_info_price_by_players);
        bookingInfoLayout = (RelativeLayout)view.findViewById(R.id.booking_info_layout);
        image = (ImageView)view.findViewById(R.id.booking_info_image);
        invitePlayer = (ImageView)view.findViewById(R.id.booking_info_add_player);
        writeComments = (EditText)view.findViewById(R.id.booking_info_comments_write);
        coursesDates = (LinearLayout)view.findViewById(R.id.booking_info_courses_date);
        // Clearing the transformation method removes any transformation the style applies, such as
        // all-caps, so the button text appears exactly as set.
        cancelButton.setTransformationMethod(null);



    }

    /**
     * Fills the screen from mEvent, hides the controls that only reservations use, and wires the
     * share, calendar and cancel buttons.
     */
    private void initLesson() {
        if (mEvent != null) {
            invitePlayer.setVisibility(View.GONE);
            image.setImageResource(R.drawable.icon_booking_igolf_lesson);
            priceByPlayers.setVisibility(View.GONE);
            mapButton.setVisibility(View.GONE);

            if (mEvent.getLessonBook() != null && mEvent.getLessonBook().getLabel() != null) {
                subtitle.setText(mEvent.getLessonBook().getLabel());
            }

            // Any type other than "course" shows only the first timeframe in the single date view,
            // while "course" or a null type lists every timeframe on its own line, so three
            // timeframes give three lines.
            if (mEvent.getAppointmentType() != null && !mEvent.getAppointmentType().equals("course")) {
                date.setVisibility(View.VISIBLE);
                // Reads index 0, so the event must have at least one timeframe.
                DateTime startDate = dateFormatBackend.parseDateTime(mEvent.getTimeframes().get(0).getStartDate());
                DateTime endDate = dateFormatBackend.parseDateTime(mEvent.getTimeframes().get(0).getEndDate());
                printDate = DateUtils.correctDateEvent(startDate, endDate);
                date.setText(printDate);
            } else {
                date.setVisibility(View.GONE);
                for (Timeframe timeframe : mEvent.getTimeframes()) {
                    DateTime startDate = dateFormatBackend.parseDateTime(timeframe.getStartDate());
                    DateTime endDate = dateFormatBackend.parseDateTime(timeframe.getEndDate());
                    printDate = DateUtils.correctDateEvent(startDate, endDate);
                    datesCourse.add(printDate);
                }
                createTextViews(datesCourse);

            }

            // The stored membership name is only a default, and a booker marked as the active user
            // replaces it below.
            Membership member = getMembership();
            mainPlayer.setText(member.getPersonalInfo().getFullName());

            if (mEvent.getBookers() != null) {
                // Each booker whose active-user flag is 1 sets the main player name, so the last
                // such booker wins, and every other non-null booker is added to the invited list.
                for (Bookers bookers : mEvent.getBookers()) {
                    if (bookers != null && bookers.getActiveUser() == 1) {
                        mainPlayerName = bookers.getName();
                        mainPlayer.setText(mainPlayerName);
                    }
                    if (bookers != null && bookers.getActiveUser() != 1) {
                        invitedPlayerName.add(bookers.getName());
                    }
                }

                if (invitedPlayerName.size() != 0 ){
                    // Builds the joined names, where ["Ann","Bob"] becomes " Ann,  Bob, ",
                    // substring(1) drops the leading space, and the regex removes the final ", ",
                    // which leaves "Ann,  Bob".
                    invitedPlayers = "";
                    for (String player : invitedPlayerName) {
                        invitedPlayers = invitedPlayers + " " + player + ", ";
                    }
                    invitedPlayers = invitedPlayers.substring(1);
                    invitedPlayers = invitedPlayers.replaceAll(", $", "");
                    otherPlayer.setVisibility(View.VISIBLE);
                    otherPlayerStatic.setVisibility(View.VISIBLE);
                } else {
                    otherPlayer.setVisibility(View.GONE);
                    otherPlayerStatic.setVisibility(View.GONE);
                }
                otherPlayer.setText(invitedPlayers);
            }
            if (mEvent.getName() != null) {
                title.setText(mEvent.getName());
            }
            if (mEvent.getRemarks() != null) {
                String obs = "";
                // The literal text "null" coming from the backend is shown as a single space.
                if (mEvent.getRemarks().equals("null")) {
                    obs = " ";
                } else {
                    obs = mEvent.getRemarks();
                }
                comments.setText(obs);
            }
            if (mEvent.getPrice() != null) {
                // The separators are fixed to '.' and ',' whatever the device locale, so the
                // decimal point always looks the same.
                DecimalFormatSymbols symbols = new DecimalFormatSymbols(Locale.getDefault());
                symbols.setDecimalSeparator('.');
                symbols.setGroupingSeparator(',');
                DecimalFormat decimalFormat = new DecimalFormat("0.00", symbols);
                // The price is stored in cents, so 1250 becomes 12.5 and is shown as "€12.50".
                priceDouble = (double) mEvent.getPrice() / 100;
                priceView.setText("€" + decimalFormat.format(priceDouble));
            }

            // The share text always uses the start of the first timeframe, printed as
            // year-month-day.
            String bookingDate = mEvent.getTimeframes().get(0).getStartDate();
            DateTime beginDate = dateFormatBackend.parseDateTime(bookingDate);
            String shareBodyImproved = String.format(getString(R.string.share_reservation), mEvent.getName(), dateFormat.print(beginDate));

            // For lessons, the share subject is the appointment type.
            initShareButton(mEvent.getAppointmentType(), shareBodyImproved);

            calendarButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The calendar entry takes the start and end of the first timeframe, and
                    // "NODATA" goes in as the hour argument, which the start-and-end branch of
                    // startAddCalendarIntent never reads.
                    String stringStartDate = mEvent.getTimeframes().get(0).getStartDate();
                    String stringEndDate = mEvent.getTimeframes().get(0).getEndDate();

                    // The lesson-book label becomes the calendar description, or none when the
                    // lesson has no lesson book.
                    startAddCalendarIntent(stringStartDate, stringEndDate, "NODATA", mEvent.getName(),
                            mEvent.getLessonBook() != null ? mEvent.getLessonBook().getLabel() : null);
                }
            });
            // Wired last so that the cancel handler can read the fully loaded mEvent.
            initCancelbutton();
        }
    }

    /**
     * Has no null check of its own, because onReservationRecived calls it only after storing a
     * non-null reservation.
     */
    private void initReservation() {
        invitePlayer.setVisibility(View.GONE);
        priceByPlayers.setVisibility(View.VISIBLE);

        if (mReservation.getClubIconImageUrl() != null) {
            Utils.loadImageRoundedCorners(getActivity(), mReservation.getClubIconImageUrl(), image);
        }
       // The main player is the current membership's full name, taken from the local database.
       Membership member = getMembership();
            mainPlayer.setText(member.getPersonalInfo().getFullName());

        if (mReservation.getClubName() != null) {
            title.setText(mReservation.getClubName());
        }
        if (mReservation.getCourseName() != null){
            subtitle.setText(mReservation.getCourseName());
        }
        if (mReservation.getTime() != null && mReservation.getDate() != null) {
            // The date and time are joined with ", " and only shown when both are present.
            String reservation = mReservation.getDate() + ", " + mReservation.getTime();
            date.setText(reservation);
        }
        // A null or empty remark hides the comments view entirely.
        if (mReservation.getRemarks() != null && !mReservation.getRemarks().equals("")) {
            comments.setText(mReservation.getRemarks());
        } else {
            comments.setVisibility(View.GONE);
        }

        // Turns the club's currency into a display symbol that is reused for every price on this
        // screen.
        String currencySymbol = Utils.getCurrencySymbol(mReservation.getClubCurrency());

        if (mReservation.getPricePlayer() != null) {
            String playerPrice = currencySymbol + " " + mReservation.getPricePlayer();
            mainPlayerPrice.setText(playerPrice);
        }
        if (mReservation.getPriceInvitee() != null) {
            // The invitee count is followed by "x", so 2 invitees are shown as "2x".
            int inviteesAmount = mReservation.getInvitedPlayersCount();
            extraPlayerAmount.setText(String.valueOf(inviteesAmount) + "x");
            extraPlayerPrice.setText(currencySymbol + mReservation.getPriceInvitee());
        }
        // Reservation costs are always shown as zero
        reservationCosts.setText(currencySymbol + " " +  String.valueOf(0));
        totalPrice.setText(currencySymbol + " " + mReservation.getTotalPrice());
        priceView.setText(currencySymbol + " " + mReservation.getTotalPrice());

        String names = "";
        // Joins the invitee names with ", " and strips the trailing separator, so ["Ann","Bob"]
        // gives "Ann, Bob", and an empty or missing list hides both player views.
        if (mReservation.getInvitedPlayers() != null && mReservation.getInvitedPlayers().size() > 0) {
            for (InvitedPlayer invitedPlayer : mReservation.getInvitedPlayers()) {
                names+=  invitedPlayer.getName() + ", ";
            }
            names = names.replaceAll(", $", "");
            otherPlayer.setText(names);
            otherPlayer.setVisibility(View.VISIBLE);
            otherPlayerStatic.setVisibility(View.VISIBLE);
        } else {
            otherPlayer.setVisibility(View.GONE);
            otherPlayerStatic.setVisibility(View.GONE);
        }

        // The reservation date must match the year-month-day pattern, because Joda's parseDateTime
        // throws IllegalArgumentException on any other input.
        DateTime bookingDate = dateFormat.parseDateTime(mReservation.getDate());
        String shareBodyImproved = String.format(getString(R.string.share_reservation), mReservation.getClubName(), dateFormat.print(bookingDate));

        // For reservations, the share subject is the event type string from the arguments.
        initShareButton(mEventType, shareBodyImproved);

        calendarButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String stringStartDate = mReservation.getDate();
                // Passing "NODATA" as the end date makes startAddCalendarIntent build only a start
                // time from the date and the reservation time.
                startAddCalendarIntent(stringStartDate, "NODATA", mReservation.getTime(), mReservation.getClubName(), mReservation.getCourseName());
            }
        });
        mapButton.setVisibility(View.VISIBLE);
        mapButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String latitude = mReservation.getLatitude();
                String longitude = mReservation.getLongitude();

                // Builds a geo URI such as "geo:lat,long" from the reservation's coordinate
                // strings, and the intent is limited to the maps app named by the package.
                Uri gmmIntentUri =  Uri.parse("geo:" + latitude + "," + longitude);
                Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
                mapIntent.setPackage("com.google.android.apps.maps");
                startActivity(mapIntent);
            }
        });

        initCancelbutton();
    }

    /**
     * Reads from the local database again on every call, without caching.
     */
    private Membership getMembership() {
        return DatabaseController.getInstance(getActivity()).getCurrentMembership();
    }

    /**
     * Shows the progress dialog first, and the response and error callbacks are what dismiss it.
     */
    private void requestEvent() {
        showProgress("", getString(R.string.loading_booking));
        if (mEventType.equals("igolf_lesson")) {
            ApiManager.getInstance().getEventById(mEventId, this);
        } else {
            ApiManager.getInstance().getReservationById(mEventId, this);
        }
    }

    /**
     * A null result dismisses the progress dialog but leaves the booking layout hidden.
     */
    @Override
    public void onEventInfoReceived(EventInfo eventInfo) {
        hideProgress();
        if (eventInfo != null) {
            mEvent = eventInfo;
            initLesson();
            bookingInfoLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Same pattern as onEventInfoReceived, but for reservations, which have their own fill method.
     */
    @Override
    public void onReservationRecived(ReservationInfo reservationInfo) {
        hideProgress();
        if (reservationInfo != null) {
            mReservation = reservationInfo;
            initReservation();
            bookingInfoLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * When a save reports success through this fragment, the booking is requested again, which
     * shows the progress dialog again and refills the views.
     */
    @Override
    public void onDealEvent() {
        requestEvent();
    }

    /**
     * Shared error path for the lesson and reservation requests, which dismisses the progress
     * dialog and hands the error to Utils.checkUserPermission.
     */
    @Override
    public void onApiError(ApiError apiError) {
        hideProgress();
        Utils.checkUserPermission(apiError, getActivity());
    }

    /**
     * A membership loaded from the database replaces the main player text, but only when its full
     * name is non-null.
     */
    @Override
    public void onMemberLoaded(Membership membership) {
        if (membership.getPersonalInfo().getFullName() != null) {
            mainPlayer.setText(membership.getPersonalInfo().getFullName());
        }
    }

    /**
     * When no member is found, nothing changes and the main player text stays as it was.
     */
    @Override
    public void onMemberNotFound() {

    }
    /**
     * Captures the subject and body at wiring time, so a click shares exactly these values through
     * a "Share via" chooser.
     */
    private void initShareButton(final String subject, final String shareBody) {
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                sharingIntent.setType("text/plain");
                sharingIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
                sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
                startActivity(Intent.createChooser(sharingIntent, "Share via"));
            }
        });
    }
    /**
     * Lessons get a cancel button with a yes/no confirmation that calls the API, and reservations
     * get a button that opens the change dialog to contact the club.
     */
    private void initCancelbutton() {
        if (mEventType.equals("igolf_lesson")) {
            cancelButton.setText(getString(R.string.annuleren));
            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Utils.showDialog(getActivity(), getString(R.string.delete_booking), getString(R.string.delete_booking_msg),
                            getString(R.string.yes), getString(R.string.no), new MaterialDialog.ButtonCallback() {
                                @Override
                                public void onPositive(MaterialDialog dialog) {
                                    // Shows the canceling progress before the request, and both
                                    // outcomes of the request dismiss it.
                                    showProgress(getString(R.string.canceling_booking), getString(R.string.canceling_booking_msg));
                                    super.onPositive(dialog);
                                    // The cancel request needs the lesson book id and the event
                                    // id, so mEvent must have a lesson book at this point.
                                    ApiManager.getInstance().cancelBooking(new SaveEventCallback() {
                                        @Override
                                        public void onDealEvent() {
                                            hideProgress();
                                            // The activity is finished, so no reload is requested
                                            // for this screen.
                                            getActivity().finish();
                                        }

                                        @Override
                                        public void onApiError(ApiError apiError) {
                                            hideProgress();
                                            // A failed cancel shows an error dialog and also
                                            // passes the error to checkUserPermission.
                                            Utils.showDialog(getActivity(), getString(R.string.oops), getString(R.string.canceling_booking_error));
                                            Utils.checkUserPermission(apiError, getActivity());
                                        }
                                    }, mEvent.getLessonBook().getId(), mEventId);
                                }
                            });
                }
            });
        } else {
            // Reservations cannot be canceled from this screen, so the button only offers ways to
            // contact the club.
            cancelButton.setText(getString(R.string.change_reservation));
            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The callback only handles the negative button, and calling super there keeps
                    // the default behaviour of that button.
                    showChangeReservationDialog(getString(R.string.change_reservation), getString(R.string.cancel), new MaterialDialog.ButtonCallback() {
                        @Override
                        public void onNegative(MaterialDialog dialog) {
                            super.onNegative(dialog);
                        }

                    });
                }
            });
        }

    }
    /**
     * The dialog is shown first and its custom view is filled afterwards, and if getCustomView
     * returns null the call and email entries stay unwired.
     */
    private void showChangeReservationDialog(String title, String negText, @NonNull MaterialDialog.ButtonCallback callback) {
        MaterialDialog dialog = new MaterialDialog.Builder(getActivity())
                .title(title)
                .customView(R.layout.change_reservation_dialog, true)
                .negativeText(negText)
                .callback(callback)
                .show();
        View view = dialog.getCustomView();
        if (view != null) {
            TextView dialogContent = (TextView) view.findViewById(R.id.change_reservation_content);
            if (mReservation.getClubName() != null) {
                dialogContent.setText(String.format(getString(R.string.change_my_teetime_msg), mReservation.getClubName()));
            }
            initCallClub(view);
            initEmailClub(view);
        }

    }

    /**
     * Wires the call entry only when the club has a name, and a missing phone gives the URI "tel:"
     * with no number.
     */
    private void initCallClub(View view) {
        TextView callClub = (TextView) view.findViewById(R.id.change_reservation_call);
        if (mReservation.getClubName() != null) {
            callClub.setText(String.format(getString(R.string.call_club), mReservation.getClubName()));
            callClub.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String dial_number = "";
                    if (mReservation.getClubPhone() != null) {
                        dial_number = mReservation.getClubPhone();
                    }
                    Intent dial = new Intent();
                    dial.setAction("android.intent.action.DIAL");
                    // ACTION_DIAL opens the dialer with the number filled in and does not place
                    // the call.
                    dial.setData(Uri.parse("tel:" + dial_number));
                    startActivity(dial);
                }
            });
        }
    }
    /**
     * Wires the email entry only when the club has a name, and a missing email leaves the
     * recipient empty.
     */
    private void initEmailClub(View view) {
        TextView emailClub = (TextView) view.findViewById(R.id.change_reservation_email);
        if (mReservation.getClubName() != null) {
            emailClub.setText(String.format(getString(R.string.email_club), mReservation.getClubName()));
            emailClub.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String emailTo = "";
                    String subject = "";
                    String emailBody = "";
                    if (mReservation.getClubEmail() != null) {
                        emailTo = mReservation.getClubEmail().toString();
                    }
                    Intent intent = new Intent(Intent.ACTION_SEND);
                    // The subject and body are always empty, so the user writes the message in the
                    // chosen app.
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
     * Appends one wrap-content TextView per date to the vertical container, in list order, without
     * removing views added earlier.
     */
    private void createTextViews(List<String> datesCourse) {
        coursesDates.setOrientation(LinearLayout.VERTICAL);
        for (String date : datesCourse) {
            TextView tview = new TextView(getActivity());
            tview.setLayoutParams(new ActionBar.LayoutParams(
                    ActionBar.LayoutParams.WRAP_CONTENT, ActionBar.LayoutParams.WRAP_CONTENT));
            tview.setText(date);
            coursesDates.addView(tview);
        }
    }
    /**
     * An end date of "NODATA" marks a reservation, which gets only a begin time built by DateUtils
     * from the date and hour, while other bookings parse both timestamps with the backend format.
     */
    private void startAddCalendarIntent(String stringBookingStartDate, String stringBookingEndDate, String hour, String title, String description) {

        if (stringBookingEndDate.equals("NODATA")) {

            DateTime startD = DateUtils.getDateFromString2(stringBookingStartDate, hour);
            Long beginDateMillis = startD.getMillis();

            // ACTION_INSERT on Events.CONTENT_URI opens the calendar app's new-event screen with
            // these values filled in and the event marked busy.
            Intent intent = new Intent(Intent.ACTION_INSERT).setData(Events.CONTENT_URI).putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, beginDateMillis).putExtra(Events.TITLE, title).putExtra(Events.DESCRIPTION, description).putExtra(Events.AVAILABILITY, Events.AVAILABILITY_BUSY);
            startActivity(intent);

        } else {
            DateTime startD = dateFormatBackend.parseDateTime(stringBookingStartDate);
            DateTime endD = dateFormatBackend.parseDateTime(stringBookingEndDate);

            Long beginDateMillis = startD.getMillis();
            Long endDateMillis = endD.getMillis();


            // Same insert as above, but it also carries the end time taken from the backend
            // timeframe.
            Intent intent = new Intent(Intent.ACTION_INSERT).setData(Events.CONTENT_URI).putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, beginDateMillis).putExtra(CalendarContract.EXTRA_EVENT_END_TIME, endDateMillis).putExtra(Events.TITLE, title).putExtra(Events.DESCRIPTION, description).putExtra(Events.AVAILABILITY, Events.AVAILABILITY_BUSY);
            startActivity(intent);
        }
    }


    /**
     * Creates and shows an indeterminate progress dialog and keeps it in progress, so that
     * hideProgress can dismiss it later.
     */
    public void showProgress(String title, String content) {
        progress = new MaterialDialog.Builder(getActivity())
                .title(title)
                .content(content)
                .progress(true, 0)
                .show();
    }

    /**
     * Does nothing if no progress dialog has been shown yet.
     */
    private void hideProgress() {
        if (progress != null) {
            progress.dismiss();
        }
    }


}
