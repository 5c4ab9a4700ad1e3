/*
 * Shows a golf scorecard as a table of up to 18 hole rows. onCreateView picks the data source: a
 * stored ScoreCard model if the preferences hold one, otherwise the stored map of ScoreHole
 * entries, otherwise the holes of the stored Course. Because of this, onCreate must have loaded
 * the course, tee and scorecard from PreferencesHelper before the view is built. Each fill routine
 * turns a hole number into a prebuilt row and divider through getTableRow and getDividerRow, makes
 * both visible and writes the columns. In the map and course paths the AHS column is filled later
 * by the asynchronous setAHS, and tapping a row opens ChangeScoreActivity for that hole.
 */
package com.eldevio.anwb_birdy.ui.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.eldevio.anwb_birdy.api.ApiManager;
import com.eldevio.anwb_birdy.api.callbacks.AHSCallback;
import com.eldevio.anwb_birdy.api.exceptions.ApiError;
import com.eldevio.anwb_birdy.api.models.ScoreHole;
import com.eldevio.anwb_birdy.api.models.StablefordStroke;
import com.eldevio.anwb_birdy.api.models.course.Course;
import com.eldevio.anwb_birdy.api.models.course.CourseHole;
import com.eldevio.anwb_birdy.api.models.course.CourseTee;
import com.eldevio.anwb_birdy.api.models.scorecard.Score;
import com.eldevio.anwb_birdy.api.models.scorecard.ScoreCard;
import com.eldevio.anwb_birdy.helpers.PreferencesHelper;
import com.eldevio.anwb_birdy.ui.activities.ChangeScoreActivity;
import com.eldevio.anwb_birdy.utils.Utils;
import com.eldevio.golfy.R;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Used to display a scorecard, can be used in two ways.
 * With a Scorecard object stored in the preferences, or
 * with the stored score holes / Course object otherwise.
 * For the layout we use TableLayout and go through each row,
 * depending on which hole should be displayed
 */
public class ScorePageFragment extends Fragment {
    /**
     * Course read from preferences and possibly null. It drives the course-hole fallback, supplies
     * the id for the AHS request, and its hole count chooses which AHS endpoint setAHS calls.
     */
    private Course mCourse;
    /**
     * Selected tee from preferences and possibly null. Without it setAHS is never called, so the
     * AHS column keeps its layout value.
     */
    private CourseTee mCourseTee;
    //Object used to store data from enter score process
    private ScoreCard mScorecard;

    public ScorePageFragment() {
        // Required empty public constructor
    }

    /**
     * Passes an empty Bundle, so getArguments is non-null and getFromBundle runs, but no state
     * comes from arguments.
     */
    public static ScorePageFragment newInstance() {
        ScorePageFragment fragment = new ScorePageFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);

        // getFromBundle reads nothing, so all state used below comes from the preferences calls
        // that follow.
        Bundle bundle = getArguments();
        if (bundle != null) {
            getFromBundle(bundle);
        }
        //get objects from Preferences, may be null
        mCourse = PreferencesHelper.getInstance(getActivity()).getCourse();
        mCourseTee = PreferencesHelper.getInstance(getActivity()).getCourseTee();

        // A non-null scorecard model here makes onCreateView take the ScoreCard path instead of
        // the ScoreHole or course path.
        mScorecard = PreferencesHelper.getInstance(getActivity()).getScorecardModel();
    }

    /**
     * Reads no arguments; every field of this fragment is filled from preferences in onCreate.
     */
    private void getFromBundle(Bundle bundle) {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_score_page, container, false);

        // Only one path runs per view. The ScoreCard path sets no click listeners and makes no AHS
        // request, because each Score already carries its AHS.
        if (mScorecard != null) {
            initTableLayoutFromScoreCard(view);
        } else {
            initTableLayout(view);
        }

        return view;
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Fill the table with score data from the stored Scorecard object
     *
     * @param view
     */
    private void initTableLayoutFromScoreCard(View view) {

        // Each Score locates its own row by hole number. A hole number outside 1 to 18 gets null
        // rows and is skipped, so list order does not affect the result.
        final List<Score> scores = mScorecard.getScores();

        for (final Score score : scores) {
            TableRow tableRow = getTableRow(view, score.getHoleNr());
            View dividerRow = getDividerRow(view, score.getHoleNr());

            if (tableRow != null && dividerRow != null) {

                tableRow.setVisibility(View.VISIBLE);
                dividerRow.setVisibility(View.VISIBLE);
                // Hole 1 maps to tableRow2, so odd holes land on even-numbered layout rows and get
                // the even-row color. Even holes keep the background set in the layout.
                if (score.getHoleNr() % 2 != 0)
                    tableRow.setBackgroundColor(getResources().getColor(R.color.table_color_even_row));

                // Columns 1 to 7 hold hole number, par, stroke index, AHS, stroke, score and
                // marker stroke, each converted with String.valueOf.
                TextView tv1 = ((TextView) tableRow.findViewById(R.id.value_row_1));
                tv1.setText(String.valueOf(score.getHoleNr()));

                TextView tv2 = ((TextView) tableRow.findViewById(R.id.value_row_2));
                tv2.setText(String.valueOf(score.getPar()));

                TextView tv3 = ((TextView) tableRow.findViewById(R.id.value_row_3));
                tv3.setText(String.valueOf(score.getStrokeIndex()));

                TextView tv4 = ((TextView) tableRow.findViewById(R.id.value_row_4));
                tv4.setText(String.valueOf(score.getAhs()));

                TextView tv5 = ((TextView) tableRow.findViewById(R.id.value_row_5));
                tv5.setText(String.valueOf(score.getStroke()));

                TextView tv6 = ((TextView) tableRow.findViewById(R.id.value_row_6));
                tv6.setText(String.valueOf(score.getScore()));

                TextView tv7 = ((TextView) tableRow.findViewById(R.id.value_row_7));
                tv7.setText(String.valueOf(score.getMarkerStroke()));
            }
        }
    }

    /**
     * Fill the table from the stored score holes, or from the course when there are none
     *
     * @param view
     */
    private void initTableLayout(View view) {

        // The map key is never read. Rows are found from each value's own hole number, so
        // iteration order does not matter.
        Map<Integer, ScoreHole> scoreCard = PreferencesHelper.getInstance(getActivity()).getScrorecard();

        // A null or empty map falls through to the course-only table, and only when a course is
        // stored. With neither, every row keeps its layout state.
        if (scoreCard != null && scoreCard.size() != 0) {
            Iterator<Map.Entry<Integer, ScoreHole>> iterator = scoreCard.entrySet().iterator();

            while (iterator.hasNext()) {
                Map.Entry<Integer, ScoreHole> pair = iterator.next();

                TableRow tableRow = getTableRow(view, pair.getValue().getHoleNr());
                View dividerRow = getDividerRow(view, pair.getValue().getHoleNr());

                // Made final so the click listener below can capture it for this row.
                final ScoreHole scoreHole = pair.getValue();

                if (tableRow != null && dividerRow != null) {

                    tableRow.setVisibility(View.VISIBLE);
                    dividerRow.setVisibility(View.VISIBLE);
                    if (scoreHole.getHoleNr() % 2 != 0)
                        tableRow.setBackgroundColor(getResources().getColor(R.color.table_color_even_row));

                    tableRow.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Opens the edit screen for this row's hole, passing true as the third
                            // argument.
                            ChangeScoreActivity.start(getActivity(), scoreHole.getHoleNr(), true);
                        }
                    });

                    TextView tv1 = ((TextView) tableRow.findViewById(R.id.value_row_1));
                    tv1.setText(String.valueOf(scoreHole.getHoleNr()));

                    TextView tv2 = ((TextView) tableRow.findViewById(R.id.value_row_2));
                    tv2.setText(String.valueOf(scoreHole.getPar()));

                    TextView tv3 = ((TextView) tableRow.findViewById(R.id.value_row_3));
                    tv3.setText(String.valueOf(scoreHole.getStrokeIndex()));

                    // Column 4 is skipped here and written afterwards by setAHS once the AHS data
                    // arrives.
                    TextView tv5 = ((TextView) tableRow.findViewById(R.id.value_row_5));
                    tv5.setText(String.valueOf(scoreHole.getPlayerStroke()));

                    TextView tv6 = ((TextView) tableRow.findViewById(R.id.value_row_6));
                    tv6.setText(String.valueOf(scoreHole.getPlayerScore()));

                    TextView tv7 = ((TextView) tableRow.findViewById(R.id.value_row_7));
                    tv7.setText(String.valueOf(scoreHole.getMarkerScore()));
                }
            }

            // If no tee was loaded in onCreate, the tee is read again from preferences, which
            // picks up one stored since then. No course means no AHS request at all.
            if (mCourse != null) {
                if (mCourseTee == null) {
                    mCourseTee = PreferencesHelper.getInstance(getActivity()).getCourseTee();
                    if (mCourseTee != null)
                        setAHS(view, mCourse.getId(), mCourseTee.getId());
                } else {
                    setAHS(view, mCourse.getId(), mCourseTee.getId());
                }
            }

        } else if (mCourse != null) {
            // Course fallback: only hole number, par and stroke index are written, so columns 5 to
            // 7 keep their layout text.
            List<CourseHole> courseScoreHoles = mCourse.getCourseHoles();
            setUpTableWithCourse(view, courseScoreHoles);
        }
    }

    /**
     * Display course scorecard when no scores were entered
     *
     * @param view
     * @param courseHoleList
     */
    private void setUpTableWithCourse(View view, List<CourseHole> courseHoleList) {
        for (CourseHole courseHole : courseHoleList) {
            TableRow tableRow = getTableRow(view, courseHole.getHoleNr());
            View dividerRow = getDividerRow(view, courseHole.getHoleNr());

            if (tableRow != null && dividerRow != null) {

                tableRow.setVisibility(View.VISIBLE);
                dividerRow.setVisibility(View.VISIBLE);
                if (courseHole.getHoleNr() % 2 != 0)
                    tableRow.setBackgroundColor(getResources().getColor(R.color.table_color_even_row));

                // Copied into a final local so the anonymous listener can capture the hole number.
                final int holeNr = courseHole.getHoleNr();
                tableRow.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ChangeScoreActivity.start(getActivity(), holeNr, true);
                    }
                });

                TextView tv1 = ((TextView) tableRow.findViewById(R.id.value_row_1));
                tv1.setText(String.valueOf(courseHole.getHoleNr()));

                TextView tv2 = ((TextView) tableRow.findViewById(R.id.value_row_2));
                tv2.setText(String.valueOf(courseHole.getPar()));

                TextView tv3 = ((TextView) tableRow.findViewById(R.id.value_row_3));
                tv3.setText(String.valueOf(courseHole.getStrokeIndex()));
            }
        }

        // mCourse is already known to be non-null from the caller's branch. The tee check decides
        // whether the AHS column gets filled.
        if (mCourse != null && mCourseTee != null) {
            setAHS(view, mCourse.getId(), mCourseTee.getId());
        }
    }

    /**
     * Get AHS for requested tee and hole and display it
     *
     * @param view
     * @param courseId
     * @param mCourseTeeId
     */
    private void setAHS(final View view, int courseId, int mCourseTeeId) {
        //for normal courses
        if (mCourse.getCourseHoles().size() == 9) {
            // A course with exactly 9 holes uses getAHS. Any other count, for example 18, uses
            // getAHSCombinationCourses. Both callbacks fill the table in the same way, and the
            // result arrives asynchronously after onCreateView has returned the view.
            ApiManager.getInstance().getAHS(courseId, mCourseTeeId, new AHSCallback() {
                @Override
                public void onAHSRecived(List<StablefordStroke> stablefordStrokeList) {
                    // Each StablefordStroke is matched to a course hole by hole number, and its
                    // value is written into column 4 of that hole's row. Strokes with no matching
                    // course hole or row are skipped. For 18 strokes and 18 holes this makes 324
                    // getTableRow calls.
                    List<CourseHole> courseScoreHoles = mCourse.getCourseHoles();
                    for (StablefordStroke stablefordStroke : stablefordStrokeList) {
                        for (CourseHole courseHole : courseScoreHoles) {
                            TableRow tableRow = getTableRow(view, courseHole.getHoleNr());

                            if (stablefordStroke.getHoleNr() == courseHole.getHoleNr() && tableRow != null) {
                                //AHS position in table
                                TextView tv4 = ((TextView) tableRow.findViewById(R.id.value_row_4));
                                // The AHS column shows the value returned by
                                // StablefordStroke.getPar.
                                tv4.setText(String.valueOf(stablefordStroke.getPar()));
                            }
                        }
                    }
                }

                @Override
                public void onApiError(ApiError apiError) {
                    // Errors go to Utils.checkUserPermission with the hosting activity, and column
                    // 4 stays unchanged.
                    Utils.checkUserPermission(apiError, getActivity());
                }
            });
        } else {
            //for combination courses
            ApiManager.getInstance().getAHSCombinationCourses(courseId, mCourseTeeId, new AHSCallback() {
                @Override
                public void onAHSRecived(List<StablefordStroke> stablefordStrokeList) {
                    // Same hole-number matching as the 9-hole branch, only fed from the
                    // combination-course request.
                    List<CourseHole> courseScoreHoles = mCourse.getCourseHoles();
                    for (StablefordStroke stablefordStroke : stablefordStrokeList) {
                        for (CourseHole courseHole : courseScoreHoles) {
                            TableRow tableRow = getTableRow(view, courseHole.getHoleNr());
                            if (stablefordStroke.getHoleNr() == courseHole.getHoleNr() && tableRow != null) {
                                TextView tv4 = ((TextView) tableRow.findViewById(R.id.value_row_4));
                                tv4.setText(String.valueOf(stablefordStroke.getPar()));
                            }
                        }
                    }
                }

                @Override
                public void onApiError(ApiError apiError) {
                    Utils.checkUserPermission(apiError, getActivity());
                }
            });
        }

    }

    //return corresponding table row
    private TableRow getTableRow(View view, int row) {
        // Maps hole n to layout row tableRow(n+1), for example hole 7 to tableRow8. The table is
        // looked up again from the view on every call.
        TableRow tableRow = null;

        TableLayout tableLayout = (TableLayout) view.findViewById(R.id.layout_table_scores);

        switch (row) {
            case 1:
                tableRow = (TableRow) tableLayout.findViewById(R.id.tableRow2);
                break;
            case 2:
                tableRow = (TableRow) tableLayout.findViewById(R.id.tableRow3);
                break;
            case 3:
                tableRow = (TableRow) tableLayout.findViewById(R.id.tableRow4);
                break;
            case 4:
                tableRow = (TableRow) tableLayout.findViewById(R.id.tableRow5);
                break;
            case 5:
                tableRow = (TableRow) tableLayout.findViewById(R.id.tableRow6);
                break;
            case 6:
                tableRow = (TableRow) tableLayout.findViewById(R.id.tableRow7);
                break;
            case 7:
                tableRow = (TableRow) tableLayout.findViewById(R.id.tableRow8);
                break;
            case 8:
                tableRow = (TableRow) tableLayout.findViewById(R.id.tableRow9);
                break;
            case 9:
                tableRow = (TableRow) tableLayout.findViewById(R.id.tableRow10);
                break;
            case 10:
                tableRow = (TableRow) tableLayout.findViewById(R.id.tableRow11);
                break;
            case 11:
                tableRow = (TableRow) tableLayout.findViewById(R.id.tableRow12);
                break;
            case 12:
                tableRow = (TableRow) tableLayout.findViewById(R.id.tableRow13);
                break;
            case 13:
                tableRow = (TableRow) tableLayout.findViewById(R.id.tableRow14);
                break;
            case 14:
                tableRow = (TableRow) tableLayout.findViewById(R.id.tableRow15);
                break;
            case 15:
                tableRow = (TableRow) tableLayout.findViewById(R.id.tableRow16);
                break;
            case 16:
                tableRow = (TableRow) tableLayout.findViewById(R.id.tableRow17);
                break;
            case 17:
                tableRow = (TableRow) tableLayout.findViewById(R.id.tableRow18);
                break;
            case 18:
                tableRow = (TableRow) tableLayout.findViewById(R.id.tableRow19);
                break;
            // Any hole number outside 1 to 18 returns null, which every caller treats as "skip
            // this entry".
            default:
                break;
        }

        return tableRow;
    }

    /**
     * Maps hole n to divider_row n with the same number, for example hole 7 to divider_row7. Like
     * getTableRow, it returns null outside 1 to 18, so a row is shown only when both lookups
     * succeed.
     */
    private View getDividerRow(View view, int row) {
        View dividerRow = null;

        TableLayout tableLayout = (TableLayout) view.findViewById(R.id.layout_table_scores);

        switch (row) {
            case 1:
                dividerRow = tableLayout.findViewById(R.id.divider_row1);
                break;
            case 2:
                dividerRow = tableLayout.findViewById(R.id.divider_row2);
                break;
            case 3:
                dividerRow = tableLayout.findViewById(R.id.divider_row3);
                break;
            case 4:
                dividerRow = tableLayout.findViewById(R.id.divider_row4);
                break;
            case 5:
                dividerRow = tableLayout.findViewById(R.id.divider_row5);
                break;
            case 6:
                dividerRow = tableLayout.findViewById(R.id.divider_row6);
                break;
            case 7:
                dividerRow = tableLayout.findViewById(R.id.divider_row7);
                break;
            case 8:
                dividerRow = tableLayout.findViewById(R.id.divider_row8);
                break;
            case 9:
                dividerRow = tableLayout.findViewById(R.id.divider_row9);
                break;
            case 10:
                dividerRow = tableLayout.findViewById(R.id.divider_row10);
                break;
            case 11:
                dividerRow = tableLayout.findViewById(R.id.divider_row11);
                break;
            case 12:
                dividerRow = tableLayout.findViewById(R.id.divider_row12);
                break;
            case 13:
                dividerRow = tableLayout.findViewById(R.id.divider_row13);
                break;
            case 14:
                dividerRow = tableLayout.findViewById(R.id.divider_row14);
                break;
            case 15:
                dividerRow = tableLayout.findViewById(R.id.divider_row15);
                break;
            case 16:
                dividerRow = tableLayout.findViewById(R.id.divider_row16);
                break;
            case 17:
                dividerRow = tableLayout.findViewById(R.id.divider_row17);
                break;
            case 18:
                dividerRow = tableLayout.findViewById(R.id.divider_row18);
                break;
            default:
                break;
        }

        return dividerRow;
    }
}
