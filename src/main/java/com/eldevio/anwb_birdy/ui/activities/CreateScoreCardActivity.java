/*
 * Builds and shows a golf scorecard screen in two modes: composing a new card from a club and
 * course, or showing a saved card read-only. In compose mode, onCreate lays out the header, asks
 * the database for the current membership, and onMemberLoaded then fills the tee spinner. Hole
 * results are not edited here; they are entered in ChangeScoreActivity and read back from
 * PreferencesHelper on every onResume, which recomputes the totals. Once the stored hole count
 * matches the course, the next tap on the enter button builds a ScoreCard from the chosen fields
 * and stored holes and sends it through ApiManager. In view mode the same views are filled from
 * the passed ScoreCard, with every input disabled.
 */
package com.eldevio.anwb_birdy.ui.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.util.Pair;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.appeaser.sublimepickerlibrary.helpers.SublimeOptions;
import com.appeaser.sublimepickerlibrary.recurrencepicker.SublimeRecurrencePicker;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.eldevio.anwb_birdy.api.ApiManager;
import com.eldevio.anwb_birdy.api.callbacks.ScoreCardCallback;
import com.eldevio.anwb_birdy.api.exceptions.ApiError;
import com.eldevio.anwb_birdy.api.models.ScoreHole;
import com.eldevio.anwb_birdy.api.models.clubs.Club;
import com.eldevio.anwb_birdy.api.models.course.Course;
import com.eldevio.anwb_birdy.api.models.course.CourseTee;
import com.eldevio.anwb_birdy.api.models.scorecard.Score;
import com.eldevio.anwb_birdy.api.models.scorecard.ScoreCard;
import com.eldevio.anwb_birdy.api.models.user.Membership;
import com.eldevio.anwb_birdy.app.App;
import com.eldevio.anwb_birdy.db.DatabaseController;
import com.eldevio.anwb_birdy.db.callbacks.DbMemberLoadingCallback;
import com.eldevio.anwb_birdy.helpers.PreferencesHelper;
import com.eldevio.anwb_birdy.ui.adapters.CourseTeeSpinnerAdapter;
import com.eldevio.anwb_birdy.ui.adapters.FragmentAdapter;
import com.eldevio.anwb_birdy.ui.adapters.StringArraySpinnerAdapter;
import com.eldevio.anwb_birdy.ui.fragments.ScoreDetailPageFragment;
import com.eldevio.anwb_birdy.ui.fragments.ScorePageFragment;
import com.eldevio.anwb_birdy.ui.fragments.SublimePickerFragment;
import com.eldevio.anwb_birdy.utils.Utils;
import com.eldevio.golfy.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public class CreateScoreCardActivity extends BaseActivity implements View.OnClickListener, DbMemberLoadingCallback, SublimePickerFragment.Callback {

    /**
     * Same pattern is used to parse a saved card's date in initLayoutFromScoreCard and to print
     * the date in generateScoreCard, so a card written here reads back with this formatter.
     */
    DateTimeFormatter backendDateFormat = DateTimeFormat.forPattern("yyyy-MM-dd'T'HH:mm:ssZ");
    /**
     * Header date and time are always shown through dateFormat and timeFormat, both for the picked
     * time and for a saved card's parsed date.
     */
    DateTimeFormatter dateFormat = DateTimeFormat.forPattern("EEEE, dd MMMM");
    DateTimeFormatter timeFormat = DateTimeFormat.forPattern("HH:mm");
    private Club mClub;
    private Course mCourse;
    private ScoreCard mScorecard;
    private Spinner teeSpinner;
    private Spinner typeSpinner;
    private Spinner qualifyingSpinner;
    private EditText markerET;
    private TextView enterScore;
    private TextView clubNameTV;
    private TextView dateTV;
    private TextView timeTV;
    private TextView courseTV;
    private TextView playerTV;
    private ImageView toggleCardView;
    private TextView scoreCardTitle;
    private RelativeLayout bottomButton;
    private LinearLayout scoreCardUpperLayout, scoreCardBottomLayout, scoreCardMarker, scoreCardPlayer;
    private StringArraySpinnerAdapter scoreCardTypeSpinnerAdapter;
    private CourseTeeSpinnerAdapter courseTeeSpinnerAdapter;
    private StringArraySpinnerAdapter qualifyingSpinnerAdapter;
    private CourseTee mChosenCourseTee;
    private DateTime mChosenDateTime;
    private String mMemberName;
    /**
     * mMemberName, mMemberId and mMemberCode are filled only by onMemberLoaded and are copied into
     * the generated card; if the member never loads they keep their defaults (null or 0).
     */
    private int mMemberId;
    private String mMemberCode;
    /**
     * Totals cached by setTotalStrokes so generateScoreCard can send them without summing the
     * holes again.
     */
    private int mPlayerStrokes;
    private int mMarkerStrokes;
    /**
     * Code sent as the card type; it starts as the standard code for the course's hole count and
     * is updated by the type spinner listener.
     */
    private String mChosenType;
    /**
     * Qualifying flag sent with the card: the spinner listener sets 0 for the practice label and 1
     * for any other label, and the dialog case in onClick stores the chosen index directly.
     */
    private int mQualifying;
    private MaterialDialog progress;
    private ImageView clubImage;
    private ImageView iconImage;
    private FragmentAdapter mScoreAdapter;
    private Tracker mTracker;

    //Factory methods
    public static void start(Context context, Club club, Course course) {
        // Compose mode: both club and course are required, because initLayout and
        // generateScoreCard read them without a null check once the club is present.
        Intent starter = new Intent(context, CreateScoreCardActivity.class);
        starter.putExtra("EXTRA_CLUB", club);
        starter.putExtra("EXTRA_COURSE", course);
        context.startActivity(starter);
    }

    /**
     * View mode: only the scorecard is passed, so mClub and mCourse stay null and onCreate takes
     * the read-only branch.
     */
    public static void start(Context context, ScoreCard scorecard) {
        Intent starter = new Intent(context, CreateScoreCardActivity.class);
        starter.putExtra("EXTRA_SCORECARD", scorecard);
        context.startActivity(starter);
    }

    //Activity lifecycle methods
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        App application = (App) getApplication();
        // The tracker is kept for onResume, which records a screen view under a name that depends
        // on the mode.
        mTracker = application.getDefaultTracker();

        setContentView(R.layout.activity_create_score_card);
        initToolbar();
        // Defaults the card time to now; the enter button refuses to continue until this time lies
        // in the past.
        mChosenDateTime = new DateTime();

        // Replaced on every onResume by initScorePager, so this instance never backs the pager for
        // long.
        mScoreAdapter = new FragmentAdapter(getSupportFragmentManager());

        mClub = getIntent().getParcelableExtra("EXTRA_CLUB");

        mCourse = getIntent().getParcelableExtra("EXTRA_COURSE");

        mScorecard = getIntent().getParcelableExtra("EXTRA_SCORECARD");

        // Runs in both modes, before the branch; in view mode mCourse is null here because that
        // start method passes no course.
        PreferencesHelper.getInstance(this).saveCourse(mCourse);

        // A scorecard extra decides the mode: present means read-only display, absent means a new
        // card that needs the member to be loaded first.
        if (mScorecard != null) {
            initLayoutFromScoreCard();
            // Saves the shown card to preferences so other screens can read the same card.
            PreferencesHelper.getInstance(this).saveScorecardModel(mScorecard);
        } else {
            initLayout();
            // Member loading is asynchronous; tee choices and player names appear only when
            // onMemberLoaded is called back.
            getMember();
        }
    }

    private void initToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();

        TextView toolbarTitle = (TextView) findViewById(R.id.toolbar_title);
        toolbarTitle.setVisibility(View.VISIBLE);
        toolbarTitle.setText(getString(R.string.scorecard));

        // Home is shown as an up arrow with the default title hidden; tapping it lands in
        // onOptionsItemSelected, which finishes the activity.
        if (actionBar != null) {
            actionBar.setHomeAsUpIndicator(R.drawable.ic_arrow_left_24dp);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeButtonEnabled(false);
            actionBar.setDisplayShowTitleEnabled(false);
        }
    }

    /**
     * Binds every view field; it must run before any other layout code, since all later methods
     * use these references without null checks.
     */
    private void initGeneralLayout() {
        scoreCardTitle = (TextView) findViewById(R.id.score_card_title);
        clubNameTV = (TextView) findViewById(R.id.club_name);
        dateTV = (TextView) findViewById(R.id.createscorecard_date);
        timeTV = (TextView) findViewById(R.id.createscorecard_time);
        courseTV = (TextView) findViewById(R.id.createscorecard_course);
        playerTV = (TextView) findViewById(R.id.createscorecard_player);
        markerET = (EditText) findViewById(R.id.createscorecard_marker);
        enterScore = (TextView) findViewById(R.id.createscorecard_enter_score);
        toggleCardView = (ImageView) findViewById(R.id.scorecard_toggle_view);
        clubImage = (ImageView) findViewById(R.id.club_image);
        iconImage = (ImageView) findViewById(R.id.score_card_icon);
        scoreCardBottomLayout = (LinearLayout) findViewById(R.id.score_card_bottom_layout);
        scoreCardUpperLayout = (LinearLayout) findViewById(R.id.scorecard_upper_main_holder);
        scoreCardPlayer = (LinearLayout) findViewById(R.id.score_card_player);
        scoreCardMarker = (LinearLayout) findViewById(R.id.score_card_marker);
        bottomButton = (RelativeLayout) findViewById(R.id.score_card_button_layout);
        teeSpinner = (Spinner) findViewById(R.id.createscorecard_tee);
        typeSpinner = (Spinner) findViewById(R.id.createscorecard_type);
        qualifyingSpinner = (Spinner) findViewById(R.id.createscorecard_qualifying);
    }

    /**
     * Read-only setup: each spinner gets an adapter with just the saved value, so it shows one
     * fixed label instead of choices.
     */
    private void initLayoutFromScoreCard() {
        initGeneralLayout();

        // Disabling first means the listeners set below cannot change any of the copied values.
        disableFields();

        Utils.loadImageRoundedCorners(this, mScorecard.getIconImageUrl(), clubImage);
        Utils.loadImageRoundedCorners(this, mScorecard.getIconImageUrl(), iconImage);

        // Hides the enter button, so the submit path in onClick can never run in view mode.
        bottomButton.setVisibility(View.GONE);
        scoreCardBottomLayout.setVisibility(View.VISIBLE);

        toggleCardView.setOnClickListener(this);

        if (mScorecard.getClubName() != null) {
            scoreCardTitle.setText(mScorecard.getClubName());
            clubNameTV.setText(mScorecard.getClubName());
        }

        if (mScorecard.getDate() != null) {
            // Parses the backend string with the shared pattern, then splits it into the separate
            // date and time labels.
            DateTime date = backendDateFormat.parseDateTime(mScorecard.getDate());
            dateTV.setText(dateFormat.print(date));
            timeTV.setText(timeFormat.print(date));
        }
        if (mScorecard.getCourseName() != null)
            courseTV.setText(mScorecard.getCourseName());
        if (mScorecard.getMemberName() != null)
            playerTV.setText(mScorecard.getMemberName());
        if (mScorecard.getMarkerName() != null)
            markerET.setText(mScorecard.getMarkerName());

        // Maps the stored type code back to its label, the reverse of the listener in
        // setupScoreCardTypeSpinnerAdapter; a code that is not in this list leaves type null and
        // adds a null item.
        if (mScorecard.getType() != null) {
            scoreCardTypeSpinnerAdapter = new StringArraySpinnerAdapter(this);
            String type = null;
            if (mScorecard.getType().equals("EDS-09"))
                type = getString(R.string.type_standard_nine);
            if (mScorecard.getType().equals("SFD-09"))
                type = getString(R.string.type_stableford_nine);
            if (mScorecard.getType().equals("STP-09"))
                type = getString(R.string.type_strokeplay_nine);
            if (mScorecard.getType().equals("EDS-18"))
                type = getString(R.string.type_standard_eighteen);
            if (mScorecard.getType().equals("SFD-18"))
                type = getString(R.string.type_stableford_eighteen);
            if (mScorecard.getType().equals("STP-18"))
                type = getString(R.string.type_strokeplay_eighteen);

            scoreCardTypeSpinnerAdapter.addItem(type);
            typeSpinner.setAdapter(scoreCardTypeSpinnerAdapter);
        }

        // Only 0 and 1 get a label; any other value of zero or more adds a null item, and a
        // negative value leaves the spinner without an adapter.
        if (mScorecard.getQualifying() > -1) {
            qualifyingSpinnerAdapter = new StringArraySpinnerAdapter(this);
            String type = null;
            if (mScorecard.getQualifying() == 0)
                type = getString(R.string.practice_card);
            if (mScorecard.getQualifying() == 1)
                type = getString(R.string.qualifying_card);
            qualifyingSpinnerAdapter.addItem(type);
            qualifyingSpinner.setAdapter(qualifyingSpinnerAdapter);
        }

        if (mScorecard.getCourseTeeName() != null) {
            StringArraySpinnerAdapter teeName = new StringArraySpinnerAdapter(this);
            teeName.addItem(mScorecard.getCourseTeeName());
            teeSpinner.setAdapter(teeName);
        }
        scoreCardUpperLayout.setVisibility(View.GONE);
        // Only this view path shows handicap, because only a saved card carries old and new
        // handicap values.
        setHandicap();
    }

    /**
     * Runs after onCreate and again on return from ChangeScoreActivity, so the pager and both
     * totals always reflect the latest stored holes.
     */
    @Override
    protected void onResume() {
        super.onResume();

        if (mScorecard != null) {
            mTracker.setScreenName(getString(R.string.screen_my_scorecard));
        } else {
            mTracker.setScreenName(getString(R.string.screen_create_scorecard));
        }
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());

        initScorePager();
        setTotalStrokes();
        setTotalScore();

        if (mScorecard == null) {
            // In compose mode, stored holes mean scoring has already begun, so the button label
            // switches to save.
            Map<Integer, ScoreHole> scoreHoles = PreferencesHelper.getInstance(this).getScrorecard();
            if (scoreHoles.size() != 0)
                enterScore.setText(getString(R.string.save_scorecard));
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;
        switch (item.getItemId()) {
            // The toolbar's up arrow closes this screen without saving anything.
            case android.R.id.home:
                finish();
                break;
            default:
                result = super.onOptionsItemSelected(item);
        }
        return result;
    }

    //Db stuff
    private void getMember() {
        // Passes this activity as the callback, so the result arrives in onMemberLoaded or
        // onMemberNotFound.
        DatabaseController.getInstance(this).getCurrentMembership(this);
    }


    //Layout stuff
    private void initLayout() {
        initGeneralLayout();

        if (mClub != null) {
            if (mClub.getName() != null) {
                scoreCardTitle.setText(mClub.getName());
                clubNameTV.setText(mClub.getName());
            }

            dateTV.setText(dateFormat.print(mChosenDateTime));
            timeTV.setText(timeFormat.print(mChosenDateTime));

            if (mCourse.getName() != null)
                courseTV.setText(mCourse.getName());

            if (mClub.getIconImageUrl() != null) {
                Utils.loadImageRoundedCorners(this, mClub.getIconImageUrl(), clubImage);
                Utils.loadImageRoundedCorners(this, mClub.getIconImageUrl(), iconImage);
            }

            dateTV.setOnClickListener(this);
            timeTV.setOnClickListener(this);

            enterScore.setOnClickListener(this);
            toggleCardView.setOnClickListener(this);

            courseTeeSpinnerAdapter = new CourseTeeSpinnerAdapter(this);
            scoreCardTypeSpinnerAdapter = new StringArraySpinnerAdapter(this);
            qualifyingSpinnerAdapter = new StringArraySpinnerAdapter(this);

            // Exactly 9 course holes gives the nine-hole labels; any other count, for example 18,
            // gives the eighteen-hole labels.
            String[] scoreCardTypes = new String[3];
            if (mCourse.getCourseHoles().size() == 9) {
                scoreCardTypes[0] = getString(R.string.type_standard_nine);
                scoreCardTypes[1] = getString(R.string.type_stableford_nine);
                scoreCardTypes[2] = getString(R.string.type_strokeplay_nine);
                setupScoreCardTypeSpinnerAdapter(scoreCardTypes);
            } else {
                scoreCardTypes[0] = getString(R.string.type_standard_eighteen);
                scoreCardTypes[1] = getString(R.string.type_stableford_eighteen);
                scoreCardTypes[2] = getString(R.string.type_strokeplay_eighteen);
                setupScoreCardTypeSpinnerAdapter(scoreCardTypes);
            }

            // The qualifying label comes first in the list, while mQualifying starts at 0 in
            // setupQualifyingSpinnerAdapter until a selection event sets it.
            String[] qualifyingTypes = {getString(R.string.qualifying_card), getString(R.string.practice_card)};
            setupQualifyingSpinnerAdapter(qualifyingTypes);
        }
    }

    /**
     * Fills the type spinner and keeps mChosenType in step with the selected label.
     */
    private void setupScoreCardTypeSpinnerAdapter(String[] scoreCardTypes) {
        scoreCardTypeSpinnerAdapter.addItems(scoreCardTypes);
        typeSpinner.setAdapter(scoreCardTypeSpinnerAdapter);

        // Default code matches the first label in the list, so the value is right even before any
        // selection event.
        if (mCourse.getCourseHoles().size() == 9)
            mChosenType = "EDS-09";
        else
            mChosenType = "EDS-18";

        typeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                if (scoreCardTypeSpinnerAdapter.getItem(i).equals(getString(R.string.type_standard_nine)))
                    mChosenType = "EDS-09";
                if (scoreCardTypeSpinnerAdapter.getItem(i).equals(getString(R.string.type_stableford_nine)))
                    mChosenType = "SFD-09";
                if (scoreCardTypeSpinnerAdapter.getItem(i).equals(getString(R.string.type_strokeplay_nine)))
                    mChosenType = "STP-09";
                if (scoreCardTypeSpinnerAdapter.getItem(i).equals(getString(R.string.type_standard_eighteen)))
                    mChosenType = "EDS-18";
                if (scoreCardTypeSpinnerAdapter.getItem(i).equals(getString(R.string.type_stableford_eighteen)))
                    mChosenType = "SFD-18";
                if (scoreCardTypeSpinnerAdapter.getItem(i).equals(getString(R.string.type_strokeplay_eighteen)))
                    mChosenType = "STP-18";
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
    }

    /**
     * Only the practice label gives 0; every other label, including the qualifying label at
     * position 0, gives 1.
     */
    private void setupQualifyingSpinnerAdapter(String[] qualifyingTypes) {
        qualifyingSpinnerAdapter.addItems(qualifyingTypes);
        qualifyingSpinner.setAdapter(qualifyingSpinnerAdapter);

        mQualifying = 0;

        qualifyingSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                if (qualifyingSpinnerAdapter.getItem(i).equals(getString(R.string.practice_card)))
                    mQualifying = 0;
                else
                    mQualifying = 1;
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
    }

    /**
     * The caller must pass a non-empty list, because the first tee is read at once to choose the
     * default; onMemberLoaded checks the size before calling.
     */
    private void setupCourseTeeSpinnerAdapter(final List<CourseTee> courseTeeList, boolean noGender) {
        courseTeeSpinnerAdapter.addItems(courseTeeList, noGender);
        teeSpinner.setAdapter(courseTeeSpinnerAdapter);

        // Selects the first tee by its id and sets it as chosen, so mChosenCourseTee is set before
        // the user touches the spinner.
        teeSpinner.setSelection(courseTeeSpinnerAdapter.getProPositionById(courseTeeList.get(0).getId()));
        mChosenCourseTee = courseTeeSpinnerAdapter.getProById(courseTeeList.get(0).getId());

        teeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(android.widget.AdapterView<?> adapterView, View view, int position, long id) {
                // Each new selection also saves the tee to preferences, so other screens that read
                // it see the same tee.
                mChosenCourseTee = courseTeeSpinnerAdapter.getItem(position);
                PreferencesHelper.getInstance(CreateScoreCardActivity.this).saveCourseTee(mChosenCourseTee);
            }

            @Override
            public void onNothingSelected(android.widget.AdapterView<?> adapterView) {
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.createscorecard_enter_score:
                // Scores can only be entered for a round that has already started: a future time
                // shows an error dialog and nothing else changes.
                if (mChosenDateTime.isBeforeNow()) {
                    // First tap: a hidden overview means scoring has not started, so this switches
                    // to the overview, locks the setup fields and opens the hole entry screen.
                    if (scoreCardBottomLayout.getVisibility() == View.GONE) {
                        scoreCardBottomLayout.setVisibility(View.VISIBLE);
                        toggleCardView.setImageResource(R.drawable.ic_plus_black_24dp);
                        scoreCardUpperLayout.setVisibility(View.GONE);
                        scoreCardPlayer.setVisibility(View.GONE);
                        scoreCardMarker.setVisibility(View.GONE);
                        // Fields are locked before scoring starts, so the tee, type and time used
                        // in generateScoreCard cannot change after holes are entered.
                        disableFields();

                        TextView markerName = (TextView) findViewById(R.id.score_card_marker_row).findViewById(R.id.edit_firstname_title);

                        // An empty marker field shows the default marker label; otherwise the name
                        // is shown and saved to preferences for the hole entry screen.
                        if (markerET.getText().toString().equals("")) {
                            markerName.setText(getString(R.string.marker));
                        } else {
                            markerName.setText(markerET.getText().toString());
                            PreferencesHelper.getInstance(getApplicationContext()).saveMarkerName(markerET.getText().toString());
                        }

                        Intent i = new Intent(this, ChangeScoreActivity.class);
                        startActivity(i);
                    } else {
                        // Overview is shown
                        Map<Integer, ScoreHole> scoreHoles = PreferencesHelper.getInstance(this).getScrorecard();
                        // Later taps: the card is offered for saving only once a hole entry is
                        // stored for every hole; otherwise the hole entry screen opens again.
                        if (mCourse.getCourseHoles().size() == 9) {
                            //9 holes scorecard
                            if (scoreHoles.size() == 9) {
                                Utils.showDialog(this, getString(R.string.save_scorecard), getString(R.string.confirm_save_scorecard), getString(R.string.yes), getString(R.string.no), new MaterialDialog.ButtonCallback() {
                                    @Override
                                    public void onPositive(MaterialDialog dialog) {
                                        super.onPositive(dialog);
                                        // The card is built only after the user confirms, so it
                                        // uses the stored holes and totals as they are at that
                                        // moment.
                                        ScoreCard scorecard = generateScoreCard();
                                        sendScoreCard(scorecard);
                                    }
                                });
                            } else {
                                Intent i = new Intent(this, ChangeScoreActivity.class);
                                startActivity(i);
                            }
                        } else {
                            //18 holes scorecard
                            if (scoreHoles.size() == 18) {
                                Utils.showDialog(this, getString(R.string.save_scorecard), getString(R.string.confirm_save_scorecard), getString(R.string.yes), getString(R.string.no), new MaterialDialog.ButtonCallback() {
                                    @Override
                                    public void onPositive(MaterialDialog dialog) {
                                        super.onPositive(dialog);
                                        ScoreCard scorecard = generateScoreCard();
                                        sendScoreCard(scorecard);
                                    }
                                });
                            } else {
                                Intent i = new Intent(this, ChangeScoreActivity.class);
                                startActivity(i);
                            }
                        }
                    }
                } else {
                    showDialog(getString(R.string.scorecard), getString(R.string.scorecard_future_error));
                }
                break;

            case R.id.createscorecard_date:
                SublimePickerFragment pickerFrag = new SublimePickerFragment();
                pickerFrag.setCallback(this);
                // Options
                Pair<Boolean, SublimeOptions> optionsPair1 = getOptionsDatePicker(false, mChosenDateTime.getHourOfDay(), mChosenDateTime.getMinuteOfHour(), mChosenDateTime.getYear(), mChosenDateTime.getMonthOfYear() - 1, mChosenDateTime.getDayOfMonth(), false);
                Bundle bundle = new Bundle();
                bundle.putParcelable("SUBLIME_OPTIONS", optionsPair1.second);
                pickerFrag.setArguments(bundle);
                pickerFrag.setStyle(SublimePickerFragment.STYLE_NO_TITLE, 0);

                pickerFrag.show(getSupportFragmentManager(), "SUBLIME_PICKER");
                break;

            case R.id.createscorecard_time:
                SublimePickerFragment timepickerFrag = new SublimePickerFragment();
                timepickerFrag.setCallback(this);
                // Options
                Pair<Boolean, SublimeOptions> optionsPair2 = getOptionsDatePicker(true, mChosenDateTime.getHourOfDay(), mChosenDateTime.getMinuteOfHour(), mChosenDateTime.getYear(), mChosenDateTime.getMonthOfYear() - 1, mChosenDateTime.getDayOfMonth(), true);
                Bundle timeBundle = new Bundle();
                timeBundle.putParcelable("SUBLIME_OPTIONS", optionsPair2.second);
                timepickerFrag.setArguments(timeBundle);
                timepickerFrag.setStyle(SublimePickerFragment.STYLE_NO_TITLE, 0);

                timepickerFrag.show(getSupportFragmentManager(), "SUBLIME_PICKER");
                break;
            case R.id.createscorecard_qualifying:
                // Single-choice dialog with nothing preselected (-1); the chosen index is written
                // straight into mQualifying, so the array order sets the stored value.
                new MaterialDialog.Builder(CreateScoreCardActivity.this)
                        .title(R.string.qualifying)
                        .items(R.array.qualifying_choices)
                        .itemsCallbackSingleChoice(
                                -1,
                                new MaterialDialog.ListCallbackSingleChoice() {
                                    @Override
                                    public boolean onSelection(MaterialDialog dialog, View view, int which, CharSequence text) {
                                        mQualifying = which;
                                        return true;
                                    }
                                })
                        .positiveText(R.string.done)
                        .show();
                break;

            case R.id.scorecard_toggle_view:
                // Collapses or expands the upper setup section and swaps the icon: minus while it
                // is shown, plus while it is hidden.
                if (scoreCardUpperLayout.getVisibility() == View.VISIBLE) {
                    toggleCardView.setImageResource(R.drawable.ic_plus_black_24dp);
                    scoreCardUpperLayout.setVisibility(View.GONE);
                } else {
                    scoreCardUpperLayout.setVisibility(View.VISIBLE);
                    toggleCardView.setImageResource(R.drawable.ic_minus_black_24dp);
                }
                break;

            default:
                break;
        }
    }

    /**
     * Builds picker options with both date and time pages enabled; showTime only picks which page
     * opens first.
     */
    Pair<Boolean, SublimeOptions> getOptionsDatePicker(boolean showTime, int defaultHour, int defaultMinute, int defaultYear, int defaultMonthOfYEar, int defaultDayOfMonth, boolean show24HOurs) {
        SublimeOptions options = new SublimeOptions();
        int displayOptions = 0;
        displayOptions |= SublimeOptions.ACTIVATE_DATE_PICKER;
        displayOptions |= SublimeOptions.ACTIVATE_TIME_PICKER;

        if (showTime) {
            options.setPickerToShow(SublimeOptions.Picker.TIME_PICKER);
        } else {
            options.setPickerToShow(SublimeOptions.Picker.DATE_PICKER);
        }

        options.setTimeParams(defaultHour, defaultMinute, show24HOurs);
        options.setDateParams(defaultYear, defaultMonthOfYEar, defaultDayOfMonth);
        options.setDisplayOptions(displayOptions);

        // The Boolean reports whether any display flag was set; callers here use only the options
        // half of the pair.
        return new Pair<Boolean, SublimeOptions>(
                displayOptions != 0
                        ? Boolean.TRUE : Boolean.FALSE, options);
    }

    @Override
    public void onCancelled() {
    }

    @Override
    public void onDateTimeRecurrenceSet(int year, int monthOfYear, int dayOfMonth, int hourOfDay, int minute, SublimeRecurrencePicker.RecurrenceOption recurrenceOption, String recurrenceRule, int requestCode) {
        // Adds one to the month to turn the picker's zero-based month back into Joda's 1-based
        // month, and sets seconds and milliseconds to 0.
        mChosenDateTime = new DateTime(year, (monthOfYear + 1), dayOfMonth, hourOfDay, minute, 0, 0);
        dateTV.setText(dateFormat.print(mChosenDateTime));
        timeTV.setText(timeFormat.print(mChosenDateTime));
        // Clears any error mark left on the time label, since a new time has just been chosen.
        timeTV.setError(null);
    }

    /**
     * Sums player and marker strokes, preferring the holes stored in preferences and falling back
     * to the saved card's scores when none are stored.
     */
    private void setTotalStrokes() {
        Map<Integer, ScoreHole> scoreHoles = PreferencesHelper.getInstance(this).getScrorecard();
        int totalPlayerStrokes = 0;
        int totalMarkerStrokes = 0;

        // Three stored holes with player strokes 4, 5 and 3 give 12; a null hole entry is skipped
        // rather than counted as zero.
        if (scoreHoles != null && scoreHoles.size() != 0) {
            Iterator it = scoreHoles.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry<Integer, ScoreHole> pair = (Map.Entry) it.next();
                ScoreHole sh = (ScoreHole) pair.getValue();
                if (sh != null) {
                    totalPlayerStrokes += sh.getPlayerStroke();
                    totalMarkerStrokes += sh.getMarkerScore();
                }
            }
        } else if (mScorecard != null) {
            for (Score score : mScorecard.getScores()) {
                totalPlayerStrokes += score.getStroke();
                totalMarkerStrokes += score.getMarkerStroke();
            }
        }

        View playerRow = (View) findViewById(R.id.score_card_player_row);
        TextView playerStrokes = (TextView) playerRow.findViewById(R.id.title_row_2);
        playerStrokes.setText(String.valueOf(totalPlayerStrokes));
        // The sums are kept in fields as well as shown, because generateScoreCard sends these
        // cached values.
        mPlayerStrokes = totalPlayerStrokes;

        View markerRow = (View) findViewById(R.id.score_card_marker_row);
        TextView markerStrokes = (TextView) markerRow.findViewById(R.id.title_row_2);
        markerStrokes.setText(String.valueOf(totalMarkerStrokes));
        mMarkerStrokes = totalMarkerStrokes;
    }

    /**
     * Fills the player's score total from the same two sources as setTotalStrokes, with a fixed 18
     * added under the conditions below.
     */
    private void setTotalScore() {
        Map<Integer, ScoreHole> scoreHoles = PreferencesHelper.getInstance(this).getScrorecard();
        int totalPlayerScores = 0;

        if (scoreHoles != null && scoreHoles.size() != 0) {
            // With stored holes, 18 is added only for a 9-hole course, as for a saved card below.
            if (mCourse != null && mCourse.getCourseHoles().size() == 9) {
                totalPlayerScores += 18;
            }

            Iterator it = scoreHoles.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry<Integer, ScoreHole> pair = (Map.Entry) it.next();
                ScoreHole sh = (ScoreHole) pair.getValue();
                if (sh != null) {
                    totalPlayerScores += sh.getPlayerScore();
                }
            }
        } else if (mScorecard != null) {
            // For a saved card, 18 is added only when it holds exactly 9 scores; nine scores of 2
            // each show 36, while 18 scores are summed with nothing added.
            if (mScorecard.getScores().size() == 9)
                totalPlayerScores += 18;

            for (Score score : mScorecard.getScores()) {
                totalPlayerScores += score.getScore();
            }
        }

        View playerRow = (View) findViewById(R.id.score_card_player_row);
        TextView playerStrokes = (TextView) playerRow.findViewById(R.id.title_row_3);
        playerStrokes.setText(String.valueOf(totalPlayerScores));
    }

    /**
     * Handicap strings are parsed as doubles, so both must hold numbers; the difference is old
     * minus new.
     */
    private void setHandicap() {
        Double progress = Double.parseDouble(mScorecard.getOldHandicap()) - Double.parseDouble(mScorecard.getNewHandicap());

        TextView handicapTitle = (TextView) findViewById(R.id.title_row_4);
        handicapTitle.setText(getString(R.string.handicap));

        View playerRow = (View) findViewById(R.id.score_card_player_row);
        TextView oldHandicap = (TextView) playerRow.findViewById(R.id.edit_old_h_title);
        oldHandicap.setText(getString(R.string.old_handicap) + " " + mScorecard.getOldHandicap());
        TextView newHandicap = (TextView) playerRow.findViewById(R.id.edit_new_h_title);
        newHandicap.setText(getString(R.string.new_handicap) + " " + mScorecard.getNewHandicap());

        // A positive difference (new lower than old) colours the new value green; zero or negative
        // colours it red, for example 18.4 to 17.9 gives 0.5 and green, and equal values give red.
        if (progress <= 0.0) {
            newHandicap.setTextColor(getResources().getColor(R.color.progressie_red));
        } else {
            newHandicap.setTextColor(getResources().getColor(R.color.progressie_green));
        }
    }

    /**
     * Sends the card asynchronously; on success the screen closes, and on error it stays open with
     * a dialog so the user can confirm and send again.
     */
    private void sendScoreCard(ScoreCard scorecard) {
        ApiManager.getInstance().sendScoreCard(scorecard, new ScoreCardCallback() {
            @Override
            public void onScoreCardsRetrived(List<ScoreCard> scorecardList) {

            }

            @Override
            public void onScoreCardSend() {
                Intent returnIntent = new Intent();
                setResult(RESULT_CANCELED, returnIntent);
                finish();
            }

            @Override
            public void onApiError(ApiError apiError) {
                Utils.showDialog(CreateScoreCardActivity.this, getString(R.string.warning), apiError.getMessage());
                // The error is also passed to checkUserPermission, which gets the application
                // context so it does not depend on this activity.
                Utils.checkUserPermission(apiError, getApplicationContext());
            }
        });
    }

    /**
     * Builds the upload model from the activity's fields and the stored holes; it expects a club
     * and course to be set and setTotalStrokes to have already run. Without a chosen tee the tee
     * fields stay unset.
     */
    private ScoreCard generateScoreCard() {
        ScoreCard scorecard = new ScoreCard();
        // A 9-hole course is sent as a course id; any other course id is sent as a combination id,
        // and the other id is set to null.
        if (mCourse.getCourseHoles().size() == 9) {
            scorecard.setCourseId(mCourse.getId());
            scorecard.setCourseCombinationId(null);
        } else {
            scorecard.setCourseId(null);
            scorecard.setCourseCombinationId(mCourse.getId());
        }
        scorecard.setId(null);
        scorecard.setCourseName(mCourse.getName());
        // Printed with the backend pattern so initLayoutFromScoreCard can parse it again when the
        // card is later shown.
        scorecard.setDate(backendDateFormat.print(mChosenDateTime));
        scorecard.setClubId(mClub.getId());
        scorecard.setQualifying(mQualifying);
        scorecard.setMarkerName(markerET.getText().toString());
        if (mChosenCourseTee != null)
            scorecard.setCourseTeeName(mChosenCourseTee.getName());
        scorecard.setIconImageUrl(mClub.getIconImageUrl());
        if (mChosenCourseTee != null)
            scorecard.setCourseTeeGender(mChosenCourseTee.getGender());
        scorecard.setTotalStrokesMarker(mMarkerStrokes);
        scorecard.setMemberName(mMemberName);
        if (mChosenCourseTee != null)
            scorecard.setCourseTeeId(mChosenCourseTee.getId());
        scorecard.setMemberId(mMemberId);
        scorecard.setTotalStrokes(mPlayerStrokes);
        scorecard.setMemberCode(mMemberCode);
        scorecard.setClubName(mClub.getName());
        scorecard.setType(mChosenType);

        List<Score> scoreList = new ArrayList<Score>();
        Map<Integer, ScoreHole> scoreHoles = PreferencesHelper.getInstance(this).getScrorecard();
        // Each stored hole becomes one Score in map iteration order; with no stored holes an empty
        // list is sent.
        if (scoreHoles != null && scoreHoles.size() != 0) {
            Iterator it = scoreHoles.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry<Integer, ScoreHole> pair = (Map.Entry) it.next();
                ScoreHole sh = (ScoreHole) pair.getValue();
                Score score = new Score();
                score.setHoleNr(sh.getHoleNr());
                score.setPutts(sh.getPutts());
                score.setBunker(sh.getBunker());
                score.setPenalty(sh.getStrafslag());

                score.setMarkerStroke(sh.getMarkerScore());
                score.setPar(sh.getPar());
                score.setStroke(sh.getPlayerStroke());
                score.setScore(sh.getPlayerScore());

                // In the four yes/no stats, a stored value of 2 is sent as null and any other
                // value is sent unchanged, for example gir 2 becomes null while 1 stays 1.
                if (sh.getFairway() == 2)
                    score.setFairway(null);
                else
                    score.setFairway(sh.getFairway());

                if (sh.getGir() == 2)
                    score.setGir(null);
                else
                    score.setGir(sh.getGir());

                if (sh.getUpDown() == 2)
                    score.setUpDown(null);
                else
                    score.setUpDown(sh.getUpDown());

                if (sh.getSandStub() == 2)
                    score.setSandSave(null);
                else
                    score.setSandSave(sh.getSandStub());

                scoreList.add(score);
            }
        }
        scorecard.setScores(scoreList);
        return scorecard;
    }

    /**
     * Creates a new adapter with the two score pages each time it runs, replacing the one made
     * earlier, so the pager is rebuilt on every resume.
     */
    private void initScorePager() {
        ViewPager scorePager = (ViewPager) findViewById(R.id.score_viewpager);
        mScoreAdapter = new FragmentAdapter(getSupportFragmentManager());
        mScoreAdapter.addFragment(ScorePageFragment.newInstance(), "ScorePageFragment");
        mScoreAdapter.addFragment(ScoreDetailPageFragment.newInstance(), "ScoreDetailPageFragmnet");
        scorePager.setAdapter(mScoreAdapter);
    }

    // CALLBACKS
    @Override
    public void onMemberLoaded(Membership membership) {
        mMemberName = membership.getPersonalInfo().getFullName();
        mMemberId = membership.getId();
        mMemberCode = membership.getMemberCode();
        TextView playerName = (TextView) findViewById(R.id.score_card_player_row).findViewById(R.id.edit_firstname_title);

        TextView playerTV = (TextView) findViewById(R.id.createscorecard_player);
        String memberName = membership.getPersonalInfo().getFirstName();
        if (memberName != null) {
            playerTV.setText(memberName);
            playerName.setText(memberName);
        } else
            playerName.setText(getString(R.string.name));

        // Tees are filtered to the member's gender when one is known; with no gender set all tees
        // are offered and the adapter is told to ignore gender.
        if (mCourse != null) {
            List<CourseTee> courseTees = new ArrayList<CourseTee>();
            if (mCourse.getCourseTees().size() > 0) {

                if (membership.getPersonalInfo().getGender() != null && !membership.getPersonalInfo().getGender().equals("")) {
                    for (CourseTee courseTee : mCourse.getCourseTees()) {
                        if (courseTee.getGender().equals(membership.getPersonalInfo().getGender())) {
                            courseTees.add(courseTee);
                        }
                    }
                    // When no tee matches the member's gender, the spinner gets no adapter and
                    // mChosenCourseTee stays unset.
                    if (courseTees.size() != 0)
                        setupCourseTeeSpinnerAdapter(courseTees, false);
                } else {
                    courseTees.addAll(mCourse.getCourseTees());
                    if (courseTees.size() != 0)
                        setupCourseTeeSpinnerAdapter(courseTees, true);
                }
            }
        }
    }

    @Override
    public void onMemberNotFound() {

    }

    /**
     * Shared by view mode and the first enter tap, it disables every setup input so the card's
     * fields cannot change.
     */
    private void disableFields() {
        //Disable item interaction
        dateTV.setEnabled(false);
        timeTV.setEnabled(false);
        courseTV.setEnabled(false);
        typeSpinner.setEnabled(false);

        playerTV.setEnabled(false);
        markerET.setEnabled(false);
        teeSpinner.setEnabled(false);
        qualifyingSpinner.setEnabled(false);
    }

    /**
     * Dismisses the progress dialog only if one exists, so calling it with no dialog is a no-op.
     */
    @Override
    public void hideProgress() {
        if (progress != null) {
            progress.dismiss();
        }
    }
}
