/*
 * Shows one hole of a golf scorecard and lets the user edit it. The page is built either from a
 * CourseHole, for a hole with no stored score, or from a ScoreHole holding stored values. Plus and
 * minus rows keep counts for player strokes, marker strokes, putts, bunker and strafslag. Four
 * green/red checkbox pairs each keep a three-way value. Every change to the player stroke count
 * sends a score request whose result lands in mPlayerScore. On each pause saveData builds a fresh
 * ScoreHole from the page and writes it into the scorecard stored through PreferencesHelper, keyed
 * by hole number. onCreate must have set the hole and the course before onViewCreated reads them.
 */
package com.eldevio.anwb_birdy.ui.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.eldevio.anwb_birdy.api.ApiManager;
import com.eldevio.anwb_birdy.api.callbacks.ScoreCallback;
import com.eldevio.anwb_birdy.api.exceptions.ApiError;
import com.eldevio.anwb_birdy.api.models.ScoreHole;
import com.eldevio.anwb_birdy.api.models.course.Course;
import com.eldevio.anwb_birdy.api.models.course.CourseHole;
import com.eldevio.anwb_birdy.api.models.course.CourseTee;
import com.eldevio.anwb_birdy.api.models.user.Membership;
import com.eldevio.anwb_birdy.db.DatabaseController;
import com.eldevio.anwb_birdy.db.callbacks.DbMemberLoadingCallback;
import com.eldevio.anwb_birdy.helpers.PreferencesHelper;
import com.eldevio.anwb_birdy.utils.Utils;
import com.eldevio.golfy.R;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SetScorePageFragment extends Fragment implements DbMemberLoadingCallback{

    /**
     * Both keys serve the creation arguments and the saved instance state, so getFromBundle reads
     * either kind of bundle the same way.
     */
    private static final String ARG_SCOREHOLE = "ARG_SCOREHOLE";
    private static final String ARG_COURSEHOLE = "ARG_COURSEHOLE";
    /**
     * Only one of these two is set, depending on which newInstance built the fragment. initLayout
     * treats a non-null mCourseHole as a new hole and otherwise reads mScoreHole, so at least one
     * of them must be present.
     */
    private ScoreHole mScoreHole;
    private CourseHole mCourseHole;
    private TextView scoreTitleTV;
    private TextView scoreSubTitleTV;
    private TextView playerNameTV;
    private TextView markerNameTV;
    private TextView playerStrokeTV;
    private TextView markerStrokeTV;
    private TextView putsTV;
    private TextView bunkerTV;
    private TextView strafslagTV;
    /**
     * Scratch values used only inside the click listeners. Each click parses the count back from
     * its TextView, so the shown text, not these fields, holds the current count.
     */
    private int playerCounter;
    private int markerCounter;
    private int putsCounter;
    private int bunkerCounter;
    private int strafslagCounter;
    /**
     * Counts that saveData stores. They stay 0 for a new hole until a button is pressed, and a
     * stored hole overwrites them in initLayout.
     */
    private int mPlayerStroke = 0;
    private int mMarkerStroke = 0;
    private int mPuts = 0;
    private int mBunker = 0;
    private int mStrafslag = 0;
    /**
     * Each pair value is 1 when green is checked, 0 when red is checked and 2 when neither is. A
     * new hole starts with all four at 2.
     */
    private int mFairway = 2;
    private int mGir = 2;
    private int mUpAndDown = 2;
    private int mSandAndStub = 2;
    private int mHoleNr;
    private int mPar;
    private int mStrokeIndex;
    /**
     * Filled in asynchronously by the score request. Until a response arrives it keeps its
     * previous value (0 for a new hole, the stored score for a stored one), and saveData stores
     * whatever value is current at that moment.
     */
    private int mPlayerScore;
    /**
     * Both are read from preferences once, in onCreate. A null tee turns off every score request.
     */
    private Course mCourse;
    private CourseTee mCourseTee;

    public SetScorePageFragment() {
        //  Required empty public constructor
    }

    /**
     * Builds a page for a hole with no stored score: player strokes start at par and every other
     * count starts at zero.
     */
    public static SetScorePageFragment newInstance(CourseHole courseHole) {
        SetScorePageFragment fragment = new SetScorePageFragment();
        Bundle args = new Bundle();
        args.putParcelable(ARG_COURSEHOLE, courseHole);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Builds a page for a hole that already has a stored score; initLayout copies each stored
     * value onto the page.
     */
    public static SetScorePageFragment newInstance(ScoreHole scoreHole) {
        SetScorePageFragment fragment = new SetScorePageFragment();
        Bundle args = new Bundle();
        args.putParcelable(ARG_SCOREHOLE, scoreHole);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        Bundle bundle = getArguments();
        if(bundle != null) {
            getFromBundle(bundle);
        }

        // Later changes to the stored course or tee do not reach this page, because it reads them
        // only here.
        mCourse = PreferencesHelper.getInstance(getActivity()).getCourse();
        mCourseTee = PreferencesHelper.getInstance(getActivity()).getCourseTee();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Neither hole field is changed after it is read from a bundle, so a restored state holds
        // the same holes the arguments held.
        if (savedInstanceState != null) {
            getFromBundle(savedInstanceState);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Bundle.getParcelable gives null for a key that was never put, so the hole that was not
        // supplied stays null after a restore.
        outState.putParcelable(ARG_SCOREHOLE, mScoreHole);
        outState.putParcelable(ARG_COURSEHOLE, mCourseHole);
    }

    private void getFromBundle(Bundle bundle) {
        mScoreHole = bundle.getParcelable(ARG_SCOREHOLE);
        mCourseHole = bundle.getParcelable(ARG_COURSEHOLE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_set_score_page, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // initLayout must run first, because it copies the stored fairway, gir, up-down and
        // sand-stub values that initCheckboxLayout uses to check the boxes.
        initLayout(view);
        initCheckboxLayout(view, R.id.checkbox_fairway);
        initCheckboxLayout(view, R.id.checkbox_gir);
        initCheckboxLayout(view, R.id.checkbox_up_down);
        initCheckboxLayout(view, R.id.checkbox_sand_stub);
        // Loads the member asynchronously. The name reaches the page later through onMemberLoaded.
        getMember();
        // Uses mHoleNr and mPlayerStroke as set by initLayout. For a new hole initLayout has
        // already sent the same request, so two requests go out with equal values.
        getPlayerScore();
    }

    private void getMember() {
        // Passes this fragment as the callback, so the result comes back through onMemberLoaded or
        // onMemberNotFound.
        DatabaseController.getInstance(getActivity()).getCurrentMembership(SetScorePageFragment.this);
    }

    private void initLayout(View view) {
        scoreTitleTV = (TextView) view.findViewById(R.id.set_score_title);
        scoreSubTitleTV = (TextView) view.findViewById(R.id.set_score_sub_title);
        playerNameTV = (TextView) view.findViewById(R.id.set_score_player);
        markerNameTV = (TextView) view.findViewById(R.id.set_score_marker);
        // A new hole takes only its number, par and stroke index. Every count and checkbox value
        // keeps its field default.
        if (mCourseHole != null) {
            mHoleNr = mCourseHole.getHoleNr();
            mPar = mCourseHole.getPar();
            mStrokeIndex = mCourseHole.getStrokeIndex();
        } else {
            // A stored hole's getMarkerScore value becomes the marker stroke count that the marker
            // row shows.
            mPlayerStroke = mScoreHole.getPlayerStroke();
            mPlayerScore = mScoreHole.getPlayerScore();
            mMarkerStroke = mScoreHole.getMarkerScore();
            mPuts = mScoreHole.getPutts();
            mBunker = mScoreHole.getBunker();
            mStrafslag = mScoreHole.getStrafslag();
            mFairway = mScoreHole.getFairway();
            mGir = mScoreHole.getGir();
            mUpAndDown = mScoreHole.getUpDown();
            mSandAndStub = mScoreHole.getSandStub();
            mHoleNr = mScoreHole.getHoleNr();
            mPar = mScoreHole.getPar();
            mStrokeIndex = mScoreHole.getStrokeIndex();
        }

        //set title's
        scoreTitleTV.setText(getString(R.string.hole) + " " + mHoleNr);
        // For par 4 and stroke index 7 this shows "par: 4, stroke index:7".
        scoreSubTitleTV.setText("par: " + mPar + ", stroke index:" + mStrokeIndex);
        // With no stored marker name the row shows the generic marker string.
        String markerName = PreferencesHelper.getInstance(getActivity().getApplicationContext()).getMarkerName();
        if (markerName != null) {
            markerNameTV.setText(markerName);
        } else {
            markerNameTV.setText(getString(R.string.marker));
        }
        //set stroke and scores for playe
        View playerView = view.findViewById(R.id.player_plus_min);
        // Each counter row uses the same layout parts, min_button, plus_button and
        // score_card_score, so every lookup is made inside its own row view.
        ImageView playerMinBtnIV = (ImageView) playerView.findViewById(R.id.min_button);
        ImageView playerPlusBtnIV = (ImageView) playerView.findViewById(R.id.plus_button);
        playerStrokeTV = (TextView) playerView.findViewById(R.id.score_card_score);
        playerMinBtnIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The minus button does nothing when the count is already 0, so no count shown
                // here can drop below zero.
                if (Integer.parseInt(playerStrokeTV.getText().toString()) > 0) {
                    playerCounter = Integer.parseInt(playerStrokeTV.getText().toString());
                    playerCounter--;
                    playerStrokeTV.setText(String.valueOf(playerCounter));
                    // mPlayerStroke is reparsed from the text just set, so it always matches the
                    // shown count before the request is sent.
                    mPlayerStroke = Integer.parseInt(playerStrokeTV.getText().toString());
                    // Each click sends its own request, and whichever response is handled last
                    // decides mPlayerScore.
                    getPlayerScore();
                }
            }
        });

        playerPlusBtnIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The plus button has no upper limit. For example, "4" becomes 5 and a score is
                // requested for 5 strokes.
                playerCounter = Integer.parseInt(playerStrokeTV.getText().toString());
                playerCounter++;
                playerStrokeTV.setText(String.valueOf(playerCounter));
                mPlayerStroke = Integer.parseInt(playerStrokeTV.getText().toString());
                getPlayerScore();
            }
        });

        //set stroke and scores for Marker
        View markerView = view.findViewById(R.id.marker_plus_min);
        ImageView markerMinBtnIV = (ImageView) markerView.findViewById(R.id.min_button);
        ImageView markerPlusBtnIV = (ImageView) markerView.findViewById(R.id.plus_button);
        markerStrokeTV = (TextView) markerView.findViewById(R.id.score_card_score);

        // The marker counter follows the same rule of never going below zero, but its changes send
        // no score request.
        markerMinBtnIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (Integer.parseInt(markerStrokeTV.getText().toString()) > 0) {
                    markerCounter = Integer.parseInt(markerStrokeTV.getText().toString());
                    markerCounter--;
                    markerStrokeTV.setText(String.valueOf(markerCounter));
                    mMarkerStroke = Integer.parseInt(markerStrokeTV.getText().toString());
                }
            }
        });

        markerPlusBtnIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                markerCounter = Integer.parseInt(markerStrokeTV.getText().toString());
                markerCounter++;
                markerStrokeTV.setText(String.valueOf(markerCounter));
                mMarkerStroke = Integer.parseInt(markerStrokeTV.getText().toString());
            }
        });

        //set stroke and scores for Puts
        View putsView = view.findViewById(R.id.puts_plus_min);
        ImageView putsMinBtnIV = (ImageView) putsView.findViewById(R.id.min_button);
        ImageView putsPlusBtnIV = (ImageView) putsView.findViewById(R.id.plus_button);
        putsTV = (TextView) putsView.findViewById(R.id.score_card_score);

        // The putts, bunker and strafslag rows repeat the marker pattern. Each keeps its own field
        // equal to the text shown after every click.
        putsMinBtnIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (Integer.parseInt(putsTV.getText().toString()) > 0) {
                    putsCounter = Integer.parseInt(putsTV.getText().toString());
                    putsCounter--;
                    putsTV.setText(String.valueOf(putsCounter));
                    mPuts = Integer.parseInt(putsTV.getText().toString());
                }
            }
        });

        putsPlusBtnIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                putsCounter = Integer.parseInt(putsTV.getText().toString());
                putsCounter++;
                putsTV.setText(String.valueOf(putsCounter));
                mPuts = Integer.parseInt(putsTV.getText().toString());
            }
        });

        //set stroke and scores for Bunker
        View bunkerView = view.findViewById(R.id.bunker_plus_min);
        ImageView bunkerMinBtnIV = (ImageView) bunkerView.findViewById(R.id.min_button);
        ImageView bunkerPlusBtnIV = (ImageView) bunkerView.findViewById(R.id.plus_button);
        bunkerTV = (TextView) bunkerView.findViewById(R.id.score_card_score);

        bunkerMinBtnIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (Integer.parseInt(bunkerTV.getText().toString()) > 0) {
                    bunkerCounter = Integer.parseInt(bunkerTV.getText().toString());
                    bunkerCounter--;
                    bunkerTV.setText(String.valueOf(bunkerCounter));
                    mBunker = Integer.parseInt(bunkerTV.getText().toString());
                }
            }
        });
        bunkerPlusBtnIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bunkerCounter = Integer.parseInt(bunkerTV.getText().toString());
                bunkerCounter++;
                bunkerTV.setText(String.valueOf(bunkerCounter));
                mBunker = Integer.parseInt(bunkerTV.getText().toString());
            }
        });

        //set stroke and scores for Strafslag
        View strafslagView = view.findViewById(R.id.strafslag_plus_min);
        ImageView strafslagMinBtnIV = (ImageView) strafslagView.findViewById(R.id.min_button);
        ImageView strafslagPlusBtnIV = (ImageView) strafslagView.findViewById(R.id.plus_button);
        strafslagTV = (TextView) strafslagView.findViewById(R.id.score_card_score);

        strafslagMinBtnIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (Integer.parseInt(strafslagTV.getText().toString()) > 0) {
                    strafslagCounter = Integer.parseInt(strafslagTV.getText().toString());
                    strafslagCounter--;
                    strafslagTV.setText(String.valueOf(strafslagCounter));
                    mStrafslag = Integer.parseInt(strafslagTV.getText().toString());
                }
            }
        });
        strafslagPlusBtnIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                strafslagCounter = Integer.parseInt(strafslagTV.getText().toString());
                strafslagCounter++;
                strafslagTV.setText(String.valueOf(strafslagCounter));
                mStrafslag = Integer.parseInt(strafslagTV.getText().toString());
            }
        });

        // A new hole starts the player at par and asks for that score at once; for example, par 4
        // shows "4" and requests the score for 4 strokes. A stored hole shows its stored stroke
        // count, and mPlayerStroke already holds that value.
        if (mCourseHole != null) {
            playerStrokeTV.setText(String.valueOf(mPar));
            mPlayerStroke = mPar;
            getPlayerScore();
        } else {
            playerStrokeTV.setText(String.valueOf(mScoreHole.getPlayerStroke()));
        }
        // These rows show the field values, which are all zero for a new hole and the stored
        // counts for a stored one.
        markerStrokeTV.setText(String.valueOf(mMarkerStroke));
        putsTV.setText(String.valueOf(mPuts));
        bunkerTV.setText(String.valueOf(mBunker));
        strafslagTV.setText(String.valueOf(mStrafslag));
    }

    /**
     * Sets up one green/red pair inside the include with the given id and links it to the matching
     * three-way field. The same ids used in the switch and in the listeners choose which field
     * each pair changes.
     */
    private void initCheckboxLayout(View view, final int checkboxId) {
        View fairwayView = view.findViewById(checkboxId);
        final CheckBox checkboxGreen = (CheckBox) fairwayView.findViewById(R.id.checkbox_green);
        final CheckBox checkboxRed = (CheckBox) fairwayView.findViewById(R.id.checkbox_red);

        // Preselects from the field: 1 checks green, 0 checks red, and 2 leaves both unchecked.
        switch (checkboxId) {
            case R.id.checkbox_fairway:
                if (mFairway == 1) {
                    checkboxGreen.setChecked(true);
                }
                if (mFairway == 0) {
                    checkboxRed.setChecked(true);
                }
                break;
            case R.id.checkbox_gir:
                if (mGir == 1) {
                    checkboxGreen.setChecked(true);
                }
                if (mGir == 0) {
                    checkboxRed.setChecked(true);
                }
                break;
            case R.id.checkbox_up_down:
                if (mUpAndDown == 1) {
                    checkboxGreen.setChecked(true);
                }
                if (mUpAndDown == 0) {
                    checkboxRed.setChecked(true);
                }
                break;
            case R.id.checkbox_sand_stub:
                if (mSandAndStub == 1) {
                    checkboxGreen.setChecked(true);
                }
                if (mSandAndStub == 0) {
                    checkboxRed.setChecked(true);
                }
                break;
        }

        // A click on green always clears red, so at most one box of a pair is checked. Checking
        // green stores 1, and unchecking it stores 2. For example, green then red leaves red
        // checked and the value at 0.
        checkboxGreen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkboxRed.setChecked(false);
                if (checkboxGreen.isChecked()) {
                    if (checkboxId == R.id.checkbox_fairway) {
                        mFairway = 1;
                    }
                    if (checkboxId == R.id.checkbox_gir) {
                        mGir = 1;
                    }
                    if (checkboxId == R.id.checkbox_up_down) {
                        mUpAndDown = 1;
                    }
                    if (checkboxId == R.id.checkbox_sand_stub) {
                        mSandAndStub = 1;
                    }
                    checkboxRed.setEnabled(true);
                } else {
                    if (checkboxId == R.id.checkbox_fairway) {
                        mFairway = 2;
                    }
                    if (checkboxId == R.id.checkbox_gir) {
                        mGir = 2;
                    }
                    if (checkboxId == R.id.checkbox_up_down) {
                        mUpAndDown = 2;
                    }
                    if (checkboxId == R.id.checkbox_sand_stub) {
                        mSandAndStub = 2;
                    }
                    checkboxRed.setEnabled(true);
                }
            }
        });

        // Mirrors the green listener: red clears green, stores 0 when checked and stores 2 when
        // unchecked.
        checkboxRed.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkboxGreen.setChecked(false);
                if (checkboxRed.isChecked()) {
                    if (checkboxId == R.id.checkbox_fairway) {
                        mFairway = 0;
                    }
                    if (checkboxId == R.id.checkbox_gir) {
                        mGir = 0;
                    }
                    if (checkboxId == R.id.checkbox_up_down) {
                        mUpAndDown = 0;
                    }
                    if (checkboxId == R.id.checkbox_sand_stub) {
                        mSandAndStub = 0;
                    }
                    checkboxGreen.setEnabled(true);
                } else {
                    if (checkboxId == R.id.checkbox_fairway) {
                        mFairway = 2;
                    }
                    if (checkboxId == R.id.checkbox_gir) {
                        mGir = 2;
                    }
                    if (checkboxId == R.id.checkbox_up_down) {
                        mUpAndDown = 2;
                    }
                    if (checkboxId == R.id.checkbox_sand_stub) {
                        mSandAndStub = 2;
                    }
                    checkboxGreen.setEnabled(true);
                }
            }
        });
    }

    /**
     * The local ScoreHole hides the field of the same name, so each save builds a new object and
     * the field is left untouched. Player and marker strokes are parsed from their TextViews, so
     * this needs the view created by onViewCreated. Saving the same hole again replaces its
     * earlier entry in the map.
     */
    public void saveData() {
        ScoreHole mScoreHole = new ScoreHole();
        mScoreHole.setHoleNr(mHoleNr);
        mScoreHole.setPlayerStroke(Integer.parseInt(playerStrokeTV.getText().toString()));
        mScoreHole.setMarkerScore(Integer.parseInt(markerStrokeTV.getText().toString()));
        mScoreHole.setPutts(mPuts);
        mScoreHole.setBunker(mBunker);
        mScoreHole.setStrafslag(mStrafslag);
        mScoreHole.setFairway(mFairway);
        mScoreHole.setGir(mGir);
        mScoreHole.setUpDown(mUpAndDown);
        mScoreHole.setSandStub(mSandAndStub);
        mScoreHole.setPar(mPar);
        mScoreHole.setStrokeIndex(mStrokeIndex);
        mScoreHole.setPlayerScore(mPlayerScore);
        // Reads the whole scorecard, puts this hole into it and writes the whole map back. Entries
        // for other hole numbers stay as they were.
        Map<Integer, ScoreHole> scoreHoleMap = PreferencesHelper.getInstance(getActivity()).getScrorecard();
        scoreHoleMap.put(mScoreHole.getHoleNr(), mScoreHole);
        PreferencesHelper.getInstance(getActivity()).saveScoreCard(scoreHoleMap);
    }


    @Override
    public void onPause() {
        // Saves on every pause, so leaving the page stores its current counts and mPlayerScore as
        // they stand at that moment.
        saveData();
        super.onPause();
    }

    @Override
    public void onMemberLoaded(Membership membership) {
        // Only the member's first name is shown in the player row.
        playerNameTV.setText(membership.getPersonalInfo().getFirstName());
    }

    /**
     * Without a member the player name keeps whatever the layout set.
     */
    @Override
    public void onMemberNotFound() {
    }

    /**
     * Requests the score for mPlayerStroke on mHoleNr. A course with exactly 9 holes uses the
     * single-course request; every other hole count uses the combination-course request. The
     * result arrives later and updates mPlayerScore, and the stored hole when the page has been
     * paused since. Without a tee no request is made.
     */
    private void getPlayerScore() {
        // Without a tee no request is made, so mPlayerScore keeps its initial or stored value.
        if (mCourseTee == null)
            return;
        // For example, a course with 9 holes goes to getScore, and one with 18 goes to
        // getScoreCombinationCourses. Both send the same course id, tee id, hole number and stroke
        // count.
        if (mCourse.getCourseHoles().size() == 9) {
            ApiManager.getInstance().getScore(mCourse.getId(), mCourseTee.getId(), mHoleNr, mPlayerStroke, new ScoreCallback() {
                @Override
                public void onScoreRecived(JSONObject score) {
                    try {
                        // If the response has no "score" integer, the exception is only printed
                        // and mPlayerScore keeps its previous value. A reply that comes after the
                        // page was paused, and so saved, is saved again with it.
                        mPlayerScore = score.getInt("score");
                        if (!isResumed()) saveData();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onApiError(ApiError apiError) {
                    // On an error the ApiError and the activity are passed to
                    // Utils.checkUserPermission, and mPlayerScore keeps its previous value.
                    Utils.checkUserPermission(apiError, getActivity());
                }
            });
        } else {
            ApiManager.getInstance().getScoreCombinationCourses(mCourse.getId(), mCourseTee.getId(), mHoleNr, mPlayerStroke, new ScoreCallback() {
                @Override
                public void onScoreRecived(JSONObject score) {
                    try {
                        mPlayerScore = score.getInt("score");
                        // Same handling as the single-course reply: a missing "score" is only
                        // printed, and a reply that arrives after a pause is saved again.
                        if (!isResumed()) saveData();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onApiError(ApiError apiError) {
                    // Errors are handled the same way as in the single-course request.
                    Utils.checkUserPermission(apiError, getActivity());
                }
            });
        }
    }
}
