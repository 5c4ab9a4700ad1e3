/*
 * Exercises the distance-table screen against the test server: creating a table with its checks,
 * reopening and editing one, deleting it, and the Back warnings. Tests reach the screen from the
 * dossier's add menu or by tapping a listed table, call loaded before touching anything, fill it
 * through row and date, and submit through menu, which answers the confirmation dialog. Results
 * are read back from the server with mine. Real spinner selection is switched on before each test
 * and cleared after it, because row relies on selections arriving only after layout.
 */
package com.eldevio.anwb_birdy.dossier;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.eldevio.anwb_birdy.api.models.distancetable.Club;
import com.eldevio.anwb_birdy.ui.activities.DistanceTableActivity;
import com.eldevio.anwb_birdy.ui.activities.MainActivity;
import com.eldevio.golfy.R;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import stubs.server.J;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Distance tables: create (with its checks), open and change, delete; Back warns about unsaved work. */
public class DistanceTableTest extends DossierBase {
    /**
     * Ids of the wedge and iron category blocks; each block has its own plus button and rows
     * container.
     */
    static final int WEDGES = R.id.distance_table_wedges, IRONS = R.id.distance_table_irons;
    /**
     * Server list name passed to mine.
     */
    static final String TABLES = "distance_tables";

    /** Spinners report a selection as Android does (after layout, on a change), not on every setSelection call. */
    @Before
    public void realSpinners() {
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
    }

    @After
    public void shadowSpinners() {
        // A system property outlives the test, so it is cleared here to give later tests the
        // default spinner behaviour again.
        System.clearProperty("robolectric.useRealSpinnerSelection");
    }

    /** The table screen once the pros, the club catalogue and (when editing) the table are there. */
    static DistanceTableActivity loaded(DistanceTableActivity a, int ironRows) {
        // Waits for the pros in their spinner, the expected number of iron rows (0 for a new
        // table, 1 for the seeded one) and a listener on the plus button, which row clicks to add
        // a row.
        waitFor(() -> ((Spinner) a.findViewById(R.id.golfPros_spinner)).getAdapter() != null && rows(a, IRONS).getChildCount() == ironRows
                && a.findViewById(IRONS).findViewById(R.id.distance_plus_btn).hasOnClickListeners());
        // A final layout and idle deliver pending spinner selections before the test acts.
        layout(root(a));
        idle();
        return a;
    }

    static DistanceTableActivity newTable() throws Exception {
        MainActivity main = dossier();
        // Choice 3 opens the table screen for a new, empty table.
        add(main, 3);
        return loaded(nextScreen(main, DistanceTableActivity.class), 0);
    }

    static LinearLayout rows(DistanceTableActivity a, int category) {
        return (LinearLayout) a.findViewById(category).findViewById(R.id.distance_table_rows);
    }

    static EditText field(DistanceTableActivity a, int id) {
        return (EditText) a.findViewById(id);
    }

    /** Adds a row to a category: the club of this name ("iron7"), then full, three-quarter and punch distances. */
    static Spinner row(DistanceTableActivity a, int category, String club, String... distances) {
        // The plus button appends a row, so the new row is the last child of the category's rows
        // container.
        a.findViewById(category).findViewById(R.id.distance_plus_btn).performClick();
        View row = rows(a, category).getChildAt(rows(a, category).getChildCount() - 1);
        Spinner spinner = (Spinner) row.findViewById(R.id.column1);
        // Matches clubs by the text name builds; an unknown name selects nothing and leaves the
        // default club.
        for (int i = 0; i < spinner.getAdapter().getCount(); i++) if (name(spinner, i).equals(club)) spinner.setSelection(i);
        int[] fields = {R.id.column2, R.id.column3, R.id.column4};
        // Fills full, three-quarter and punch in that order; with fewer than three distances the
        // remaining fields stay empty.
        for (int i = 0; i < distances.length; i++) ((EditText) row.findViewById(fields[i])).setText(distances[i]);
        // Layout and idle let the real spinner report its selection, so the screen knows the
        // chosen club.
        layout(root(a));
        idle();
        return spinner;
    }

    static String name(Spinner s, int position) {
        Club c = (Club) s.getAdapter().getItem(position);
        // The club text followed by its type cut to an int, e.g. club "iron" with type 7.0 gives
        // "iron7".
        return c.getClub() + (int) c.getType();
    }

    /** Picks a day (month 0-11) in the dialog the date field opens. */
    static void date(DistanceTableActivity a, int year, int month, int day) {
        // The date field opens a picker fragment tagged SUBLIME_PICKER; idle lets it attach before
        // its view is read.
        a.findViewById(R.id.distance_date).performClick();
        idle();
        View picker = a.getSupportFragmentManager().findFragmentByTag("SUBLIME_PICKER").getView();
        ((DatePicker) picker.findViewById(R.id.picker_date)).updateDate(year, month, day);
        picker.findViewById(R.id.picker_ok).performClick();
        idle();
    }

    /** A menu item of the toolbar, then "yes" in the dialog it asks; returns the dialog's question. */
    static String menu(DistanceTableActivity a, int item) {
        // The menu item shows a confirmation dialog; its text is read before the positive button
        // closes it.
        shadowOf(a).clickMenuItem(item);
        String question = dialogText();
        pressDialog(DialogAction.POSITIVE);
        return question;
    }

    @Test
    public void createATable() throws Exception {
        DistanceTableActivity a = newTable();
        ((Spinner) a.findViewById(R.id.golfPros_spinner)).setSelection(1);
        // Months count from 0, so 5 is June.
        date(a, 2025, 5, 14);
        // The field shows weekday, day and month name for the picked day.
        assertEquals("Saturday, 14 June", ((TextView) a.findViewById(R.id.distance_date)).getText().toString());
        field(a, R.id.distance_location).setText("Oefenweide Groesbeek");
        field(a, R.id.distance_note).setText("No wind");
        row(a, IRONS, "iron7", "140", "120", "95");
        // two wedges left without distances: different clubs with equal numbers are no duplicate
        row(a, WEDGES, "wedge52");
        row(a, WEDGES, "wedge56");
        // Saving a new table asks the create question.
        assertEquals(a.getString(R.string.create_distance_table_msg), menu(a, R.id.action_save));
        // The member had one table, so two are expected, and the screen finishes once the save
        // succeeds.
        waitFor(() -> mine(TABLES).size() == 2 && a.isFinishing());

        // The list is oldest first, so index 1 is the new table.
        JsonObject t = mine(TABLES).get(1);
        assertEquals(1, J.i(t, "lesson_book_id"));
        // The picked day is sent as midnight of that date.
        assertEquals("2025-06-14 00:00:00 Oefenweide Groesbeek No wind", J.s(t, "date") + " " + J.s(t, "location") + " " + J.s(t, "remarks"));
        List<String> clubs = new ArrayList<>();
        for (JsonObject r : J.objs(J.a(t, "data")))
            clubs.add(J.i(r, "club_id") + ":" + J.i(r, "full_swing") + "/" + J.i(r, "three_quarter_swing") + "/" + J.i(r, "punch"));
        // Rows are given as club_id:full/three-quarter/punch; the two wedge rows, saved without
        // distances, are stored as 0/0/0 and come before the iron row.
        assertEquals("[3:0/0/0, 2:0/0/0, 9:140/120/95]", clubs.toString());
    }

    /** Pro, date, location and at least one club are required, and a club is offered once per table. */
    @Test
    public void aNewTableIsCheckedBeforeItIsSaved() throws Exception {
        DistanceTableActivity a = newTable();
        // Saving the empty form flags the missing pro, date and location at once.
        menu(a, R.id.action_save);
        assertEquals(View.VISIBLE, a.findViewById(R.id.golfPros_spinner_error).getVisibility());
        assertNotNull(((TextView) a.findViewById(R.id.distance_date)).getError());
        assertNotNull(field(a, R.id.distance_location).getError());

        date(a, 2025, 5, 14);
        field(a, R.id.distance_location).setText("Oefenweide Groesbeek");
        menu(a, R.id.action_save);
        // With date and location filled, the missing club is reported in a dialog, which is closed
        // before going on.
        assertEquals(a.getString(R.string.error_club_required), dialogText());
        pressDialog(DialogAction.POSITIVE);

        row(a, IRONS, "iron7", "140");
        Spinner second = row(a, IRONS, "iron8", "130");
        // Once the first row holds iron7, the second row's spinner no longer offers it.
        for (int i = 0; i < second.getAdapter().getCount(); i++) assertFalse(name(second, i).equals("iron7"));

        // still without a pro: the back end refuses the table
        menu(a, R.id.action_save);
        // After the refused save: the pro error shows again, the date error has cleared, the
        // screen stays open and the server holds only the member's original table.
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals(View.VISIBLE, a.findViewById(R.id.golfPros_spinner_error).getVisibility());
        assertNull(((TextView) a.findViewById(R.id.distance_date)).getError());
        assertFalse(a.isFinishing());
        assertEquals(1, mine(TABLES).size());

        // Back with unsaved input asks about saving; answering yes still finishes the screen here.
        a.onBackPressed();
        assertEquals(a.getString(R.string.save_distance_table_back_msg), dialogText());
        pressDialog(DialogAction.POSITIVE);
        assertTrue(a.isFinishing());
    }

    @Test
    public void openChangeAndDeleteATable() throws Exception {
        MainActivity main = dossier();
        ((ViewPager) main.findViewById(R.id.dossier_pager)).setCurrentItem(3);
        // Tab 3 lists the member's one seeded table.
        waitFor(() -> rows(main, 3).size() == 1);
        tapText(list(main, 3), "Driving range De Hooge Heide");
        DistanceTableActivity a = loaded(nextScreen(main, DistanceTableActivity.class), 1);
        assertEquals("Driving range De Hooge Heide", field(a, R.id.distance_location).getText().toString());
        assertEquals("Measured with the launch monitor", field(a, R.id.distance_note).getText().toString());
        // Column2 of a row holds its full-swing distance.
        assertEquals("135", ((EditText) rows(a, IRONS).getChildAt(0).findViewById(R.id.column2)).getText().toString());
        // nothing changed: Back leaves at once
        a.onBackPressed();
        assertTrue(a.isFinishing());

        // Reopens the same table by reusing the first screen's intent.
        DistanceTableActivity b = loaded(show(DistanceTableActivity.class, a.getIntent()), 1);
        field(b, R.id.distance_location).setText("Driving range Groesbeek");
        ((EditText) rows(b, IRONS).getChildAt(0).findViewById(R.id.column2)).setText("138");
        b.onBackPressed();
        assertEquals(b.getString(R.string.edit_distance_table_back_msg), dialogText());
        // The negative answer keeps the screen open, so the change can be saved from the menu
        // instead.
        pressDialog(DialogAction.NEGATIVE);
        assertFalse(b.isFinishing());
        assertEquals(b.getString(R.string.change_distance_table_msg), menu(b, R.id.action_edit));
        waitFor(b::isFinishing);
        JsonObject t = mine(TABLES).get(0);
        assertEquals("Driving range Groesbeek", J.s(t, "location"));
        // All four stored rows are kept, and the edited iron row is second in data with full_swing
        // 138.
        assertEquals(4, J.a(t, "data").size());
        assertEquals(138, J.i(J.objs(J.a(t, "data")).get(1), "full_swing"));

        DistanceTableActivity c = loaded(show(DistanceTableActivity.class, a.getIntent()), 1);
        assertEquals(c.getString(R.string.delete_distance_table_msg), menu(c, R.id.action_delete));
        waitFor(c::isFinishing);
        // The member's only table is gone from the server.
        assertTrue(mine(TABLES).isEmpty());
    }
}
