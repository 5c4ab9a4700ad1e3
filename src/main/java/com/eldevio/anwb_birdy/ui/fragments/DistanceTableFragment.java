/*
 * Lets the user build or edit a distance table of five club categories (wedges, irons, fairway
 * woods, hybrids, drivers), where each row is a club spinner plus full-swing, three-quarter-swing
 * and punch distances, together with a golf pro, a date, a location and a note. Once the view
 * exists it asks the database for the membership's golf pros and the API for the club catalogue.
 * When the catalogue arrives, the plus buttons are wired and, for an existing table, the table is
 * fetched and its rows are rebuilt. Every row change recomputes the clubs chosen in that category,
 * derives the clubs still free, and refills every spinner of that category. generateDistanceCard
 * reads all fields and rows back into a DistanceTable.
 */
package com.eldevio.anwb_birdy.ui.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.appeaser.sublimepickerlibrary.helpers.SublimeOptions;
import com.appeaser.sublimepickerlibrary.recurrencepicker.SublimeRecurrencePicker;
import com.eldevio.anwb_birdy.api.ApiManager;
import com.eldevio.anwb_birdy.api.callbacks.ClubsCallback;
import com.eldevio.anwb_birdy.api.callbacks.DbMemberGolfProCallback;
import com.eldevio.anwb_birdy.api.callbacks.DistanceTableCallback;
import com.eldevio.anwb_birdy.api.exceptions.ApiError;
import com.eldevio.anwb_birdy.api.models.distancetable.Club;
import com.eldevio.anwb_birdy.api.models.distancetable.ClubResult;
import com.eldevio.anwb_birdy.api.models.distancetable.ClubResultResponse;
import com.eldevio.anwb_birdy.api.models.distancetable.Clubs;
import com.eldevio.anwb_birdy.api.models.distancetable.DistanceTable;
import com.eldevio.anwb_birdy.api.models.distancetable.DistanceTableResponse;
import com.eldevio.anwb_birdy.api.models.user.GolfPro;
import com.eldevio.anwb_birdy.db.DatabaseController;
import com.eldevio.anwb_birdy.ui.activities.DistanceTableActivity;
import com.eldevio.anwb_birdy.ui.adapters.ClubSpinnerAdapter;
import com.eldevio.anwb_birdy.ui.adapters.GolfProSpinnerAdapter;
import com.eldevio.anwb_birdy.utils.Utils;
import com.eldevio.golfy.R;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.joda.time.DateTime;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

/**
 * The fragment itself is handed as the listener to DatabaseController, ApiManager and the date
 * picker, so all their results come back through the callback methods below.
 */
public class DistanceTableFragment extends Fragment implements View.OnClickListener, ClubsCallback, DbMemberGolfProCallback, DistanceTableCallback, SublimePickerFragment.Callback {

    /**
     * Argument keys; getFromBundle reads them back, and missing ints come back as 0.
     */
    private static final String ARG_DISTANCE_TABLE_ID = "ARG_DISTANCE_TABLE_ID";
    private static final String ARG_LESSON_BOOK_ID = "ARG_LESSON_BOOK_ID";
    private static final String ARG_HAS_DISTANCE_TABLE = "ARG_HAS_DISTANCE_TABLE";
    public Spinner golfPros;
    public GolfProSpinnerAdapter golfProSpinnerAdapter;
    public TextView date;
    public EditText location;
    public TextView golfProError;
    /**
     * Holds the table last loaded in edit mode; it stays null for a new table.
     */
    public DistanceTableResponse distanceTableById;
    /**
     * Display format for the chosen date: weekday name, day and month name.
     */
    DateTimeFormatter dateFormat = DateTimeFormat.forPattern("EEEE, dd MMMM");
    DateTimeFormatter dateFormatBackend = DateTimeFormat.forPattern("YYYY-MM-dd");
    /**
     * Parses the space-separated date-time the server sends in an existing table.
     */
    DateTimeFormatter dateFormatBackendMili = DateTimeFormat.forPattern("YYYY-MM-dd HH:mm:ss");
    /**
     * Prints the chosen date with a literal T between date and time when building the
     * DistanceTable to send.
     */
    DateTimeFormatter dateFormatBackendT = DateTimeFormat.forPattern("YYYY-MM-dd'T'HH:mm:ss");
    private EditText comment;
    private LinearLayout wedgesList;
    private LinearLayout ironsList;
    private LinearLayout fairwaywoodsList;
    private LinearLayout hybridsList;
    private LinearLayout driversList;
    private View tableViewWedges;
    private View tableViewIrons;
    private View tableViewFairwaywoods;
    private View tableViewHybrids;
    private View tableViewDrivers;
    private ImageView wedgePlusBtn;
    private ImageView ironPlusBtn;
    private ImageView fairwaywoodPlusBtn;
    private ImageView hybridPlusBtn;
    private ImageView driverPlusBtn;
    /**
     * Starts as the current moment in onCreate, then is replaced by the picker result (at
     * midnight) or by the loaded table's date.
     */
    private DateTime mChosenDateTime;
    /**
     * allClubs is the catalogue from the API; allUsedClubs holds per category the club selected in
     * each row; allFilteredClubs holds the catalogue minus the used clubs. The code clears and
     * refills the lists returned by their getters rather than replacing them.
     */
    private Clubs allClubs = new Clubs();
    private Clubs allUsedClubs = new Clubs();
    private Clubs allFilteredClubs = new Clubs();
    /**
     * Every club spinner of every category; setFilterUsedClubs walks it and acts only on spinners
     * whose adapter has the matching club type, and a row's delete button removes its spinner.
     */
    private List<Spinner> allSpinners = new ArrayList<>();
    /**
     * Both are 0 when newInstance was not given a positive table id.
     */
    private int mDistanceTableId, mLessonBookId;
    /**
     * Edit mode: swaps in the edit menu, locks the golf pro spinner and triggers the fetch of the
     * existing table.
     */
    private boolean mHasDistanceTable;

    /**
     * Empty arguments give ids of 0 and mHasDistanceTable false, so this creates a fragment for a
     * new table.
     */
    public static DistanceTableFragment newInstance() {
        DistanceTableFragment fragment = new DistanceTableFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    public static DistanceTableFragment newInstance(int distanceTableId, int lessonBookId, boolean hasDistanceTable) {
        DistanceTableFragment fragment = new DistanceTableFragment();
        Bundle args = new Bundle();
        // Both ids are stored only for a positive table id; for example newInstance(0, 5, true)
        // stores just the flag, so both ids read back as 0.
        if(distanceTableId > 0){
            args.putInt(ARG_DISTANCE_TABLE_ID, distanceTableId);
            args.putInt(ARG_LESSON_BOOK_ID, lessonBookId);
        }
        args.putBoolean(ARG_HAS_DISTANCE_TABLE, hasDistanceTable);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // Without arguments the ids and the edit flag keep their field defaults of 0 and false.
        if (bundle != null) {
            getFromBundle(bundle);
        }

        // Needed so onCreateOptionsMenu is called and can replace the menu in edit mode.
        setHasOptionsMenu(true);

        // Gives the date a value so the picker and generateDistanceCard work even if the user
        // never picks a date.
        if (mChosenDateTime == null) {
            mChosenDateTime = new DateTime();
        }

    }

    private void getFromBundle(Bundle bundle) {
        mDistanceTableId = bundle.getInt(ARG_DISTANCE_TABLE_ID);
        mLessonBookId = bundle.getInt(ARG_LESSON_BOOK_ID);
        mHasDistanceTable = bundle.getBoolean(ARG_HAS_DISTANCE_TABLE);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View v = inflater.inflate(R.layout.fragment_distance_table, container, false);

        return v;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initLayout must run before the two requests, because their callbacks write into the
        // views it looks up.
        initLayout(view);

        // The answer arrives in onMemberGolfProLoaded or onDbError.
        DatabaseController.getInstance(getActivity()).getCurrentMembershipGolfPros(this);

        // The answer arrives in onClubsRecived or onApiError; the plus buttons and the edit-mode
        // fetch wait for it.
        ApiManager.getInstance().getDistanceTableClubs(this);

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        // Only in edit mode are the existing items cleared and menu_edit inflated; for a new table
        // the menu is left as it is.
        if (mHasDistanceTable) {
            menu.clear();
            inflater.inflate(R.menu.menu_edit, menu);
        }
    }

    /**
     * Fill layout with all references
     */
    private void initLayout(View view) {

        golfPros = (Spinner) view.findViewById(R.id.golfPros_spinner);
        golfProError = (TextView) view.findViewById(R.id.golfPros_spinner_error);
        date = (TextView) view.findViewById(R.id.distance_date);
        date.setOnClickListener(this);
        location = (EditText) view.findViewById(R.id.distance_location);

        comment = (EditText) view.findViewById(R.id.distance_note);

        // The five category blocks share one column layout, so the same ids are looked up inside
        // each block to reach that block's own header, rows and plus button.
        tableViewWedges = view.findViewById(R.id.distance_table_wedges);
        tableViewIrons = view.findViewById(R.id.distance_table_irons);
        tableViewFairwaywoods = view.findViewById(R.id.distance_table_fairwoods);
        tableViewHybrids = view.findViewById(R.id.distance_table_hybrids);
        tableViewDrivers = view.findViewById(R.id.distance_table_drivers);

        // <--------------------------------------------Header of each column in the table
        TextView title = (TextView) tableViewWedges.findViewById(R.id.distance_column_header_title);
        title.setText(R.string.wedges);

        title = (TextView) tableViewIrons.findViewById(R.id.distance_column_header_title);
        title.setText(R.string.irons);

        title = (TextView) tableViewFairwaywoods.findViewById(R.id.distance_column_header_title);
        title.setText(R.string.fairwaywoods);

        title = (TextView) tableViewHybrids.findViewById(R.id.distance_column_header_title);
        title.setText(R.string.hybrids);

        title = (TextView) tableViewDrivers.findViewById(R.id.distance_column_header_title);
        title.setText(R.string.drivers);


        // These row containers are where createRow adds rows and where the filtering and result
        // methods count and read them.
        wedgesList = (LinearLayout) tableViewWedges.findViewById(R.id.distance_table_rows);
        ironsList = (LinearLayout) tableViewIrons.findViewById(R.id.distance_table_rows);
        fairwaywoodsList = (LinearLayout) tableViewFairwaywoods.findViewById(R.id.distance_table_rows);
        hybridsList = (LinearLayout) tableViewHybrids.findViewById(R.id.distance_table_rows);
        driversList = (LinearLayout) tableViewDrivers.findViewById(R.id.distance_table_rows);


    }

    /**
     * Fill layout with existing data
     */
    private void initLayoutFromTable(DistanceTableResponse distanceTable) {
        // Selects the golf pro whose id matches the table's lesson book id, overriding the
        // placeholder at position 0.
        golfPros.setSelection(golfProSpinnerAdapter.getProPositionById(distanceTable.getLessonBookId()));

        if (distanceTable.getDate() != null) {
            // The date must match the space-separated server pattern; a string in another shape
            // makes Joda throw IllegalArgumentException.
            DateTime dateTime = dateFormatBackendMili.parseDateTime(distanceTable.getDate());
            mChosenDateTime = dateTime;
            date.setText(dateFormat.print(mChosenDateTime));
        }

        if (distanceTable.getLocation() != null) {
            location.setText(distanceTable.getLocation());
        }

        if (distanceTable.getComments() != null) {
            comment.setText(distanceTable.getComments());
        }

        if (distanceTable.getData() != null) {
            // Each saved result is routed by its club's category string to that category's row
            // list; a category outside the five known ones is skipped.
            for (ClubResultResponse clubResultResponse : distanceTable.getData()) {

                switch (clubResultResponse.getClub().getClub()) {
                    case "wedge":
                        // Rows are given the full category catalogue here, and the filtering that
                        // runs on spinner selection then narrows the choices.
                        createRow(wedgesList, allClubs.getWedges(), clubResultResponse, "wedge");
                        break;
                    case "iron":
                        createRow(ironsList, allClubs.getIrons(), clubResultResponse, "iron");
                        break;
                    case "fairwaywood":
                        createRow(fairwaywoodsList, allClubs.getFairwaywoods(), clubResultResponse, "fairwaywood");
                        break;
                    case "hybrid":
                        createRow(hybridsList, allClubs.getHybrids(), clubResultResponse, "hybrid");
                        break;
                    case "driver":
                        createRow(driversList, allClubs.getDrivers(), clubResultResponse, "driver");
                        break;
                    default:
                        break;

                }


            }

        }


    }

    /**
     * initialize buttons to create a new row in the list
     */
    private void initPlusButtons() {
        // Wired only after the catalogue arrives, because each click limits the row count to the
        // category's catalogue size.
        wedgePlusBtn = (ImageView) tableViewWedges.findViewById(R.id.distance_plus_btn);
        wedgePlusBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // not allow to exceed the number of total clubs
                if (wedgesList.getChildCount() < allClubs.getWedges().size()) {
                    // Order matters: first recompute the used clubs from the existing rows, then
                    // rebuild the filtered list, then give the new row only the clubs still free.
                    // For example, with 4 wedges and 2 rows in use, the new row is offered the
                    // other 2.
                    allSelectedClubs(wedgesList, "wedge");
                    filterUsedClubs("wedge");
                    createRow(wedgesList, allFilteredClubs.getWedges(), null, "wedge");
                }

            }
        });

        ironPlusBtn = (ImageView) tableViewIrons.findViewById(R.id.distance_plus_btn);
        ironPlusBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same three steps as for wedges, applied to the iron rows and iron catalogue.
                if (ironsList.getChildCount() < allClubs.getIrons().size()) {
                    allSelectedClubs(ironsList, "iron");
                    filterUsedClubs("iron");
                    createRow(ironsList, allFilteredClubs.getIrons(), null, "iron");
                }
            }
        });

        fairwaywoodPlusBtn = (ImageView) tableViewFairwaywoods.findViewById(R.id.distance_plus_btn);
        fairwaywoodPlusBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (fairwaywoodsList.getChildCount() < allClubs.getFairwaywoods().size()) {
                    allSelectedClubs(fairwaywoodsList, "fairwaywood");
                    filterUsedClubs("fairwaywood");
                    createRow(fairwaywoodsList, allFilteredClubs.getFairwaywoods(), null, "fairwaywood");
                }
            }
        });

        hybridPlusBtn = (ImageView) tableViewHybrids.findViewById(R.id.distance_plus_btn);
        hybridPlusBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (hybridsList.getChildCount() < allClubs.getHybrids().size()) {
                    allSelectedClubs(hybridsList, "hybrid");
                    filterUsedClubs("hybrid");
                    createRow(hybridsList, allFilteredClubs.getHybrids(), null, "hybrid");
                }
            }
        });

        driverPlusBtn = (ImageView) tableViewDrivers.findViewById(R.id.distance_plus_btn);
        driverPlusBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (driversList.getChildCount() < allClubs.getDrivers().size()) {
                    allSelectedClubs(driversList, "driver");
                    filterUsedClubs("driver");
                    createRow(driversList, allFilteredClubs.getDrivers(), null, "driver");
                }
            }
        });
    }

    /**
     * Create alert dialog for date selection
     */
    @Override
    public void onClick(View view) {
        // Only the date text view registers this fragment as its click listener.
        if (view.getId() == R.id.distance_date) {
            SublimePickerFragment pickerFrag = new SublimePickerFragment();
            pickerFrag.setCallback(this);

            // Joda months run 1 to 12 and the picker's run from 0, so 1 is subtracted; for example
            // month 3 is passed as 2, and onDateTimeRecurrenceSet adds the 1 back.
            Pair<Boolean, SublimeOptions> optionsPair = getOptionsDatePicker(mChosenDateTime.getYear(), mChosenDateTime.getMonthOfYear() - 1, mChosenDateTime.getDayOfMonth());

            Bundle bundle = new Bundle();
            bundle.putParcelable("SUBLIME_OPTIONS", optionsPair.second);
            pickerFrag.setArguments(bundle);

            pickerFrag.setStyle(DialogFragment.STYLE_NO_TITLE, 0);

            // Shown as a dialog; the picked date comes back through onDateTimeRecurrenceSet and
            // dismissal through onCancelled.
            pickerFrag.show(getActivity().getSupportFragmentManager(), "SUBLIME_PICKER");
        }
    }


    @Override
    public void onClubsRecived(Clubs clubs) {
        // A null catalogue leaves the plus buttons unwired and skips the edit-mode fetch.
        if (clubs != null) {
            allClubs = clubs;
            initPlusButtons();

            // The existing table is fetched only after the catalogue is known, because its rows
            // are built from allClubs.
            if (mHasDistanceTable) {
                ((DistanceTableActivity) getActivity()).showProgressbar();
                ApiManager.getInstance().getDistanceTableById(mLessonBookId, mDistanceTableId, this);
            }
        }
    }


    @Override
    public void onDistanceTableSuccess(DistanceTableResponse distanceTableResponse) {
        if (getActivity() == null) {
            return;
        }
        ((DistanceTableActivity) getActivity()).hideProgressbar();
        if (distanceTableResponse != null) {
            distanceTableById = distanceTableResponse;
            initLayoutFromTable(distanceTableResponse);

        }
    }

    @Override
    public void onApiError(ApiError apiError) {
        // API failures from either request are handed to Utils.checkUserPermission with the
        // hosting activity.
        if (mHasDistanceTable && getActivity() != null) {
            ((DistanceTableActivity) getActivity()).hideProgressbar();
        }
        Utils.checkUserPermission(apiError, getActivity());
    }

    /**
     * Configures a date-only picker starting at the given day, with a 0-based month. Because the
     * date flag is always set, the Boolean is always TRUE, and onClick uses only the options.
     */
    Pair<Boolean, SublimeOptions> getOptionsDatePicker(int defaultYear, int defaultMonthOfYEar, int defaultDayOfMonth) {
        SublimeOptions options = new SublimeOptions();
        int displayOptions = 0;

        // Enable/disable the date picker
        displayOptions |= SublimeOptions.ACTIVATE_DATE_PICKER;
        options.setPickerToShow(SublimeOptions.Picker.DATE_PICKER);
        options.setDateParams(defaultYear, defaultMonthOfYEar, defaultDayOfMonth);

        options.setDisplayOptions(displayOptions);

        return new Pair<>((displayOptions != 0) ? Boolean.TRUE : Boolean.FALSE, options);
    }

    @Override
    public void onCancelled() {

    }

    @Override
    public void onDateTimeRecurrenceSet(int year, int monthOfYear, int dayOfMonth, int hourOfDay, int minute, SublimeRecurrencePicker.RecurrenceOption recurrenceOption, String recurrenceRule, int requestCode) {
        // The time is set to midnight, and the picker's 0-based month is turned back into Joda's
        // 1-based month.
        mChosenDateTime = new DateTime(year, monthOfYear + 1, dayOfMonth, 0, 0, 0, 0);
        date.setText(dateFormat.print(mChosenDateTime));
    }

    @Override
    public void onMemberGolfProLoaded(List<GolfPro> golfProList) {
        // Position 0 always holds a placeholder pro labelled with the select prompt, and the real
        // pros follow it.
        golfProSpinnerAdapter = new GolfProSpinnerAdapter(getActivity(), false, true);
        GolfPro allGolfPros = new GolfPro();
        allGolfPros.setLabel(getString(R.string.select_golfpro));
        allGolfPros.setName("SELECT_GOLFPRO");

        golfProSpinnerAdapter.addItem(allGolfPros);
        golfProSpinnerAdapter.addItems(golfProList);

        // In edit mode the pro cannot be changed; initLayoutFromTable selects the table's own pro.
        if (mHasDistanceTable) {
            golfPros.setEnabled(false);
            golfPros.setClickable(false);
        }
        golfPros.setAdapter(golfProSpinnerAdapter);
        // Starts on the placeholder; the item listener below does nothing.
        golfPros.setSelection(0);
        golfPros.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int pos, long id) {
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });

    }

    @Override
    public void onDbError() {
        onMemberGolfProLoaded(new ArrayList<GolfPro>());
    }


    /**
     * Creates a new row in the list
     *
     * @param viewList             layout of the list
     * @param spinnerClubList      filtered list of remaining clubs
     * @param clubResultResponse   only used if the distance card will be edited
     * @param clubType             the type of the new club which is added to the list
     */
    private void createRow(final LinearLayout viewList, List<Club> spinnerClubList, @Nullable ClubResultResponse clubResultResponse, final String clubType) {

        // Inflated without a parent; viewList.addView at the end attaches it.
        final View newRow = getLayoutInflater(null).inflate(R.layout.layout_distance_table_row, null);
        ClubSpinnerAdapter clubSpinnerAdapter = new ClubSpinnerAdapter(getActivity());
        // The club type tags this adapter so setFilterUsedClubs can find the spinners of one
        // category among allSpinners.
        clubSpinnerAdapter.setClubType(clubType);


        final Spinner spinner = (Spinner) newRow.findViewById(R.id.column1);
        final EditText fullSwing = (EditText) newRow.findViewById(R.id.column2);
        final EditText threeQuarterSwing = (EditText) newRow.findViewById(R.id.column3);
        final EditText punch = (EditText) newRow.findViewById(R.id.column4);
        ImageView deleteRowBtn = (ImageView) newRow.findViewById(R.id.distance_minus_btn);
        deleteRowBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Removing the row and its spinner, then recomputing used and filtered clubs,
                // makes the freed club selectable again in the sibling rows and shows the plus
                // button again.
                viewList.removeView(newRow);
                allSpinners.remove(spinner);
                allSelectedClubs(viewList, clubType);
                filterUsedClubs(clubType);

            }
        });


        clubSpinnerAdapter.addItems(spinnerClubList);
        spinner.setAdapter(clubSpinnerAdapter);

        // Prefilled only in edit mode for a saved result; distances of 0 or less leave their field
        // empty.
        if (mHasDistanceTable && clubResultResponse != null) {
            spinner.setSelection(clubSpinnerAdapter.getClubPositionById(clubResultResponse.getClub().getId()));
            if (clubResultResponse.getFullSwing() > 0)
                fullSwing.setText(String.valueOf(clubResultResponse.getFullSwing()));

            if (clubResultResponse.getThreeQuarterSwing() > 0)
                threeQuarterSwing.setText(String.valueOf(clubResultResponse.getThreeQuarterSwing()));

            if (clubResultResponse.getPunch() > 0)
                punch.setText(String.valueOf(clubResultResponse.getPunch()));

        }


        // Any selection change recomputes the used clubs of this category and refreshes its
        // sibling spinners and plus button.
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {

                allSelectedClubs(viewList, clubType);
                filterUsedClubs(clubType);

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // Registered in allSpinners before the row is shown, so later filtering covers this
        // spinner too.
        allSpinners.add(spinner);

        viewList.addView(newRow);
    }


    /**
     * @return a DistanceTable object, populated with all data from the added table rows
     */
    public DistanceTable generateDistanceCard() {
        DistanceTable distanceTableResponse = new DistanceTable();
        distanceTableResponse.setLocation(location.getText().toString());
        // The lesson book id comes from the pro at the selected position; position 0 is the
        // placeholder, which has no id set here.
        distanceTableResponse.setLessonBookId(golfProSpinnerAdapter.getItem(golfPros.getSelectedItemPosition()).getId());
        distanceTableResponse.setComments(comment.getText().toString());
        distanceTableResponse.setDate(dateFormatBackendT.print(mChosenDateTime));


        ArrayList<ClubResult> allResults = new ArrayList<>();

        // Results are collected category by category in a fixed order: wedges, irons, fairway
        // woods, hybrids, drivers.
        allResults.addAll(allClubResults(wedgesList));
        allResults.addAll(allClubResults(ironsList));
        allResults.addAll(allClubResults(fairwaywoodsList));
        allResults.addAll(allClubResults(hybridsList));
        allResults.addAll(allClubResults(driversList));


        distanceTableResponse.setData(allResults);


        return distanceTableResponse;

    }

    /**
     * @param viewList layout of the list
     * @return list with results of the filled in club fields
     */
    private List<ClubResult> allClubResults(LinearLayout viewList) {
        List<ClubResult> allResults = new ArrayList<>();
        // All custom created rows
        LinearLayout row = (LinearLayout) viewList.findViewById(R.id.distance_table_rows);
        for (int i = 0; i < row.getChildCount(); i++) {
            ClubResult clubResultResponse = new ClubResult();


            Spinner spinner = (Spinner) row.getChildAt(i).findViewById(R.id.column1);
            EditText fullSwing = (EditText) row.getChildAt(i).findViewById(R.id.column2);
            EditText threeFourSwing = (EditText) row.getChildAt(i).findViewById(R.id.column3);
            EditText punch = (EditText) row.getChildAt(i).findViewById(R.id.column4);

            // The club is read from the adapter at the index given by the spinner's selected item
            // id.
            Club club = (Club) spinner.getAdapter().getItem((int) spinner.getSelectedItemId());
            clubResultResponse.setClub(club);

            // An empty field leaves that distance unset on the ClubResult, while text that is not
            // a number makes parseInt throw NumberFormatException.
            if (!fullSwing.getText().toString().equals("")) {
                clubResultResponse.setFullSwing(Integer.parseInt(fullSwing.getText().toString()));

            }
            if (!threeFourSwing.getText().toString().equals("")) {
                clubResultResponse.setThreeQuarterSwing(Integer.parseInt(threeFourSwing.getText().toString()));

            }
            if (!punch.getText().toString().equals("")) {
                clubResultResponse.setPunch(Integer.parseInt(punch.getText().toString()));

            }

            allResults.add(clubResultResponse);

        }
        return allResults;
    }

    /**
     * Relies on ClubResult's equals and hashCode; it returns at the first repeat, so for [a, b, a]
     * the third add fails and the result is true, and an empty iterable gives false.
     */
    public boolean hasDuplicate(Iterable<ClubResult> all) {
        Set<ClubResult> set = new HashSet<ClubResult>();
        // Set#add returns false if the set does not change, which
        // indicates that a duplicate element has been added.
        for (ClubResult each : all) if (!set.add(each)) return true;
        return false;
    }

    /**
     * Updates the spinner in each list with the remaining clubs which are not in the table yet
     *
     * @param clubType the type of the club which is being clicked to add a row
     */
    private void filterUsedClubs(String clubType) {
        // An unknown type does nothing. For a known type, the filtered list is rebuilt and the
        // plus button is then shown or hidden for that category.
        switch (clubType) {
            case "wedge":
                setFilterUsedClubs(allFilteredClubs.getWedges(), allClubs.getWedges(), allUsedClubs.getWedges(), clubType);
                setPlusButtonView(wedgesList, allClubs.getWedges(), wedgePlusBtn);
                break;
            case "iron":
                setFilterUsedClubs(allFilteredClubs.getIrons(), allClubs.getIrons(), allUsedClubs.getIrons(), clubType);
                setPlusButtonView(ironsList, allClubs.getIrons(), ironPlusBtn);
                break;
            case "fairwaywood":
                setFilterUsedClubs(allFilteredClubs.getFairwaywoods(), allClubs.getFairwaywoods(), allUsedClubs.getFairwaywoods(), clubType);
                setPlusButtonView(fairwaywoodsList, allClubs.getFairwaywoods(), fairwaywoodPlusBtn);
                break;
            case "hybrid":
                setFilterUsedClubs(allFilteredClubs.getHybrids(), allClubs.getHybrids(), allUsedClubs.getHybrids(), clubType);
                setPlusButtonView(hybridsList, allClubs.getHybrids(), hybridPlusBtn);
                break;
            case "driver":
                setFilterUsedClubs(allFilteredClubs.getDrivers(), allClubs.getDrivers(), allUsedClubs.getDrivers(), clubType);
                setPlusButtonView(driversList, allClubs.getDrivers(), driverPlusBtn);
                break;
            default:
                break;
        }
    }

    /**
     * Set filteredClubs list
     * @param filteredClubs filtered list of remaining clubs
     * @param allClubs list of total available clubs
     * @param usedClubs list of clubs which are already in the table
     * @param clubType type of the club that will be added to the table
     */
    private void setFilterUsedClubs(List<Club> filteredClubs, List<Club> allClubs, List<Club> usedClubs, String clubType) {
        // Rebuilt in place as the catalogue minus the used clubs, compared with Club's equals. For
        // example, catalogue [A, B, C] with used [B] gives [A, C].
        filteredClubs.clear();

        filteredClubs.addAll(allClubs);
        filteredClubs.removeAll(usedClubs);

        // use every ClubSpinnerAdapter and replace all entries
        for (Spinner spinner : allSpinners) {
            ClubSpinnerAdapter clubSpinnerAdapter = (ClubSpinnerAdapter) spinner.getAdapter();
            if (clubSpinnerAdapter.getClubType().equalsIgnoreCase(clubType)) {
                Club club = clubSpinnerAdapter.getLastSelectedClub();
                clubSpinnerAdapter.clear();
                clubSpinnerAdapter.addItem(club);
                clubSpinnerAdapter.addItems(filteredClubs);

                // put the spinner back on the first selected item;
                spinner.setSelection(0);

                clubSpinnerAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * using switch case to call the right list of clubs
     * @param viewList layout of the clicked row
     * @param clubType type of the club that is clicked
     */
    private void allSelectedClubs(LinearLayout viewList, String clubType) {
        // Picks the allUsedClubs list for the category; an unknown type leaves every list as it
        // was.
        switch (clubType) {
            case "wedge":
                getSelectedClubs(viewList, allUsedClubs.getWedges());
                break;
            case "iron":
                getSelectedClubs(viewList, allUsedClubs.getIrons());
                break;
            case "fairwaywood":
                getSelectedClubs(viewList, allUsedClubs.getFairwaywoods());
                break;
            case "hybrid":
                getSelectedClubs(viewList, allUsedClubs.getHybrids());
                break;
            case "driver":
                getSelectedClubs(viewList, allUsedClubs.getDrivers());
                break;
            default:
                break;
        }
    }

    /**
     * get all clubs which are currently used in the table
     * @param viewList layout of the clicked row
     * @param clubs list of all clubs
     */
    private void getSelectedClubs(LinearLayout viewList, List<Club> clubs) {
        // Cleared first, then filled with one club per row in row order, so it always matches the
        // rows currently on screen.
        clubs.clear();
        LinearLayout tableRows = (LinearLayout) viewList.findViewById(R.id.distance_table_rows);
        for (int i = 0; i < tableRows.getChildCount(); i++) {
            Spinner spinner = (Spinner) tableRows.getChildAt(i).findViewById(R.id.column1);
            Club club = (Club) spinner.getAdapter().getItem((int) spinner.getSelectedItemId());

            clubs.add(club);
        }
    }

    /**
     * When all clubs are filled in, the plus button should disappear
     * @param viewList layout of the clicked row
     * @param totalClubs list of all clubs
     * @param plusBtn the corresponding plus button for the clicked row
     */
    private void setPlusButtonView(LinearLayout viewList, List<Club> totalClubs, ImageView plusBtn) {
        LinearLayout tableRows = (LinearLayout) viewList.findViewById(R.id.distance_table_rows);
        // Hidden once the row count equals the catalogue size; for example, 3 iron rows out of 3
        // irons hides it, and deleting one shows it again. INVISIBLE keeps the button's space in
        // the layout.
        if (tableRows.getChildCount() == totalClubs.size()) {
            plusBtn.setVisibility(View.INVISIBLE);
        } else {
            plusBtn.setVisibility(View.VISIBLE);
        }
    }
}
