/*
 * Presents a filter screen for one of three search types and edits a FilterModel that is loaded
 * from preferences and saved back to them. onCreate reads the FILTER_TYPE extra, inflates the
 * matching layout into the container and runs that type's initializer. The initializer builds the
 * option arrays, wires each section's views and adapter, then sets the section switches and
 * applies their values. Item clicks, slider drags, the date picker callback and the location
 * screen's result all write into mFilterModel and refresh the section through its set...Value
 * method, while switch changes also persist the switch state right away. Only the search button
 * saves the model and returns RESULT_OK; back and the home arrow return RESULT_CANCELED without
 * saving it.
 */
package com.eldevio.anwb_birdy.ui.activities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.location.Address;
import android.location.Geocoder;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Pair;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.appeaser.sublimepickerlibrary.helpers.SublimeOptions;
import com.appeaser.sublimepickerlibrary.recurrencepicker.SublimeRecurrencePicker;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.eldevio.anwb_birdy.api.models.filter.FilterEnum;
import com.eldevio.anwb_birdy.api.models.filter.FilterModel;
import com.eldevio.anwb_birdy.api.models.filter.FilterTypeEnum;
import com.eldevio.anwb_birdy.api.models.filter.FilterValue;
import com.eldevio.anwb_birdy.app.App;
import com.eldevio.anwb_birdy.helpers.PreferencesHelper;
import com.eldevio.anwb_birdy.helpers.SecurePreferences;
import com.eldevio.anwb_birdy.ui.adapters.FilterAdapter;
import com.eldevio.anwb_birdy.ui.adapters.InsetDecoration;
import com.eldevio.anwb_birdy.ui.fragments.SublimePickerFragment;
import com.eldevio.anwb_birdy.utils.DateUtils;
import com.eldevio.anwb_birdy.utils.Log;
import com.eldevio.anwb_birdy.utils.Utils;
import com.eldevio.anwb_birdy.widget.CompatibleSwitch;
import com.eldevio.anwb_birdy.widget.CompatibleSwitchCallback;
import com.eldevio.golfy.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.joda.time.DateTime;
import org.joda.time.LocalDate;

/**
 * Activity hosting the filter sections. It listens to its own sliders, receives the picked date as
 * SublimePickerFragment.Callback and receives switch changes as CompatibleSwitchCallback. It
 * relies on the inherited mLastLocation from BaseLocationActivity for current-location
 * coordinates.
 */
public class FilterActivity extends BaseLocationActivity implements SeekBar.OnSeekBarChangeListener, SublimePickerFragment.Callback, CompatibleSwitchCallback {

    /**
     * Working copy of the filter, loaded in onCreate and changed by every handler; only
     * doFilterSearch writes it back to preferences.
     */
    private FilterModel mFilterModel;
    /**
     * Search type read from the FILTER_TYPE extra. It picks the layout and initializer in
     * onCreate, the screen name in onResume and the set of switches cleared in resetFilter.
     */
    private FilterTypeEnum mFilterType;
    /**
     * Option lists that back the adapters of the matching sections. Each FilterValue holds a label
     * plus selected and default flags, which the array initializers adjust from mFilterModel.
     */
    private ArrayList<FilterValue> dateFilterArray;
    private ArrayList<FilterValue> amountPLayersArray;
    private ArrayList<FilterValue> holesArray;
    private ArrayList<FilterValue> priceArray;
    /**
     * Two entries: index 0 is current location and index 1 is choose location. setLocationValue
     * and resetLocation index into it by those positions.
     */
    private ArrayList<FilterValue> locatonArray;
    private ArrayList<FilterValue> distanceArray;

    /**
     * Per-section views. Every section layout reuses the same child ids (filter_title,
     * filter_subtitle, section_list, recycler_view_holder, filter_toggle), so each lookup starts
     * from the section's root id to reach the right child.
     */
    private TextView mDateTitle;
    private TextView mDateSubTitle;
    private RecyclerView mDateList;
    private RelativeLayout mPlayersHolder;
    private TextView mPlayersTitle;
    private TextView mPLayersSubTitle;
    private RecyclerView mPLayersList;
    private RelativeLayout mHolesHolder;
    private TextView mHolesTitle;
    private TextView mHolesSubTitle;
    private RecyclerView mHolesList;
    private RelativeLayout mLocationHolder;
    private TextView mLocationTitle;
    private TextView mLocationSubTitle;
    private RecyclerView mLocationList;
    private SeekBar mLocationSlider;
    private RelativeLayout mDistanceHolder;
    private TextView mDistanceTitle;
    private TextView mDistanceSubTitle;
    private RecyclerView mDistanceList;
    private SeekBar mDistanceSlider;
    private RelativeLayout mPriceHolder;
    private TextView mPriceTitle;
    private TextView mPriceSubTitle;
    private RecyclerView mPriceList;
    private SeekBar mPriceSlider;

    /**
     * Titles of the deals-only on/off sections, which have no list, slider or holder.
     */
    private TextView mEarlyBirdTitle;
    private TextView mTwilightTitle;
    private TextView mHapAndHolesTitle;
    private TextView mLessonsAndClinicsTitle;
    private TextView mAnwbGearTitle;
    private TextView mStayAndPlayTitle;
    private TextView mOtherTitle;

    /**
     * Dividers that show while a section has no value; setLocationValue, setDistanceValue and
     * setPriceValue hide them once a value is applied, and the reset methods show them again.
     */
    private View mLocationDivider;
    private View mDistanceDivider;
    private View mPriceDivider;
    /**
     * Adapters built by the initialize... section methods. The set...Value and reset... methods
     * read positions from them, so they must exist before the switch setup runs.
     */
    private FilterAdapter mDateAdapter;
    private FilterAdapter mPlayersAdapter;
    private FilterAdapter mHolesAdapter;
    private FilterAdapter mLocationAdapter;
    private FilterAdapter mDistanceAdapter;
    private FilterAdapter mPriceAdapter;

    /**
     * Set to the current time in onCreate and used as the picker's starting date.
     */
    private DateTime mChosenDateTime;
    /**
     * Reference "today" captured once in onCreate. The past-date checks fall back to it, and
     * tomorrow is always derived as mTodayDate.plusDays(1).
     */
    private DateTime mTodayDate;
    private RelativeLayout mDateListHolder;
    /**
     * City name returned by the location screen; when present it replaces the placeholder label
     * for CHOOSE_LOCATION.
     */
    private String mCity;
    /**
     * Section toggles. Each is given a string tag through setCaller, and checkedChanged dispatches
     * on those exact tags, so a tag changed in one place must be changed in the other.
     */
    private CompatibleSwitch mDateSwitch;
    private CompatibleSwitch mPlayersSwitch;
    private CompatibleSwitch mHolesSwitch;
    private CompatibleSwitch mLocationSwitch;
    private CompatibleSwitch mDistanceSwitch;
    private CompatibleSwitch mPriceSwitch;
    private CompatibleSwitch mEarlyBirdSwitch;
    private CompatibleSwitch mTwilightSwitch;
    private CompatibleSwitch mHapAndHolesSwitch;
    private CompatibleSwitch mLessonsAndClinicsSwitch;
    private CompatibleSwitch mAnwbGearSwitch;
    private CompatibleSwitch mStayAndPlaySwitch;
    private CompatibleSwitch mOtherSwitch;

    /**
     * Stores each switch state under its own key. The deals setup reads these keys back, so the
     * key strings in checkedChanged and initializeDealsSwitches must stay identical, including
     * case and spelling.
     */
    private SecurePreferences sharedPreferences;
    /**
     * Analytics tracker taken from the application object; onResume sends one screen view per
     * resume.
     */
    private Tracker mTracker;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        App application = (App) getApplication();
        mTracker = application.getDefaultTracker();

        setContentView(R.layout.fragment_holder);

        sharedPreferences = new SecurePreferences(this);

        // Today is captured before the stored date is checked, so both steps use the same
        // reference instant.
        mTodayDate = new DateTime();
        // The stored filter is loaded before any section is built, because the array initializers
        // and the set...Value methods read it.
        mFilterModel = PreferencesHelper.getInstance(this).getFilterFromPrefs();
        // A stored date that is null or already in the past is replaced with today's
        // backend-formatted date, so the screen never starts on a past day. For example, a date
        // saved last week becomes today.
        if(mFilterModel.getDate() != null && DateUtils.getDateTimeFromString(mFilterModel.getDate()).isBeforeNow())
            mFilterModel.setDate(DateUtils.getFilterDateForBackend(mTodayDate));
        else if(mFilterModel.getDate() == null)
            mFilterModel.setDate(DateUtils.getFilterDateForBackend(mTodayDate));

        mChosenDateTime = new DateTime();
        ViewGroup containerForFilters = (ViewGroup) findViewById(R.id.container);

        // The extra decides which of the three layouts is inflated; the switch below has a case
        // for each of the three types.
        if (this.getIntent().hasExtra("FILTER_TYPE"))
            mFilterType = (FilterTypeEnum) this.getIntent().getSerializableExtra("FILTER_TYPE");

        switch (mFilterType) {

            // Each case inflates its layout into the container before looking up the center
            // button, since that view exists only after inflation. It then runs the matching
            // initializer, which also needs the inflated section views.
            case CLUBS:
                getLayoutInflater().inflate(R.layout.activity_filter_nu,
                        containerForFilters, true);

                TextView filterSearchButton = (TextView) findViewById(R.id.infoactivity_menu_centerbutton);
                filterSearchButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        doFilterSearch();
                    }
                });
                filterSearchButton.setText(getString(R.string.search));
                initializeClubsFIlter();
                break;

            case TEE_TIMES:
                getLayoutInflater().inflate(R.layout.activity_filter_teetimes,
                        containerForFilters, true);

                TextView filterSearchTeesButton = (TextView) findViewById(R.id.infoactivity_menu_centerbutton);
                filterSearchTeesButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        doFilterSearch();
                    }
                });
                filterSearchTeesButton.setText(getString(R.string.search));
                initializeTeeTimesFilter();
                break;

            case DEALS:
                getLayoutInflater().inflate(R.layout.activity_filter_deals,
                        containerForFilters, true);

                TextView dealsFilterButton = (TextView) findViewById(R.id.infoactivity_menu_centerbutton);
                dealsFilterButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        doFilterSearch();
                    }
                });
                dealsFilterButton.setText(getString(R.string.search));
                initializeDealsFilter();
                break;
        }

    /* Initialize Toolbar */
        initToolbar();

    }

    @Override
    public void onResume() {
        super.onResume();

        // Deals uses its own screen name while clubs and tee times share one. The name is set on
        // the tracker before the hit is built, so the hit carries it.
        if (mFilterType == FilterTypeEnum.DEALS)
            mTracker.setScreenName(getString(R.string.screen_deal_filter));
        else
            mTracker.setScreenName(getString(R.string.screen_filter));
        // Sent on every resume, so coming back from the location screen counts as another view.
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());

    }

    /**
     * Installs the toolbar as the support action bar and shows the custom title view in place of
     * the built-in title, which is switched off. The title text is the same string for all three
     * filter types. The up arrow uses a custom drawable, and pressing it arrives in
     * onOptionsItemSelected as android.R.id.home.
     */
    private void initToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        ActionBar actionBar = getSupportActionBar();

        TextView toolbar_title = (TextView) findViewById(R.id.toolbar_title);
        toolbar_title.setVisibility(View.VISIBLE);
        toolbar_title.setText(getString(R.string.search_tee_times));

        if (actionBar != null) {
            actionBar.setHomeAsUpIndicator(R.drawable.ic_arrow_left_24dp);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeButtonEnabled(false);
            actionBar.setDisplayShowTitleEnabled(false);
        }
    }

    /**
     * Order matters here. The arrays come first because the adapters are built over them. The
     * section views come next because the switch step calls set...Value and reset... methods that
     * touch those views and adapters. The switches come last.
     */
    private void initializeClubsFIlter() {
        initializeClubiltertArrays();

        initializeDateFilter();
        initializeAmountPlayers();
        initializeAmountHoles();
        initializeLocation();
        initializeDistance();
        initializePrice();
        initializeClubsSwitches();


    }

    /**
     * Same order as the clubs setup, but without location and distance. Those fields stay null for
     * tee times, which is why resetTeeTimesFilter does not touch their switches.
     */
    private void initializeTeeTimesFilter() {
        initializeTeeTimesiltertArrays();

        initializeDateFilter();
        initializeAmountPlayers();
        initializeAmountHoles();

        initializePrice();
        initializeTeeTimesSwitches();


    }

    /**
     * Deals has no date or players section, so mDateSwitch and mPlayersSwitch stay null and
     * resetDealsFilter leaves those tags out. The seven on/off sections only get their titles
     * here; their switches are wired in initializeDealsSwitches.
     */
    private void initializeDealsFilter() {
        initializeDealsFiltertArrays();

        initializeAmountHoles();

        initializeLocation();
        initializeDistance();
        initializePrice();

        initializeEarlyBird();
        initializeTwilight();
        initializeHapAndHoles();
        initializeLessonsAndClinics();
        initializeAnwbGear();
        initializeStayAndPlay();
        initializeOther();
        initializeDealsSwitches();
    }

    /**
     * A new manager is created per call because a LayoutManager can be attached to only one
     * RecyclerView; items scroll horizontally in forward order.
     */
    private RecyclerView.LayoutManager getLayoutManager() {

        return new LinearLayoutManager(FilterActivity.this, LinearLayoutManager.HORIZONTAL, false);
    }

    /**
     * Likewise, each list gets a fresh decoration instance.
     */
    private RecyclerView.ItemDecoration getItemDecoration() {

        return new InsetDecoration(FilterActivity.this);
    }

    /**
     * Forces date, players and holes on and price off without reading stored switch states,
     * applies each section's value, and then hides every toggle. As a result, these sections
     * cannot be switched by the user for tee times and clubs.
     */
    private void initializeTeeTimesSwitches () {

        mDateListHolder = (RelativeLayout) findViewById(R.id.date_filter_layout).findViewById(R.id.recycler_view_holder);
        mDateSwitch = (CompatibleSwitch) findViewById(R.id.date_filter_layout).findViewById(R.id.filter_toggle);

        mDateSwitch.setChecked(true);
        mDateSwitch.setCaller(this, "SWITCH_DATE");
        // With the switch checked just above, this takes the setDateValue branch, which shows the
        // list and derives the date from the stored enum.
        if(mDateSwitch.isChecked())
            setDateValue();
        else
            resetDate(true);

        mDateSwitch.setVisibility(View.GONE);

        mPlayersHolder = (RelativeLayout) findViewById(R.id.players_filter_layout).findViewById(R.id.recycler_view_holder);
        mPlayersSwitch = (CompatibleSwitch) findViewById(R.id.players_filter_layout).findViewById(R.id.filter_toggle);
        mPlayersSwitch.setChecked(true);
        mPlayersSwitch.setCaller(this, "SWITCH_PLAYERS");
        if(mPlayersSwitch.isChecked())
            setPLayerValue();
        else
            resetPlayer(true);

        mPlayersSwitch.setVisibility(View.GONE);

        mHolesHolder = (RelativeLayout) findViewById(R.id.holes_filter_layout).findViewById(R.id.recycler_view_holder);
        mHolesSwitch = (CompatibleSwitch) findViewById(R.id.holes_filter_layout).findViewById(R.id.filter_toggle);

        mHolesSwitch.setChecked(true);
        mHolesSwitch.setCaller(this, "SWITCH_HOLES");
        if(mHolesSwitch.isChecked())
            setHolesValue();
        else
            resetHoles(true);

        mHolesSwitch.setVisibility(View.GONE);

        mPriceHolder = (RelativeLayout) findViewById(R.id.price_filter_layout).findViewById(R.id.recycler_view_holder);
        mPriceSwitch = (CompatibleSwitch) findViewById(R.id.price_filter_layout).findViewById(R.id.filter_toggle);

        // Price starts off, so resetPrice(true) hides the price section and writes the 75 default
        // into the model.
        mPriceSwitch.setChecked(false);
        mPriceSwitch.setCaller(this, "SWITCH_PRICE");
        if(mPriceSwitch.isChecked())
            setPriceValue();
        else
            resetPrice(true);

        mPriceSwitch.setVisibility(View.GONE);
    }

    /**
     * Runs the tee-times switch setup first, then adds location and distance, both forced off.
     * Their reset calls hide those sections and write CURRENT_LOCATION and a 150 distance into the
     * model.
     */
    private void initializeClubsSwitches () {

        initializeTeeTimesSwitches();
        mLocationHolder = (RelativeLayout) findViewById(R.id.location_filter_layout).findViewById(R.id.recycler_view_holder);
        mLocationSwitch = (CompatibleSwitch) findViewById(R.id.location_filter_layout).findViewById(R.id.filter_toggle);

        mLocationSwitch.setChecked(false);
        mLocationSwitch.setCaller(this, "SWITCH_LOCATION");
        if(mLocationSwitch.isChecked())
            setLocationValue();
        else
            resetLocation(true);

        mLocationSwitch.setVisibility(View.GONE);

        mDistanceHolder = (RelativeLayout) findViewById(R.id.distance_filter_layout).findViewById(R.id.recycler_view_holder);
        mDistanceSwitch = (CompatibleSwitch) findViewById(R.id.distance_filter_layout).findViewById(R.id.filter_toggle);

        mDistanceSwitch.setChecked(false);
        mDistanceSwitch.setCaller(this, "SWITCH_DISTANCE");
        if(mDistanceSwitch.isChecked())
            setDistanceValue();
        else
            resetDistance(true);

        mDistanceSwitch.setVisibility(View.GONE);
    }

    /**
     * Unlike the other types, deals restores switch states from sharedPreferences with off as the
     * default, so a section left on last time reopens on. Holes stays forced on. Toggles are
     * hidden for holes, price, location and distance, while the seven flag sections keep their
     * toggles visible.
     */
    private void initializeDealsSwitches () {

        mHolesHolder = (RelativeLayout) findViewById(R.id.holes_filter_layout).findViewById(R.id.recycler_view_holder);
        mHolesSwitch = (CompatibleSwitch) findViewById(R.id.holes_filter_layout).findViewById(R.id.filter_toggle);

        mHolesSwitch.setChecked(true);
        mHolesSwitch.setCaller(this, "SWITCH_HOLES");
        if(mHolesSwitch.isChecked())
            setHolesValue();
        else
            resetHoles(true);

        mHolesSwitch.setVisibility(View.GONE);

        mPriceHolder = (RelativeLayout) findViewById(R.id.price_filter_layout).findViewById(R.id.recycler_view_holder);
        mPriceSwitch = (CompatibleSwitch) findViewById(R.id.price_filter_layout).findViewById(R.id.filter_toggle);

        // This key must match the one written in the SWITCH_PRICE case of checkedChanged,
        // including its upper case.
        boolean priceCheck = sharedPreferences.getBoolean("com.eldevio.golfy.filter.PRICESWITCH", false);

        mPriceSwitch.setChecked(priceCheck);
        mPriceSwitch.setCaller(this, "SWITCH_PRICE");
        if(mPriceSwitch.isChecked())
            setPriceValue();
        else
            resetPrice(true);

        mPriceSwitch.setVisibility(View.GONE);

        mLocationHolder = (RelativeLayout) findViewById(R.id.location_filter_layout).findViewById(R.id.recycler_view_holder);
        mLocationSwitch = (CompatibleSwitch) findViewById(R.id.location_filter_layout).findViewById(R.id.filter_toggle);

        // The key spelling here is the one checkedChanged writes for SWITCH_LOCATION; both sides
        // must change together.
        boolean locationCheck = sharedPreferences.getBoolean("com.eldevio.golfy.filter.loationswitch", false);

        mLocationSwitch.setChecked(locationCheck);

        mLocationSwitch.setCaller(this, "SWITCH_LOCATION");
        if(mLocationSwitch.isChecked())
            setLocationValue();
        else
            resetLocation(true);

        mLocationSwitch.setVisibility(View.GONE);

        mDistanceHolder = (RelativeLayout) findViewById(R.id.distance_filter_layout).findViewById(R.id.recycler_view_holder);
        mDistanceSwitch = (CompatibleSwitch) findViewById(R.id.distance_filter_layout).findViewById(R.id.filter_toggle);

        boolean distanceCheck = sharedPreferences.getBoolean("com.eldevio.golfy.filter.distanceswitch", false);

        mDistanceSwitch.setChecked(distanceCheck);

        mDistanceSwitch.setCaller(this, "SWITCH_DISTANCE");
        if(mDistanceSwitch.isChecked())
            setDistanceValue();
        else
            resetDistance(true);

        mDistanceSwitch.setVisibility(View.GONE);

        // The flag sections have no holder view. Setting or resetting them only writes "1" or "0"
        // into the model's matching field.
        mEarlyBirdSwitch = (CompatibleSwitch) findViewById(R.id.earlybird_filter_layout).findViewById(R.id.filter_toggle);

        boolean earlyBirdCheck = sharedPreferences.getBoolean("com.eldevio.golfy.filter.earlybirdswitch", false);

        mEarlyBirdSwitch.setChecked(earlyBirdCheck);

        mEarlyBirdSwitch.setCaller(this, "SWITCH_EARLY_BIRD");
        if(mEarlyBirdSwitch.isChecked())
            setEarlyBirdValue();
        else
            resetEarlyBird();

        mTwilightSwitch = (CompatibleSwitch) findViewById(R.id.twilight_filter_layout).findViewById(R.id.filter_toggle);

        boolean twilightCheck = sharedPreferences.getBoolean("com.eldevio.golfy.filter.twilightswitch", false);

        mTwilightSwitch.setChecked(twilightCheck);

        mTwilightSwitch.setCaller(this, "SWITCH_TWILIGHT");
        if(mTwilightSwitch.isChecked())
            setTwilightValue();
        else
            resetTwilight();

        mHapAndHolesSwitch = (CompatibleSwitch) findViewById(R.id.hapandholes_filter_layout).findViewById(R.id.filter_toggle);

        boolean hapAndHolesCheck = sharedPreferences.getBoolean("com.eldevio.golfy.filter.hapandholesswitch", false);

        mHapAndHolesSwitch.setChecked(hapAndHolesCheck);

        mHapAndHolesSwitch.setCaller(this, "SWITCH_HAP_HOlES");
        if(mHapAndHolesSwitch.isChecked())
            setHapAndHolesValue();
        else
            resetHapAndHoles();

        mLessonsAndClinicsSwitch = (CompatibleSwitch) findViewById(R.id.lessonsandclinics_filter_layout).findViewById(R.id.filter_toggle);

        boolean lessonsAndClinicsCheck = sharedPreferences.getBoolean("com.eldevio.golfy.filter.lessonsclinicsswitch", false);

        mLessonsAndClinicsSwitch.setChecked(lessonsAndClinicsCheck);

        mLessonsAndClinicsSwitch.setCaller(this, "SWITCH_LESSONS_CLINICS");
        if(mLessonsAndClinicsSwitch.isChecked())
            setLessonsAndClinicsValue();
        else
            resetLessonsAndClinics();

        mAnwbGearSwitch = (CompatibleSwitch) findViewById(R.id.anwbgear_filter_layout).findViewById(R.id.filter_toggle);

        boolean anwbGearCheck = sharedPreferences.getBoolean("com.eldevio.golfy.filter.anwbgearswitch", false);

        mAnwbGearSwitch.setChecked(anwbGearCheck);

        mAnwbGearSwitch.setCaller(this, "SWITCH_ANWB_GEAR");
        if(mAnwbGearSwitch.isChecked())
            setAnwbGearValue();
        else
            resetAnwbGear();

        mStayAndPlaySwitch = (CompatibleSwitch) findViewById(R.id.stayandplay_filter_layout).findViewById(R.id.filter_toggle);

        boolean stayAndPlayCheck = sharedPreferences.getBoolean("com.eldevio.golfy.filter.stayplayswitch", false);

        mStayAndPlaySwitch.setChecked(stayAndPlayCheck);

        mStayAndPlaySwitch.setCaller(this, "SWITCH_STAY_PLAY");
        if(mStayAndPlaySwitch.isChecked())
            setStayAndPlayValue();
        else
            resetStayAndPlay();

        mOtherSwitch = (CompatibleSwitch) findViewById(R.id.other_filter_layout).findViewById(R.id.filter_toggle);

        boolean otherCheck = sharedPreferences.getBoolean("com.eldevio.golfy.filter.otherswitch", false);

        mOtherSwitch.setChecked(otherCheck);

        mOtherSwitch.setCaller(this, "SWITCH_OTHER");

        if(mOtherSwitch.isChecked())
            setOtherValue();
        else
            resetOther();
    }

    /**
     * Builds the tee-times arrays, then adds the two-entry location list (current location by
     * default) and fourteen distance steps from 5 to 500, with 150 as the default.
     */
    private void initializeClubiltertArrays() {

        initializeTeeTimesiltertArrays();

        locatonArray = new ArrayList<>();
        locatonArray.add(new FilterValue(getString(R.string.filter_current_location), true));
        locatonArray.add(new FilterValue(getString(R.string.filter_choose_location), false));

        distanceArray = new ArrayList<>();
        distanceArray.add(new FilterValue("5", false));
        distanceArray.add(new FilterValue("10", false));
        distanceArray.add(new FilterValue("25", false));
        distanceArray.add(new FilterValue("50", false));
        distanceArray.add(new FilterValue("75", false));
        distanceArray.add(new FilterValue("100", false));
        distanceArray.add(new FilterValue("150", true));
        distanceArray.add(new FilterValue("200", false));
        distanceArray.add(new FilterValue("250", false));
        distanceArray.add(new FilterValue("300", false));
        distanceArray.add(new FilterValue("350", false));
        distanceArray.add(new FilterValue("400", false));
        distanceArray.add(new FilterValue("450", false));
        distanceArray.add(new FilterValue("500", false));

        // With a stored distance, every flag is cleared and only an exact text match is selected.
        // A stored "150" selects index 6, while a slider value such as "230" matches no label and
        // leaves nothing selected.
        if(mFilterModel.getMaxDistance() != null) {
            for (FilterValue filterValue : distanceArray) {
                filterValue.setSelected(false);
                filterValue.setDefaultValue(false);
                if (filterValue.getFilterValue().equalsIgnoreCase(mFilterModel.getMaxDistance()))
                    filterValue.setSelected(true);

            }
        }
    }

    /**
     * The date list defaults to tomorrow (index 1) and the players list to 2. Each list's default
     * is replaced by the stored model value when one exists.
     */
    private void initializeTeeTimesiltertArrays() {

        dateFilterArray = new ArrayList<>();
        dateFilterArray.add(new FilterValue(getString(R.string.filter_today), false));
        dateFilterArray.add(new FilterValue(getString(R.string.filter_tomorrow), true));
        dateFilterArray.add(new FilterValue(getString(R.string.filter_choose_date), false));

        amountPLayersArray = new ArrayList<>();
        amountPLayersArray.add(new FilterValue("1", false));
        amountPLayersArray.add(new FilterValue("2", true));
        amountPLayersArray.add(new FilterValue("3", false));
        amountPLayersArray.add(new FilterValue("4", false));

        // equalsIgnoreCase compares text, so the stored value must be written exactly like the
        // labels; for example "4" matches but "04" would not.
        if(mFilterModel.getAmountPlayers() != null) {
            for (FilterValue filterValue : amountPLayersArray) {
                filterValue.setSelected(false);
                filterValue.setDefaultValue(false);
                if (filterValue.getFilterValue().equalsIgnoreCase(mFilterModel.getAmountPlayers()))
                    filterValue.setSelected(true);
            }
        }
        holesArray = new ArrayList<>();
        holesArray.add(new FilterValue("9", true));
        holesArray.add(new FilterValue("18", false));

        if(mFilterModel.getHoles() != null) {
            for (FilterValue filterValue : holesArray) {
                filterValue.setSelected(false);
                filterValue.setDefaultValue(false);
                if(filterValue.getFilterValue().equalsIgnoreCase(mFilterModel.getHoles()))
                    filterValue.setSelected(true);
            }
        }

        // Eighty steps of 5: i runs from 0 to 79, giving labels 5, 10, ... 400. At i = 29, (29 +
        // 1) * 5 = 150, so only that entry starts as the default.
        priceArray = new ArrayList<>();
        for (int i = 0; i < 80; i++) {

            if((i + 1) * 5 == 150)
               priceArray.add(new FilterValue(""+(i +1) * 5, true));
            else
                priceArray.add(new FilterValue("" + (i + 1) * 5, false));
        }


        // A stored price clears every flag first, so the built-in 150 default cannot stay selected
        // next to the stored value.
        if(mFilterModel.getMaxPrice() != null) {
            for (FilterValue filterValue : priceArray) {
                filterValue.setSelected(false);
                filterValue.setDefaultValue(false);
                if (filterValue.getFilterValue().equalsIgnoreCase(mFilterModel.getMaxPrice()))
                    filterValue.setSelected(true);

            }
        }
    }

    /**
     * Deals builds the same price, holes, location and distance lists as the other types, but its
     * date list defaults to today at index 0 instead of tomorrow.
     */
    private void initializeDealsFiltertArrays() {

        dateFilterArray = new ArrayList<>();
        dateFilterArray.add(new FilterValue(getString(R.string.filter_today), true));
        dateFilterArray.add(new FilterValue(getString(R.string.filter_tomorrow), false));
        dateFilterArray.add(new FilterValue(getString(R.string.filter_choose_date), false));

        priceArray = new ArrayList<>();
        for (int i = 0; i < 80; i++) {

            if((i + 1) * 5 == 150)
               priceArray.add(new FilterValue(""+(i +1) * 5, true));
            else
                priceArray.add(new FilterValue("" + (i + 1) * 5, false));
        }


        if(mFilterModel.getMaxPrice() != null) {
            for (FilterValue filterValue : priceArray) {
                filterValue.setSelected(false);
                filterValue.setDefaultValue(false);
                if (filterValue.getFilterValue().equalsIgnoreCase(mFilterModel.getMaxPrice()))
                    filterValue.setSelected(true);

            }
        }

        holesArray = new ArrayList<>();
        holesArray.add(new FilterValue("9", true));
        holesArray.add(new FilterValue("18", false));

        if(mFilterModel.getHoles() != null) {
            for (FilterValue filterValue : holesArray) {
                filterValue.setSelected(false);
                filterValue.setDefaultValue(false);
                if(filterValue.getFilterValue().equalsIgnoreCase(mFilterModel.getHoles()))
                    filterValue.setSelected(true);
            }
        }

        locatonArray = new ArrayList<>();
        locatonArray.add(new FilterValue(getString(R.string.filter_current_location), true));
        locatonArray.add(new FilterValue(getString(R.string.filter_choose_location), false));

        distanceArray = new ArrayList<>();
        distanceArray.add(new FilterValue("5", false));
        distanceArray.add(new FilterValue("10", false));
        distanceArray.add(new FilterValue("25", false));
        distanceArray.add(new FilterValue("50", false));
        distanceArray.add(new FilterValue("75", false));
        distanceArray.add(new FilterValue("100", false));
        distanceArray.add(new FilterValue("150", true));
        distanceArray.add(new FilterValue("200", false));
        distanceArray.add(new FilterValue("250", false));
        distanceArray.add(new FilterValue("300", false));
        distanceArray.add(new FilterValue("350", false));
        distanceArray.add(new FilterValue("400", false));
        distanceArray.add(new FilterValue("450", false));
        distanceArray.add(new FilterValue("500", false));

        if(mFilterModel.getMaxDistance() != null) {
            for (FilterValue filterValue : distanceArray) {
                filterValue.setSelected(false);
                filterValue.setDefaultValue(false);
                if (filterValue.getFilterValue().equalsIgnoreCase(mFilterModel.getMaxDistance()))
                    filterValue.setSelected(true);

            }
        }
    }

    /**
     * Shows the date list and derives the model's date string from getDateEnum, then highlights
     * the matching item. With no enum stored, it falls back to resetDate(false).
     */
    private void setDateValue() {
        mDateListHolder.setVisibility(View.VISIBLE);
        if(mFilterModel.getDateEnum() != null) {
            int itemPos = 0;
            switch(mFilterModel.getDateEnum()) {

                // TODAY takes its string from Utils.getTodayUS, while TOMORROW formats
                // mTodayDate.plusDays(1) through DateUtils.getFilterDateForBackend.
                case TODAY:
                    itemPos = 0;
                    mDateSubTitle.setText(DateUtils.getFilterHeaderDateText(getString(R.string.filter_today), mTodayDate));
                    mFilterModel.setDate(Utils.getTodayUS());
                    break;

                case TOMORROW:
                    itemPos = 1;
                    mFilterModel.setDate(DateUtils.getFilterDateForBackend(mTodayDate.plusDays(1)));
                    mDateSubTitle.setText(DateUtils.getFilterHeaderDateText(getString(R.string.filter_tomorrow), mTodayDate.plusDays(1)));
                    break;

                // A stored other date that has already passed is replaced with today's date, and
                // the subtitle is left as it was in that branch. A future date is parsed and shown
                // as the subtitle.
                case OTHER_DATE:
                    itemPos = 2;
                    if(mFilterModel.getDate() != null && DateUtils.getDateTimeFromString(mFilterModel.getDate()).isBeforeNow())
                        mFilterModel.setDate(DateUtils.getFilterDateForBackend(mTodayDate));
                    else
                        mDateSubTitle.setText(DateUtils.getFilterHeaderDateText(DateTime.parse(mFilterModel.getDate())));
                    break;
            }
            // The position goes both to the adapter and to the on-screen holders, since
            // selectFilterValue only reaches holders that are currently laid out.
            mDateAdapter.selectFilterPosition(itemPos);
            selectFilterValue( mDateAdapter, mDateList, itemPos);
        }
        else
            resetDate(false);

    }

    /**
     * Highlights the item whose label equals the stored count and writes the count into the
     * subtitle, which initializeAmountPlayers hides. With no stored count, resetPlayer selects
     * "2".
     */
    private void setPLayerValue() {
        mPlayersHolder.setVisibility(View.VISIBLE);;
        if(mFilterModel.getAmountPlayers() != null) {
            selectFilterValue(mPlayersAdapter, mPLayersList, mPlayersAdapter.getItemPosition(mFilterModel.getAmountPlayers()));
            mPLayersSubTitle.setText(mFilterModel.getAmountPlayers());
        }
        else
            resetPlayer(false);
    }

    /**
     * Same pattern for holes. The stored label is looked up in the adapter to find its position,
     * and with no stored value resetHoles selects "9".
     */
    private void setHolesValue() {
        mHolesHolder.setVisibility(View.VISIBLE);;
        if(mFilterModel.getHoles() != null) {
            selectFilterValue(mHolesAdapter, mHolesList, mHolesAdapter.getItemPosition(mFilterModel.getHoles()));
            mHolesSubTitle.setText(mFilterModel.getHoles());
        }
        else
            resetHoles(false);
    }

    /**
     * Shows the location list, hides the divider and labels the subtitle according to the enum.
     * With no enum stored, it falls back to resetLocation(false).
     */
    private void setLocationValue() {

        mLocationHolder.setVisibility(View.VISIBLE);
        if(mFilterModel.getLocationEnum() != null) {
            mLocationDivider.setVisibility(View.GONE);
            int itemPos = 0;
            switch(mFilterModel.getLocationEnum()) {

                case CURRENT_LOCATION:
                    itemPos = 0;
                    // The placeholder label shows at once, and the geocoded address replaces it
                    // when the background lookup finishes.
                    mLocationSubTitle.setText(locatonArray.get(itemPos).getFilterValue());

                    // Reverse geocoding can block on the network, so it runs on the shared thread
                    // pool instead of the main thread. Its result is applied in onPostExecute,
                    // which runs on the main thread.
                    new AsyncTask<Void, Void, String>() {
                        @Override
                        protected String doInBackground(Void... params) {
                            String addressString;
                            try {
                                Geocoder geocoder;
                                List<Address> addresses;
                                geocoder = new Geocoder(FilterActivity.this, Locale.getDefault());

                                // Reads the coordinates from mFilterModel, which the location
                                // click handler and onActivityResult copy from mLastLocation when
                                // it is available.
                                addresses = geocoder.getFromLocation(mFilterModel.getLatitude(), mFilterModel.getLongitude(), 1); // only the first result is used

                                if (addresses.get(0).getMaxAddressLineIndex() > 0)
                                    addressString = addresses.get(0).getAddressLine(1)+", "+addresses.get(0).getAddressLine(2);
                                else
                                    addressString = addresses.get(0).getAddressLine(0);
                            } catch (Exception e) {
                                e.printStackTrace();
                                // A null result leaves the placeholder label in the subtitle,
                                // because onPostExecute only writes non-null text.
                                addressString = null;
                            }

                            return addressString;
                        }

                        @Override
                        protected void onPostExecute(String s) {
                            super.onPostExecute(s);
                            if (s != null) {
                                try {
                                    mLocationSubTitle.setText(s);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    break;

                // The placeholder is set first so it shows until the location screen returns a
                // city; once mCity is known it overrides the placeholder.
                case CHOOSE_LOCATION:
                    itemPos = 1;
                    mLocationSubTitle.setText(locatonArray.get(itemPos).getFilterValue());
                    if (mCity != null)
                        mLocationSubTitle.setText(mCity);
                    break;
            }
            mLocationAdapter.selectFilterPosition(itemPos);
            selectFilterValue(mLocationAdapter, mLocationList, itemPos);
        }
        else
            resetLocation(false);
    }

    /**
     * Dispatches on the slider's tag and only updates the subtitle while the slider moves; for
     * example, progress 230 on the distance slider shows "230km" and 60 on the price slider shows
     * "€60". The model is not touched here; onStopTrackingTouch commits the value. SeekBar also
     * calls this for a programmatic setProgress that changes the position. The location slider has
     * no tag and no listener, so it never arrives here.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean b) {

        switch(seekBar.getTag().toString()){

            case "distance":
                mDistanceSubTitle.setText(String.valueOf(progress)+"km");
                break;

            case "price":
                mPriceSubTitle.setText("€"+String.valueOf(progress));
                break;
        }

    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    /**
     * Commits the final position to the model once the finger lifts, as a decimal string such as
     * "230".
     */
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

        switch(seekBar.getTag().toString()){

            case "distance":
                mFilterModel.setMaxDistance(String.valueOf(seekBar.getProgress()));
                break;

            case "price":
                mFilterModel.setMaxPrice(String.valueOf(seekBar.getProgress()));
                break;
        }
    }

    /**
     * Shows the section and, when a maximum is stored, hides the divider and shows the value with
     * a km suffix. The slider position itself is not moved here.
     */
    private void setDistanceValue() {
        mDistanceHolder.setVisibility(View.VISIBLE);
        if(mFilterModel.getMaxDistance() != null) {
            mDistanceDivider.setVisibility(View.GONE);
            mDistanceSubTitle.setText(mFilterModel.getMaxDistance() +"km");
        }
        else
            resetDistance(false);
    }

    /**
     * Same as distance, with a € prefix, so a stored "120" reads "€120".
     */
    private void setPriceValue() {
        mPriceHolder.setVisibility(View.VISIBLE);
        if(mFilterModel.getMaxPrice() != null) {
            mPriceDivider.setVisibility(View.GONE);
            mPriceSubTitle.setText("€"+mFilterModel.getMaxPrice());
        }
        else
            resetPrice(false);
    }

    /**
     * The flag is written as "1" whether or not it was set before, so a switch that shows on
     * always sends its option. Every reset leaves "0" rather than null. The six methods below do
     * the same for their own flags.
     */
    private void setEarlyBirdValue() {
        mFilterModel.setEarlybird(String.valueOf(1));
    }

    private void setTwilightValue() {
        mFilterModel.setTwilight(String.valueOf(1));
    }

    private void setHapAndHolesValue() {
        mFilterModel.setHapholes(String.valueOf(1));
    }

    private void setLessonsAndClinicsValue() {
        mFilterModel.setLesclinics(String.valueOf(1));
    }

    private void setAnwbGearValue() {
        mFilterModel.setGolfygear(String.valueOf(1));
    }

    private void setStayAndPlayValue() {
        mFilterModel.setStayplay(String.valueOf(1));
    }

    private void setOtherValue() {
        mFilterModel.setOther(String.valueOf(1));
    }

    /**
     * Highlights tomorrow (index 1), sets the header text and stores the TOMORROW enum. The
     * model's date string is left for setDateValue to derive from the enum, and the section's
     * visibility is left as it is.
     */
    private void resetDate(boolean hide) {

        selectFilterValue(mDateAdapter, mDateList, 1);
        mDateSubTitle.setText(DateUtils.getFilterHeaderDateText(getString(R.string.filter_tomorrow), mTodayDate.plusDays(1)));
        mFilterModel.setDateEnum(FilterEnum.TOMORROW);
    }

    /**
     * Reverts players to "2" in both the visible list and the model; the holder's visibility is
     * left as it is.
     */
    private void resetPlayer(boolean hide) {

        selectFilterValue(mPlayersAdapter, mPLayersList, mPlayersAdapter.getItemPosition("2"));
        mFilterModel.setAmountPlayers("2");

    }

    /**
     * Reverts holes to "9" in the visible list and the model.
     */
    private void resetHoles(boolean hide) {

        selectFilterValue(mHolesAdapter, mHolesList, mHolesAdapter.getItemPosition("9"));
        mFilterModel.setHoles("9");
    }

    /**
     * hide true collapses the section when the switch is off; false keeps it shown when only the
     * enum is missing. In both cases the divider returns, item 0 is highlighted and the model goes
     * back to CURRENT_LOCATION, without touching latitude or longitude.
     */
    private void resetLocation(boolean hide) {

        if(hide)
            mLocationHolder.setVisibility(View.GONE);
        else
            mLocationHolder.setVisibility(View.VISIBLE);
        mLocationDivider.setVisibility(View.VISIBLE);
        selectFilterValue(mLocationAdapter, mLocationList,0);
        mLocationSubTitle.setText(locatonArray.get(0).getFilterValue());
        mFilterModel.setLocationEnum(FilterEnum.CURRENT_LOCATION);
    }

    /**
     * Puts the slider, label and model back on 150 km. The label is written explicitly because
     * setProgress with an unchanged value fires no change callback.
     */
    private void resetDistance(boolean hide) {

        if(hide)
            mDistanceHolder.setVisibility(View.GONE);
        else
            mDistanceHolder.setVisibility(View.VISIBLE);
        mDistanceDivider.setVisibility(View.VISIBLE);
        mDistanceSlider.setProgress(150);
        mDistanceSubTitle.setText("150km");
        mFilterModel.setMaxDistance("150");
    }

    /**
     * Price reverts to 75 on the slider, label and model. This differs from priceArray's default
     * of 150, which only affects the hidden price list.
     */
    private void resetPrice(boolean hide) {
        if(hide)
            mPriceHolder.setVisibility(View.GONE);
        else
            mPriceHolder.setVisibility(View.VISIBLE);
        mPriceDivider.setVisibility(View.VISIBLE);
        mPriceSlider.setProgress(75);
        mPriceSubTitle.setText("€75");
        mFilterModel.setMaxPrice("75");
    }

    /**
     * Writes "0", so the flag is non-null afterwards.
     */
    private void resetEarlyBird() {
        mFilterModel.setEarlybird(String.valueOf(0));
    }

    private void resetTwilight() {
        mFilterModel.setTwilight(String.valueOf(0));
    }

    private void resetHapAndHoles() {
        mFilterModel.setHapholes(String.valueOf(0));
    }

    private void resetLessonsAndClinics() {
        mFilterModel.setLesclinics(String.valueOf(0));
    }

    private void resetAnwbGear() {
        mFilterModel.setGolfygear(String.valueOf(0));
    }

    private void resetStayAndPlay() {
        mFilterModel.setStayplay(String.valueOf(0));
    }

    private void resetOther() {
        mFilterModel.setOther(String.valueOf(0));
    }

    /**
     * Called from the reset menu item. Each branch turns off only the switches its type
     * initialized, because the other switch fields are null for that type.
     */
    private void resetFilter() {

        switch (mFilterType) {
            case CLUBS:
                resetClubsFilter();
                break;
            case TEE_TIMES:
                resetTeeTimesFilter();
                break;
            case DEALS:
                resetDealsFilter();
                break;
        }
    }

    /**
     * Goes through checkedChanged with false, so each section is reset, its switch shows unchecked
     * and its off state is persisted, exactly as if the user had toggled it.
     */
    private void resetClubsFilter() {
        checkedChanged("SWITCH_DATE", false);
        checkedChanged("SWITCH_PLAYERS", false);
        checkedChanged("SWITCH_HOLES", false);
        checkedChanged("SWITCH_LOCATION", false);
        checkedChanged("SWITCH_DISTANCE", false);
        checkedChanged("SWITCH_PRICE", false);

    }

    /**
     * Covers every switch that initializeDealsSwitches assigns and no others, since the date and
     * players switches do not exist for deals.
     */
    private void resetDealsFilter() {


        checkedChanged("SWITCH_LOCATION", false);
        checkedChanged("SWITCH_DISTANCE", false);
        checkedChanged("SWITCH_HOLES", false);
        checkedChanged("SWITCH_PRICE", false);
        checkedChanged("SWITCH_EARLY_BIRD", false);
        checkedChanged("SWITCH_TWILIGHT", false);
        checkedChanged("SWITCH_HAP_HOlES", false);
        checkedChanged("SWITCH_LESSONS_CLINICS", false);
        checkedChanged("SWITCH_ANWB_GEAR", false);
        checkedChanged("SWITCH_STAY_PLAY", false);
        checkedChanged("SWITCH_OTHER", false);
    }

    private void resetTeeTimesFilter() {
        checkedChanged("SWITCH_DATE", false);
        checkedChanged("SWITCH_PLAYERS", false);
        checkedChanged("SWITCH_HOLES", false);
        checkedChanged("SWITCH_PRICE", false);
    }

    /**
     * Shows the date section, titles it, sets up its horizontal list and click handling, and
     * scrolls toward the chosen item. mDateSubTitle is assigned here and later used by
     * setDateValue, resetDate and the picker callback.
     */
    private void initializeDateFilter() {

        RelativeLayout rootDate = (RelativeLayout) findViewById(R.id.date_filter_layout);
        rootDate.setVisibility(View.VISIBLE);

        // These two dividers are looked up from the activity root, so findViewById returns the
        // first views with those ids in the inflated layout.
        View divider = findViewById(R.id.divider_middle);
        divider.setVisibility(View.GONE);
        View dividerBottom = findViewById(R.id.divider_bottom);
        dividerBottom.setVisibility(View.GONE);

        mDateTitle = (TextView) findViewById(R.id.date_filter_layout).findViewById(R.id.filter_title);
        mDateTitle.setText(getString(R.string.filter_date));

        mDateSubTitle = (TextView) findViewById(R.id.date_filter_layout).findViewById(R.id.filter_subtitle);

        mDateList = (RecyclerView) findViewById(R.id.date_filter_layout).findViewById(R.id.section_list);
        mDateList.setLayoutManager(getLayoutManager());
        mDateList.addItemDecoration(getItemDecoration());

        // All four item animation durations are set to 1000 ms; every list on this screen gets the
        // same values.
        mDateList.getItemAnimator().setAddDuration(1000);
        mDateList.getItemAnimator().setChangeDuration(1000);
        mDateList.getItemAnimator().setMoveDuration(1000);
        mDateList.getItemAnimator().setRemoveDuration(1000);

        mDateAdapter = new FilterAdapter(dateFilterArray);
        mDateAdapter.setOnItemClickListener(new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            // Positions follow the date array order: 0 is today, 1 is tomorrow and 2 is choose a
            // date.
            switch(position) {

                case 0:
                    mFilterModel.setDateEnum(FilterEnum.TODAY);
                    setDateValue();
                    break;

                case 1:
                    mFilterModel.setDateEnum(FilterEnum.TOMORROW);
                    setDateValue();
                    break;

                case 2:
                    // The enum is set before the picker opens, while the date string is only
                    // written when the picker reports back in onDateTimeRecurrenceSet.
                    mFilterModel.setDateEnum(FilterEnum.OTHER_DATE);
                    SublimePickerFragment pickerFrag = new SublimePickerFragment();
                    pickerFrag.setCallback(FilterActivity.this);

                    // Joda months run 1-12 while the picker takes 0-11, so the month is lowered by
                    // one here and raised again in onDateTimeRecurrenceSet. For example, March (3)
                    // is passed as 2.
                    Pair<Boolean, SublimeOptions> optionsPair = getOptionsDatePicker(
                            false,
                            mChosenDateTime.getHourOfDay(),
                            mChosenDateTime.getMinuteOfHour(),
                            mChosenDateTime.getYear(),
                            mChosenDateTime.getMonthOfYear() - 1,
                            mChosenDateTime.getDayOfMonth(),
                            true);


                    Bundle bundle = new Bundle();
                    bundle.putParcelable("SUBLIME_OPTIONS", optionsPair.second);
                    pickerFrag.setArguments(bundle);

                    // Not cancelable, so the dialog closes only through its own buttons; the
                    // chosen date arrives through the callback set above.
                    pickerFrag.setCancelable(false);
                    pickerFrag.setStyle(DialogFragment.STYLE_NO_TITLE, 0);
                    pickerFrag.show(getSupportFragmentManager(), "SUBLIME_PICKER");
                    break;
            }

        }
    });

        mDateList.setAdapter(mDateAdapter);
        // Scrolls two items past the chosen one so it sits away from the edge, capped at the item
        // count. In the three-item date list, chosen 0 gives 0 + 2 = 2 < 3, so the target is
        // position 2. Chosen 1 gives 3, which is not less than 3, so the count 3 is used.
        int i = (((mDateAdapter.getChosenItemPosition() + 2) < mDateAdapter.getItemCount())) ? mDateAdapter.getChosenItemPosition() + 2 : mDateAdapter.getItemCount();
        mDateList.smoothScrollToPosition(i);
    }

    /**
     * Wires the players section. Its subtitle is hidden here, although setPLayerValue still writes
     * the count into it.
     */
    private void initializeAmountPlayers() {


        RelativeLayout rootPlayers = (RelativeLayout) findViewById(R.id.players_filter_layout);
        rootPlayers.setVisibility(View.VISIBLE);

        mPlayersTitle = (TextView) findViewById(R.id.players_filter_layout).findViewById(R.id.filter_title);
        mPlayersTitle.setText(getString(R.string.filter_amount_players));

        mPLayersSubTitle = (TextView) findViewById(R.id.players_filter_layout).findViewById(R.id.filter_subtitle);
        mPLayersSubTitle.setVisibility(View.GONE);

        mPLayersList = (RecyclerView) findViewById(R.id.players_filter_layout).findViewById(R.id.section_list);
        mPLayersList.setLayoutManager(getLayoutManager());
        mPLayersList.addItemDecoration(getItemDecoration());

        mPLayersList.getItemAnimator().setAddDuration(1000);
        mPLayersList.getItemAnimator().setChangeDuration(1000);
        mPLayersList.getItemAnimator().setMoveDuration(1000);
        mPLayersList.getItemAnimator().setRemoveDuration(1000);

        mPlayersAdapter = new FilterAdapter(amountPLayersArray);
        mPlayersAdapter.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // The tapped label becomes the model value, and setPLayerValue then finds the item
                // to highlight by looking that label up again.
                mFilterModel.setAmountPlayers(amountPLayersArray.get(position).getFilterValue());
                setPLayerValue();
            }
        });
        mPLayersList.setAdapter(mPlayersAdapter);
        // Same scroll rule as the date list: with four players and chosen index 1, 1 + 2 = 3 < 4,
        // so the list scrolls to position 3.
        int i = (((mPlayersAdapter.getChosenItemPosition() + 2) < mPlayersAdapter.getItemCount())) ? mPlayersAdapter.getChosenItemPosition() + 2 : mPlayersAdapter.getItemCount();
        mPLayersList.smoothScrollToPosition(i);
    }

    private void initializeAmountHoles() {
        RelativeLayout rootHoles = (RelativeLayout) findViewById(R.id.holes_filter_layout);
        rootHoles.setVisibility(View.VISIBLE);

        mHolesTitle = (TextView) findViewById(R.id.holes_filter_layout).findViewById(R.id.filter_title);
        mHolesTitle.setText(getString(R.string.filter_amount_holes));

        mHolesSubTitle = (TextView) findViewById(R.id.holes_filter_layout).findViewById(R.id.filter_subtitle);
        mHolesSubTitle.setVisibility(View.GONE);

        mHolesList = (RecyclerView) findViewById(R.id.holes_filter_layout).findViewById(R.id.section_list);
        mHolesList.setLayoutManager(getLayoutManager());
        mHolesList.addItemDecoration(getItemDecoration());

        mHolesList.getItemAnimator().setAddDuration(1000);
        mHolesList.getItemAnimator().setChangeDuration(1000);
        mHolesList.getItemAnimator().setMoveDuration(1000);
        mHolesList.getItemAnimator().setRemoveDuration(1000);

        mHolesAdapter = new FilterAdapter(holesArray);
        mHolesAdapter.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {


                // The tapped label, "9" or "18", becomes the model's holes value before the
                // highlight is refreshed.
                mFilterModel.setHoles(holesArray.get(position).getFilterValue());
                setHolesValue();
            }
        });
        mHolesList.setAdapter(mHolesAdapter);
        // With two items, chosen 0 gives 2, which is not less than 2, so the count 2 is used as
        // the target.
        int i = (((mHolesAdapter.getChosenItemPosition() + 2) < mHolesAdapter.getItemCount())) ? mHolesAdapter.getChosenItemPosition() + 2 : mHolesAdapter.getItemCount();
        mHolesList.smoothScrollToPosition(i);
    }

    /**
     * Sets up the location section. Its slider is hidden because location is chosen from the
     * two-item list, not a range.
     */
    private void initializeLocation() {

        RelativeLayout rootLocation = (RelativeLayout) findViewById(R.id.location_filter_layout);
        rootLocation.setVisibility(View.VISIBLE);

        mLocationTitle = (TextView) findViewById(R.id.location_filter_layout).findViewById(R.id.filter_title);
        mLocationTitle.setText(getString(R.string.filter_location));

        mLocationSubTitle = (TextView) findViewById(R.id.location_filter_layout).findViewById(R.id.filter_subtitle);

        mLocationSlider = (SeekBar) findViewById(R.id.location_filter_layout).findViewById(R.id.section_slider);
        mLocationSlider.setVisibility(View.GONE);

        mLocationDivider = findViewById(R.id.location_filter_layout).findViewById(R.id.divider);
        mLocationList = (RecyclerView) findViewById(R.id.location_filter_layout).findViewById(R.id.section_list);
        mLocationList.setLayoutManager(getLayoutManager());
        mLocationList.addItemDecoration(getItemDecoration());

        // Tapping the section row flips its switch. mLocationSwitch is only assigned later in the
        // switch setup, which works because the field is read at click time.
        rootLocation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                mLocationSwitch.setChecked(!mLocationSwitch.isChecked());
            }
        });
        // Resolves the theme's selectableItemBackground to a drawable id so the row shows touch
        // feedback. 0 is the fallback id, and the TypedArray is recycled after use as the platform
        // requires.
        int[] attrs = new int[] { R.attr.selectableItemBackground };
        TypedArray typedArray = obtainStyledAttributes(attrs);
        int backgroundResource = typedArray.getResourceId(0, 0);
        rootLocation.setBackgroundResource(backgroundResource);

        typedArray.recycle();

        mLocationList.getItemAnimator().setAddDuration(1000);
        mLocationList.getItemAnimator().setChangeDuration(1000);
        mLocationList.getItemAnimator().setMoveDuration(1000);
        mLocationList.getItemAnimator().setRemoveDuration(1000);

        mLocationAdapter = new FilterAdapter(locatonArray);
        mLocationAdapter.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                switch(position) {

                    // Coordinates are copied only when a last known location exists; otherwise the
                    // model keeps its previous coordinates, which the geocoder in setLocationValue
                    // then uses.
                    case 0:
                        mFilterModel.setLocationEnum(FilterEnum.CURRENT_LOCATION);
                        if(mLastLocation != null) {
                            mFilterModel.setLatitude(mLastLocation.getLatitude());
                            mFilterModel.setLongitude(mLastLocation.getLongitude());
                        }
                        setLocationValue();
                        break;

                    case 1:
                        // The enum and placeholder are set before the location screen opens. Its
                        // answer comes back in onActivityResult under request code 356, which must
                        // match the check there.
                        mFilterModel.setLocationEnum(FilterEnum.CHOOSE_LOCATION);
                        setLocationValue();
                        Intent i = new Intent(FilterActivity.this, LocationActivity.class);
                        i.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                        startActivityForResult(i,356);
                        break;
                }
            }
        });

        mLocationList.setAdapter(mLocationAdapter);
    }

    /**
     * The distance section is driven by a slider. Its list is built but hidden, so the list's
     * click handler is not reachable while it stays hidden.
     */
    private void initializeDistance() {

        RelativeLayout rootDistance = (RelativeLayout) findViewById(R.id.distance_filter_layout);
        rootDistance.setVisibility(View.VISIBLE);
        rootDistance.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                mDistanceSwitch.setChecked(!mDistanceSwitch.isChecked());
            }
        });
        int[] attrs = new int[] { R.attr.selectableItemBackground };
        TypedArray typedArray = obtainStyledAttributes(attrs);
        int backgroundResource = typedArray.getResourceId(0, 0);
        rootDistance.setBackgroundResource(backgroundResource);

        typedArray.recycle();

        mDistanceTitle = (TextView) findViewById(R.id.distance_filter_layout).findViewById(R.id.filter_title);
        mDistanceTitle.setText(getString(R.string.filter_max_distance));

        mDistanceSubTitle = (TextView) findViewById(R.id.distance_filter_layout).findViewById(R.id.filter_subtitle);

        mDistanceList = (RecyclerView) findViewById(R.id.distance_filter_layout).findViewById(R.id.section_list);
        mDistanceList.setVisibility(View.GONE);

        mDistanceDivider = findViewById(R.id.distance_filter_layout).findViewById(R.id.divider);
        mDistanceList.setLayoutManager(getLayoutManager());
        mDistanceList.addItemDecoration(getItemDecoration());
        mDistanceSlider = (SeekBar) findViewById(R.id.distance_filter_layout).findViewById(R.id.section_slider);

        // The tag is the key that onProgressChanged and onStopTrackingTouch switch on. The range
        // is 0 to 500 km, starting at 150.
        mDistanceSlider.setTag("distance");
        mDistanceSlider.setMax(500);
        mDistanceSlider.setProgress(150);
        mDistanceSlider.setOnSeekBarChangeListener(this);

        mDistanceList.getItemAnimator().setAddDuration(1000);
        mDistanceList.getItemAnimator().setChangeDuration(1000);
        mDistanceList.getItemAnimator().setMoveDuration(1000);
        mDistanceList.getItemAnimator().setRemoveDuration(1000);

        mDistanceAdapter = new FilterAdapter(distanceArray);
        mDistanceAdapter.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                mFilterModel.setMaxDistance(distanceArray.get(position).getFilterValue());
                setDistanceValue();
            }
        });
        mDistanceList.setAdapter(mDistanceAdapter);
        // If the adapter reports index 6, the 150 entry, then 6 + 2 = 8 < 14, so the list scrolls
        // to position 8.
        int i = (((mDistanceAdapter.getChosenItemPosition() + 2) < mDistanceAdapter.getItemCount())) ? mDistanceAdapter.getChosenItemPosition() + 2 : mDistanceAdapter.getItemCount();
        mDistanceList.smoothScrollToPosition(i);
    }

    /**
     * Only shows the section and sets its title; the switch and model flag are wired in
     * initializeDealsSwitches. The six methods below do the same for their own sections.
     */
    private void initializeEarlyBird() {
        RelativeLayout rootEarlyBird = (RelativeLayout) findViewById(R.id.earlybird_filter_layout);
        rootEarlyBird.setVisibility(View.VISIBLE);

        mEarlyBirdTitle = (TextView) findViewById(R.id.earlybird_filter_layout).findViewById(R.id.filter_title);
        mEarlyBirdTitle.setText(getString(R.string.early_bird));
    }

    private void initializeTwilight() {
        RelativeLayout rootTwilight= (RelativeLayout) findViewById(R.id.twilight_filter_layout);
        rootTwilight.setVisibility(View.VISIBLE);

        mTwilightTitle = (TextView) findViewById(R.id.twilight_filter_layout).findViewById(R.id.filter_title);
        mTwilightTitle.setText(getString(R.string.twilight));
    }

    private void initializeHapAndHoles() {
        RelativeLayout rootHapAndHoles = (RelativeLayout) findViewById(R.id.hapandholes_filter_layout);
        rootHapAndHoles.setVisibility(View.VISIBLE);

        mHapAndHolesTitle = (TextView) findViewById(R.id.hapandholes_filter_layout).findViewById(R.id.filter_title);
        mHapAndHolesTitle.setText(R.string.hap_holes);
    }

    private void initializeLessonsAndClinics() {
        RelativeLayout rootLessonsAndClinics = (RelativeLayout) findViewById(R.id.lessonsandclinics_filter_layout);
        rootLessonsAndClinics.setVisibility(View.VISIBLE);

        mLessonsAndClinicsTitle = (TextView) findViewById(R.id.lessonsandclinics_filter_layout).findViewById(R.id.filter_title);
        mLessonsAndClinicsTitle.setText(R.string.lessons_clinics);
    }

    private void initializeAnwbGear() {
        RelativeLayout rootAnwbGear = (RelativeLayout) findViewById(R.id.anwbgear_filter_layout);
        rootAnwbGear.setVisibility(View.VISIBLE);

        mAnwbGearTitle = (TextView) findViewById(R.id.anwbgear_filter_layout).findViewById(R.id.filter_title);
        mAnwbGearTitle.setText(R.string.golfy_gear);
    }

    private void initializeStayAndPlay() {
        RelativeLayout rootStayAndPlay = (RelativeLayout) findViewById(R.id.stayandplay_filter_layout);
        rootStayAndPlay.setVisibility(View.VISIBLE);

        mStayAndPlayTitle = (TextView) findViewById(R.id.stayandplay_filter_layout).findViewById(R.id.filter_title);
        mStayAndPlayTitle.setText(R.string.stay_play);
    }

    private void initializeOther() {
        RelativeLayout rootOther = (RelativeLayout) findViewById(R.id.other_filter_layout);
        rootOther.setVisibility(View.VISIBLE);

        mOtherTitle = (TextView) findViewById(R.id.other_filter_layout).findViewById(R.id.filter_title);
        mOtherTitle.setText(R.string.other);
    }

    /**
     * Price follows the distance pattern: a row tap toggles the switch, a tagged slider from 0 to
     * 400 starting at 75 drives the value, and the 80-item price list is kept hidden.
     */
    private void initializePrice() {

        RelativeLayout rootPrice = (RelativeLayout) findViewById(R.id.price_filter_layout);
        rootPrice.setVisibility(View.VISIBLE);

        rootPrice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                mPriceSwitch.setChecked(!mPriceSwitch.isChecked());
            }
        });
        int[] attrs = new int[] { R.attr.selectableItemBackground };
        TypedArray typedArray = obtainStyledAttributes(attrs);
        int backgroundResource = typedArray.getResourceId(0, 0);
        rootPrice.setBackgroundResource(backgroundResource);

        typedArray.recycle();

        mPriceTitle = (TextView) findViewById(R.id.price_filter_layout).findViewById(R.id.filter_title);
        mPriceTitle.setText(getString(R.string.filter_max_price));

        mPriceSubTitle = (TextView) findViewById(R.id.price_filter_layout).findViewById(R.id.filter_subtitle);

        mPriceSlider= (SeekBar) findViewById(R.id.price_filter_layout).findViewById(R.id.section_slider);
        mPriceSlider.setTag("price");
        mPriceSlider.setMax(400);
        mPriceSlider.setProgress(75);
        mPriceSlider.setOnSeekBarChangeListener(this);

        mPriceDivider = findViewById(R.id.price_filter_layout).findViewById(R.id.divider);
        mPriceList = (RecyclerView) findViewById(R.id.price_filter_layout).findViewById(R.id.section_list);
        mPriceList.setVisibility(View.GONE);
        mPriceList.setLayoutManager(getLayoutManager());
        mPriceList.addItemDecoration(getItemDecoration());

        mPriceList.getItemAnimator().setAddDuration(1000);
        mPriceList.getItemAnimator().setChangeDuration(1000);
        mPriceList.getItemAnimator().setMoveDuration(1000);
        mPriceList.getItemAnimator().setRemoveDuration(1000);

        mPriceAdapter = new FilterAdapter(priceArray);
        mPriceAdapter.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                mFilterModel.setMaxPrice(priceArray.get(position).getFilterValue());
                setPriceValue();
            }
        });
        mPriceList.setAdapter(mPriceAdapter);
        // If the adapter reports index 29, the 150 entry among 80 items, then 29 + 2 = 31 < 80, so
        // the list scrolls to position 31.
        int i = (((mPriceAdapter.getChosenItemPosition() + 2) < mPriceAdapter.getItemCount())) ? mPriceAdapter.getChosenItemPosition() + 2 : mPriceAdapter.getItemCount();
        mPriceList.smoothScrollToPosition(i);
    }


    /**
     * Clears the highlight on every holder currently laid out, then highlights the holder at
     * position. findViewHolderForPosition returns null for items not on screen, so those items are
     * skipped rather than updated. A position of -1 leaves every item unselected.
     */
    private void selectFilterValue(FilterAdapter adapter, RecyclerView recyclerView, int position) {

        for (int i = 0; i < adapter.getItemCount(); i++) {
            FilterAdapter.FilterItemHolder holder = (FilterAdapter.FilterItemHolder) recyclerView.findViewHolderForPosition(i);
            if (holder != null)
                holder.unSelectView();

        }
        if(position != -1) {

            FilterAdapter.FilterItemHolder holder = (FilterAdapter.FilterItemHolder) recyclerView.findViewHolderForPosition(position);
            if(holder != null)
                holder.selectView();
        }

    }

    /**
     * Shared entry for switch changes, coming either from the toggles through the tag given in
     * setCaller or from the reset methods. Each case mirrors the state onto the switch, persists
     * it at once, then applies the stored value or resets the section; false collapses the list
     * and slider sections. The state is persisted even if the user later backs out without
     * searching.
     */
    @Override
    public void checkedChanged(String tag, boolean isChecked) {

        // The editor is created once per call, and only the matching case writes to it; apply()
        // saves asynchronously.
        SharedPreferences.Editor editor = sharedPreferences.edit();

        switch(tag) {

            case "SWITCH_DATE":
                mDateSwitch.setChecked(isChecked);
                // This key, like the players and holes keys, is written here, but the tee-times
                // setup forces those switches on instead of reading it.
                editor.putBoolean("com.eldevio.golfy.filter.dateswitch", isChecked);
                editor.apply();

                if(mDateSwitch.isChecked())
                    setDateValue();
                else
                    resetDate(true);
                break;

            case "SWITCH_PLAYERS":
                mPlayersSwitch.setChecked(isChecked);
                editor.putBoolean("com.eldevio.golfy.filter.playerswitch", isChecked);
                editor.apply();
                if(mPlayersSwitch.isChecked())
                    setPLayerValue();
                else
                    resetPlayer(true);
                break;

            case "SWITCH_HOLES":
                mHolesSwitch.setChecked(isChecked);
                editor.putBoolean("com.eldevio.golfy.filter.holesswitch", isChecked);
                editor.apply();
                if(mHolesSwitch.isChecked())
                    setHolesValue();
                else
                    resetHoles(true);
                break;

            case "SWITCH_LOCATION":
                mLocationSwitch.setChecked(isChecked);
                // This exact spelling is what initializeDealsSwitches reads back for the location
                // switch.
                editor.putBoolean("com.eldevio.golfy.filter.loationswitch", isChecked);
                editor.apply();
                if(mLocationSwitch.isChecked())
                    setLocationValue();
                else
                    resetLocation(true);
                break;

            case "SWITCH_DISTANCE":
                mDistanceSwitch.setChecked(isChecked);
                editor.putBoolean("com.eldevio.golfy.filter.distanceswitch", isChecked);
                editor.apply();
                if(mDistanceSwitch.isChecked())
                    setDistanceValue();
                else
                    resetDistance(true);
                break;

            case "SWITCH_PRICE":
                mPriceSwitch.setChecked(isChecked);
                editor.putBoolean("com.eldevio.golfy.filter.PRICESWITCH", isChecked);
                editor.apply();
                if(mPriceSwitch.isChecked())
                    setPriceValue();
                else
                    resetPrice(true);
                break;

            case "SWITCH_EARLY_BIRD":
                mEarlyBirdSwitch.setChecked(isChecked);
                editor.putBoolean("com.eldevio.golfy.filter.earlybirdswitch", isChecked);
                editor.apply();
                if(mEarlyBirdSwitch.isChecked())
                    setEarlyBirdValue();
                else
                    resetEarlyBird();
                break;

            case "SWITCH_TWILIGHT":
                mTwilightSwitch.setChecked(isChecked);
                editor.putBoolean("com.eldevio.golfy.filter.twilightswitch", isChecked);
                editor.apply();
                if(mTwilightSwitch.isChecked())
                    setTwilightValue();
                else
                    resetTwilight();
                break;

            case "SWITCH_HAP_HOlES":
                mHapAndHolesSwitch.setChecked(isChecked);
                editor.putBoolean("com.eldevio.golfy.filter.hapandholesswitch", isChecked);
                editor.apply();
                if(mHapAndHolesSwitch.isChecked())
                    setHapAndHolesValue();
                else
                    resetHapAndHoles();
                break;

            case "SWITCH_LESSONS_CLINICS":
                mLessonsAndClinicsSwitch.setChecked(isChecked);
                editor.putBoolean("com.eldevio.golfy.filter.lessonsclinicsswitch", isChecked);
                editor.apply();
                if(mLessonsAndClinicsSwitch.isChecked())
                    setLessonsAndClinicsValue();
                else
                    resetLessonsAndClinics();
                break;

            case "SWITCH_ANWB_GEAR":
                mAnwbGearSwitch.setChecked(isChecked);
                editor.putBoolean("com.eldevio.golfy.filter.anwbgearswitch", isChecked);
                editor.apply();
                if(mAnwbGearSwitch.isChecked())
                    setAnwbGearValue();
                else
                    resetAnwbGear();
                break;

            case "SWITCH_STAY_PLAY":
                mStayAndPlaySwitch.setChecked(isChecked);
                editor.putBoolean("com.eldevio.golfy.filter.stayplayswitch", isChecked);
                editor.apply();
                if(mStayAndPlaySwitch.isChecked())
                    setStayAndPlayValue();
                else
                    resetStayAndPlay();
                break;

            case "SWITCH_OTHER":
                mOtherSwitch.setChecked(isChecked);
                editor.putBoolean("com.eldevio.golfy.filter.otherswitch", isChecked);
                editor.apply();
                if(mOtherSwitch.isChecked())
                    setOtherValue();
                else
                    resetOther();
                break;
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.filter, menu);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Home routes through onBackPressed, which finishes with RESULT_CANCELED. The reset item
     * clears the current type's sections without leaving the screen.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch(item.getItemId()) {
            case (android.R.id.home):
                onBackPressed();
                break;
            case (R.id.action_reset):
                resetFilter();
                break;
        }
        return super.onOptionsItemSelected(item);
    }


    /**
     * Returns the launching intent as RESULT_CANCELED, so the model edits are not saved. Switch
     * states already written in checkedChanged stay saved.
     */
    @Override
    public void onBackPressed() {
        Intent data = getIntent();
        setResult(RESULT_CANCELED, data);
        finish();
    }

    /**
     * Refreshes the current-location coordinates, saves the model and returns RESULT_OK with the
     * launching intent.
     */
    private void doFilterSearch() {

        try {

            // If mLastLocation is null, the call throws, the exception is only logged and the
            // model keeps the coordinates it already had.
            if (mFilterModel.getLocationEnum() == FilterEnum.CURRENT_LOCATION) {
                mFilterModel.setLatitude(mLastLocation.getLatitude());
                mFilterModel.setLongitude(mLastLocation.getLongitude());
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        // The only place where the edited model is written back to preferences.
        PreferencesHelper.getInstance(this).saveFilterToPrefs(mFilterModel);

        Intent data = getIntent();
        setResult(RESULT_OK, data);
        finish();
    }


    /**
     * Handles the location screen's answer. With changes, the city and coordinates come from the
     * extras and are shown under the CHOOSE_LOCATION enum set before launch. With usecurrent, the
     * enum switches to CURRENT_LOCATION and the coordinates come from the last location. If both
     * flags are set, usecurrent runs second and wins, and a null intent changes nothing.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (requestCode == 356) {

            Log.d("FilterActivity", "ACTIVITY RESULTS: " + requestCode);

            if(data != null) {
                boolean changes = data.getBooleanExtra("changes", false);
                boolean useCurrent = data.getBooleanExtra("usecurrent", false);

                if (changes) {
                    mCity = data.getStringExtra("city");
                    // These fallback coordinates apply only when the result lacks the latitude or
                    // longitude extras.
                    double mLat = data.getDoubleExtra("latitude", 51.9d);
                    double mLon = data.getDoubleExtra("longitude", 5.35d);

                    mFilterModel.setLatitude(mLat);
                    mFilterModel.setLongitude(mLon);

                    setLocationValue();
                }

                if (useCurrent) {

                    mFilterModel.setLocationEnum(FilterEnum.CURRENT_LOCATION);

                    if(mLastLocation != null) {
                        mFilterModel.setLatitude(mLastLocation.getLatitude());
                        mFilterModel.setLongitude(mLastLocation.getLongitude());
                    }

                    setLocationValue();
                }
            }

        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * On cancel the enum stays OTHER_DATE, as set by the date list click, and the model's date
     * string is unchanged.
     */
    @Override
    public void onCancelled() {

    }

    /**
     * Receives the picked date and turns it into a DateTime, replacing a past date with today and
     * showing a toast. It then sets the header text, stores OTHER_DATE with the backend date and
     * refreshes the section.
     */
    @Override
    public void onDateTimeRecurrenceSet(int year, int monthOfYear, int dayOfMonth, int hourOfDay, int minute, SublimeRecurrencePicker.RecurrenceOption recurrenceOption, String recurrenceRule, int requestCode) {

        // The picker reports months 0-11 and Joda expects 1-12, so January arrives as 0 and
        // becomes 1.
        monthOfYear = monthOfYear + 1;

        Log.e("Filter", dayOfMonth + " - " + monthOfYear + " - " + year);
        DateTime dateTime = new DateTime();
        // withDate keeps the current time of day. The past check below compares calendar days,
        // while the header checks compare instants.
        dateTime = dateTime.withDate(year, monthOfYear , dayOfMonth );

        // A picked date earlier than today is swapped for mTodayDate, which the next check then
        // labels as today.
        if(dateTime.toLocalDate().isBefore(new LocalDate())) {
            dateTime = mTodayDate;
            Toast.makeText(this, getString(R.string.error_date_in_past), Toast.LENGTH_SHORT).show();
        }
        // Joda equals compares the instant and the chronology. The mTodayDate substitute matches
        // the first branch exactly; other dates get the generic header text unless they equal
        // tomorrow's instant.
        if (dateTime.equals(mTodayDate))
            mDateSubTitle.setText(DateUtils.getFilterHeaderDateText(getString(R.string.filter_today), dateTime));
        else if(dateTime.equals(mTodayDate.plusDays(1)))
            mDateSubTitle.setText(DateUtils.getFilterHeaderDateText(getString(R.string.filter_tomorrow), dateTime));
        else
            mDateSubTitle.setText(DateUtils.getFilterHeaderDateText(dateTime));

        mFilterModel.setDateEnum(FilterEnum.OTHER_DATE);
        mFilterModel.setDate(DateUtils.getFilterDateForBackend(dateTime));

        // setDateValue takes the OTHER_DATE branch, re-checks the stored date against now and
        // updates the subtitle and the list highlight.
        setDateValue();
    }

    /**
     * Builds picker options that activate only the date picker and preset its date, with a 0-based
     * month. The first element of the returned pair is true whenever any display option is set,
     * which always holds here because the date picker flag is added.
     */
    Pair<Boolean, SublimeOptions> getOptionsDatePicker(boolean showTime, int defaultHour,  int defaultMinute, int defaultYear, int defaultMonthOfYEar, int defaultDayOfMonth, boolean show24HOurs) {

        SublimeOptions options = new SublimeOptions();
        int displayOptions = 0;

        displayOptions |= SublimeOptions.ACTIVATE_DATE_PICKER;
        options.setPickerToShow(SublimeOptions.Picker.DATE_PICKER);

        options.setDateParams(defaultYear, defaultMonthOfYEar, defaultDayOfMonth);



        options.setDisplayOptions(displayOptions);

        return new Pair<>(displayOptions != 0 ? true : false, options);
    }
}
