/*
 * Shows a golf score table of up to 18 holes, where each hole number selects a fixed TableRow and
 * divider in fragment_score_detail through getTableRow and getDividerRow. onCreate reads a stored
 * Course and ScoreCard from PreferencesHelper, and onCreateView then picks one of two fill paths.
 * With a ScoreCard, initTableLayoutFromScoreCard writes its Score values into the matching rows
 * and sets no click handling. Without one, initTableLayout writes the ScoreHole map kept in
 * preferences and then lays the course's holes over it, so every revealed row opens
 * ChangeScoreActivity for its hole. Hole numbers outside 1 to 18 match no row and are skipped.
 */
package com.eldevio.anwb_birdy.ui.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.eldevio.anwb_birdy.api.models.ScoreHole;
import com.eldevio.anwb_birdy.api.models.course.Course;
import com.eldevio.anwb_birdy.api.models.course.CourseHole;
import com.eldevio.anwb_birdy.api.models.scorecard.Score;
import com.eldevio.anwb_birdy.api.models.scorecard.ScoreCard;
import com.eldevio.anwb_birdy.helpers.PreferencesHelper;
import com.eldevio.anwb_birdy.ui.activities.ChangeScoreActivity;
import com.eldevio.golfy.R;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ScoreDetailPageFragment extends Fragment {

    /**
     * Loaded in onCreate; when non-null it makes the table read-only, and mCourse is then not
     * used.
     */
    private ScoreCard mScorecard;
    /**
     * Used only on the editable path, to reveal rows for holes that have no score yet.
     */
    private Course mCourse;

    public static ScoreDetailPageFragment newInstance() {
        ScoreDetailPageFragment fragment = new ScoreDetailPageFragment();
        Bundle args = new Bundle();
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
        }

        // Both are read once, here, before onCreateView uses them; views built again later for
        // this same fragment reuse these objects.
        mCourse = PreferencesHelper.getInstance(getActivity()).getCourse();
        mScorecard = PreferencesHelper.getInstance(getActivity()).getScorecardModel();
    }

    private void getFromBundle(Bundle bundle) {
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_score_detail, container, false);

        // The stored ScoreCard takes priority; only when it is null does the table come from the
        // hole map and the course.
        if(mScorecard != null){
            initTableLayoutFromScoreCard(view);
        }else {
            initTableLayout(view);
        }
        return view;
    }

    private void initTableLayoutFromScoreCard(View view) {
        // Each Score addresses its row by hole number, and rows are revealed only for holes in the
        // list. A null field leaves that cell as the layout defined it.
        for(Score score : mScorecard.getScores()){
            TableRow tableRow = getTableRow(view, score.getHoleNr());
            View dividerView = getDividerRow(view, score.getHoleNr());

            if(tableRow != null && dividerView != null){
                tableRow.setVisibility(View.VISIBLE);
                dividerView.setVisibility(View.VISIBLE);

                // Odd holes (1, 3, 5 …) get the table_color_even_row background; even holes keep
                // the layout's own background.
                if (score.getHoleNr() % 2 != 0) {
                    tableRow.setBackgroundColor(getResources().getColor(R.color.table_color_even_row));
                }

                // Columns 1 to 4 take hole number, putts, bunker and penalty as text; columns 5 to
                // 8 take fairway, GIR, up-down and sand save as icons.
                TextView yardRow = (TextView) tableRow.findViewById(R.id.value_row_1);
                if (score.getHoleNr() != 0) {
                    yardRow.setText(String.valueOf(score.getHoleNr()));
                }

                TextView parRow = (TextView) tableRow.findViewById(R.id.value_row_2);
                if (score.getPutts() != null) {
                    // Each value is cast to Double at runtime, so a value of another type throws
                    // ClassCastException. intValue truncates, so 2.0 is shown as "2" and 2.7 also
                    // as "2".
                    parRow.setText(String.valueOf(((Double) score.getPutts()).intValue()));
                }

                TextView indexRow = (TextView) tableRow.findViewById(R.id.value_row_3);
                if (score.getBunker() != null) {
                    indexRow.setText(String.valueOf(((Double) score.getBunker()).intValue()));
                }

                TextView strafslagen = (TextView) tableRow.findViewById(R.id.value_row_4);
                if (score.getPenalty() != null) {
                    strafslagen.setText(String.valueOf(((Double) score.getPenalty()).intValue()));
                }

                ImageView fairway = (ImageView) tableRow.findViewById(R.id.value_row_5);
                if(score.getFairway() !=null ) {
                    // Icons use the same Double-to-int conversion, and setIcon acts only on 1 and
                    // 0.
                    setIcon(fairway, ((Double) score.getFairway()).intValue());
                }

                ImageView gir = (ImageView) tableRow.findViewById(R.id.value_row_6);
                if(score.getGir() != null) {
                    setIcon(gir, ((Double) score.getGir()).intValue());
                }

                ImageView upDown = (ImageView) tableRow.findViewById(R.id.value_row_7);
                if(score.getUpDown() != null) {
                    setIcon(upDown, ((Double) score.getUpDown()).intValue());
                }

                ImageView sandSTub = (ImageView) tableRow.findViewById(R.id.value_row_8);
                if(score.getSandSave() != null) {
                    setIcon(sandSTub, ((Double) score.getSandSave()).intValue());
                }
            }

        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }


    private void initTableLayout(View view) {
        // Hole entries saved in preferences. Each row is chosen by the ScoreHole's own hole
        // number, not by the map key, so iteration order does not change the result.
        Map<Integer, ScoreHole> map = PreferencesHelper.getInstance(getActivity()).getScrorecard();
        if (map != null && map.size() != 0) {
            Iterator it = map.entrySet().iterator();
            while (it.hasNext()) {

                // With a raw Iterator this entry cast is unchecked; a value that is not a
                // ScoreHole fails with ClassCastException only when it is used as one.
                Map.Entry<Integer, ScoreHole> pair = (Map.Entry) it.next();
                TableRow tableRow = getTableRow(view, pair.getValue().getHoleNr());
                View dividerView = getDividerRow(view, pair.getValue().getHoleNr());

                // Final so the anonymous click listener can capture it.
                final ScoreHole scoreHole = pair.getValue();

                if (tableRow != null && dividerView != null) {
                    tableRow.setVisibility(View.VISIBLE);
                    dividerView.setVisibility(View.VISIBLE);

                    if (scoreHole.getHoleNr() % 2 != 0) {
                        tableRow.setBackgroundColor(getResources().getColor(R.color.table_color_even_row));
                    }

                    // Tapping a scored row opens ChangeScoreActivity for that hole, passing true.
                    tableRow.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            ChangeScoreActivity.start(getActivity(), scoreHole.getHoleNr(), true);
                        }
                    });


                    TextView yardRow = (TextView) tableRow.findViewById(R.id.value_row_1);
                    yardRow.setText(String.valueOf(scoreHole.getHoleNr()));

                    TextView parRow = (TextView) tableRow.findViewById(R.id.value_row_2);
                    // Unlike the ScoreCard path, every cell is written here without null checks,
                    // and setIcon is always called.
                    parRow.setText(String.valueOf(scoreHole.getPutts()));


                    TextView indexRow = (TextView) tableRow.findViewById(R.id.value_row_3);
                    indexRow.setText(String.valueOf(scoreHole.getBunker()));

                    TextView strafslagen = (TextView) tableRow.findViewById(R.id.value_row_4);
                    strafslagen.setText(String.valueOf(scoreHole.getStrafslag()));

                    ImageView fairway = (ImageView) tableRow.findViewById(R.id.value_row_5);
                    setIcon(fairway, scoreHole.getFairway());

                    ImageView gir = (ImageView) tableRow.findViewById(R.id.value_row_6);
                    setIcon(gir, scoreHole.getGir());

                    ImageView upDown = (ImageView) tableRow.findViewById(R.id.value_row_7);
                    setIcon(upDown, scoreHole.getUpDown());

                    ImageView sandSTub = (ImageView) tableRow.findViewById(R.id.value_row_8);
                    setIcon(sandSTub, scoreHole.getSandStub());
                }

            }


        }

        // Runs after the scores, so course holes without a score still get a visible, clickable
        // row; with no course, only scored holes appear.
        if (mCourse != null) {
            List<CourseHole> courseScoreHoles = mCourse.getCourseHoles();
            setUpTableWithCourse(view, courseScoreHoles);
        }
    }

    /**
     * A status of 1 shows a green check and 0 a red cross; any other status keeps the image the
     * view already has. CENTER scaling is applied in every case.
     */
    private void setIcon(ImageView imageView, int status) {
        if (status == 1) {
            imageView.setImageResource(R.drawable.ic_check_green_24dp);
        }
        if (status == 0) {
            imageView.setImageResource(R.drawable.ic_close_red_24dp);
        }
        imageView.setScaleType(ImageView.ScaleType.CENTER);
    }

    /**
     * For every course hole that has a row, this reveals the row and its divider, writes the hole
     * number and sets a click listener. The listener replaces any set by initTableLayout for the
     * same hole, with the same target. Score cells are not touched, so values written earlier
     * stay.
     */
    private void setUpTableWithCourse(View view, List<CourseHole> courseHoleList) {
        for (CourseHole courseHole : courseHoleList) {
            TableRow tableRow = getTableRow(view, courseHole.getHoleNr());
            View dividerView = getDividerRow(view, courseHole.getHoleNr());

            if (tableRow != null && dividerView != null) {
                tableRow.setVisibility(View.VISIBLE);
                dividerView.setVisibility(View.VISIBLE);

                if (courseHole.getHoleNr() % 2 != 0) {
                    tableRow.setBackgroundColor(getResources().getColor(R.color.table_color_even_row));
                }
                // Copied into a final local so the anonymous listener can capture it.
                final int finalI = courseHole.getHoleNr();
                tableRow.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ChangeScoreActivity.start(getActivity(), finalI, true);

                    }
                });


                TextView yardRow = (TextView) tableRow.findViewById(R.id.value_row_1);
                yardRow.setText(String.valueOf(courseHole.getHoleNr()));

            }

        }
    }

    /**
     * Maps hole i to the row id one higher: hole 1 goes to tableRow2 and hole 18 to tableRow19.
     * Any other i returns null, which callers treat as no row. The table is looked up again on
     * every call.
     */
    private TableRow getTableRow(View view, int i) {
        TableLayout tableLayout = (TableLayout) view.findViewById(R.id.layout_table_scores);
        TableRow tableRow = null;
        switch (i) {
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
        }
        return tableRow;
    }

    /**
     * Maps hole i to the divider with the same number, for example hole 5 to divider_row5. An i
     * outside 1 to 18 gives null, and callers reveal a row only when both lookups return a view.
     */
    private View getDividerRow(View view, int i) {
        TableLayout tableLayout = (TableLayout) view.findViewById(R.id.layout_table_scores);
        View tableRow = null;
        switch (i) {
            case 1:
                tableRow = tableLayout.findViewById(R.id.divider_row1);
                break;
            case 2:
                tableRow = tableLayout.findViewById(R.id.divider_row2);
                break;
            case 3:
                tableRow = tableLayout.findViewById(R.id.divider_row3);
                break;
            case 4:
                tableRow = tableLayout.findViewById(R.id.divider_row4);
                break;
            case 5:
                tableRow =  tableLayout.findViewById(R.id.divider_row5);
                break;
            case 6:
                tableRow = tableLayout.findViewById(R.id.divider_row6);
                break;
            case 7:
                tableRow = tableLayout.findViewById(R.id.divider_row7);
                break;
            case 8:
                tableRow = tableLayout.findViewById(R.id.divider_row8);
                break;
            case 9:
                tableRow = tableLayout.findViewById(R.id.divider_row9);
                break;
            case 10:
                tableRow = tableLayout.findViewById(R.id.divider_row10);
                break;
            case 11:
                tableRow =  tableLayout.findViewById(R.id.divider_row11);
                break;
            case 12:
                tableRow = tableLayout.findViewById(R.id.divider_row12);
                break;
            case 13:
                tableRow =  tableLayout.findViewById(R.id.divider_row13);
                break;
            case 14:
                tableRow = tableLayout.findViewById(R.id.divider_row14);
                break;
            case 15:
                tableRow = tableLayout.findViewById(R.id.divider_row15);
                break;
            case 16:
                tableRow =  tableLayout.findViewById(R.id.divider_row16);
                break;
            case 17:
                tableRow = tableLayout.findViewById(R.id.divider_row17);
                break;
            case 18:
                tableRow = tableLayout.findViewById(R.id.divider_row18);
                break;
        }
        return tableRow;
    }
}
