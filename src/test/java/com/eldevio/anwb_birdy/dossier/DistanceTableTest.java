package com.eldevio.anwb_birdy.dossier;

import android.support.v4.app.DialogFragment;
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
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import stubs.server.J;
import stubs.server.TestServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** O4: distance tables: create (with its checks), open and change, delete; Back warns about unsaved work. */
public class DistanceTableTest extends DossierBase {
    static final int[] CATEGORY = {R.id.distance_table_wedges, R.id.distance_table_irons, R.id.distance_table_fairwoods,
            R.id.distance_table_hybrids, R.id.distance_table_drivers};
    static final int WEDGES = 0, IRONS = 1;

    /** Spinners report a selection as Android does (after layout, on change), not on every setSelection call. */
    @Before
    public void realSpinners() {
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
    }

    @After
    public void shadowSpinners() {
        System.clearProperty("robolectric.useRealSpinnerSelection");
    }

    /** The new-table screen from the dossier's add button, once the pros and the club catalogue are there. */
    static DistanceTableActivity newTable() throws Exception {
        MainActivity main = dossier();
        add(main, 3);
        DistanceTableActivity a = next(main, DistanceTableActivity.class);
        loaded(a);
        return a;
    }

    static void loaded(DistanceTableActivity a) {
        waitFor(() -> ((Spinner) a.findViewById(R.id.golfPros_spinner)).getAdapter() != null
                && a.findViewById(CATEGORY[IRONS]).findViewById(R.id.distance_plus_btn).hasOnClickListeners());
    }

    static List<JsonObject> tables() {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject t : J.objs(TestServer.data().list("distance_tables"))) if (J.i(t, "user_id") == PIET) out.add(t);
        return out;
    }

    static LinearLayout rowsOf(DistanceTableActivity a, int category) {
        return (LinearLayout) a.findViewById(CATEGORY[category]).findViewById(R.id.distance_table_rows);
    }

    /** Adds a row to a category: the club of this name ("iron7"), then full, three-quarter and punch distances. */
    static Spinner row(DistanceTableActivity a, int category, String club, String... distances) {
        a.findViewById(CATEGORY[category]).findViewById(R.id.distance_plus_btn).performClick();
        layout(a);
        View row = rowsOf(a, category).getChildAt(rowsOf(a, category).getChildCount() - 1);
        Spinner spinner = (Spinner) row.findViewById(R.id.column1);
        for (int i = 0; i < spinner.getAdapter().getCount(); i++)
            if (name((Club) spinner.getAdapter().getItem(i)).equals(club)) spinner.setSelection(i);
        int[] fields = {R.id.column2, R.id.column3, R.id.column4};
        for (int i = 0; i < distances.length; i++) ((EditText) row.findViewById(fields[i])).setText(distances[i]);
        layout(a);
        idle();
        return spinner;
    }

    static String name(Club c) {
        return c.getClub() + (c.getType() == Math.floor(c.getType()) ? String.valueOf((int) c.getType()) : String.valueOf(c.getType()));
    }

    /** Picks a day in the date dialog the date field opens. */
    static void date(DistanceTableActivity a, int year, int month, int day) {
        a.findViewById(R.id.distance_date).performClick();
        idle();
        DialogFragment picker = (DialogFragment) a.getSupportFragmentManager().findFragmentByTag("SUBLIME_PICKER");
        ((DatePicker) picker.getView().findViewById(R.id.picker_date)).updateDate(year, month, day);
        picker.getView().findViewById(R.id.picker_ok).performClick();
        idle();
    }

    static void menu(DistanceTableActivity a, int item) {
        shadowOf(a).clickMenuItem(item);
        idle();
    }

    @Test
    public void createATable() throws Exception {
        DistanceTableActivity a = newTable();
        ((Spinner) a.findViewById(R.id.golfPros_spinner)).setSelection(1);
        date(a, 2025, 5, 14);
        assertEquals("Saturday, 14 June", ((TextView) a.findViewById(R.id.distance_date)).getText().toString());
        ((EditText) a.findViewById(R.id.distance_location)).setText("Oefenweide Groesbeek");
        ((EditText) a.findViewById(R.id.distance_note)).setText("No wind");
        row(a, IRONS, "iron7", "140", "120", "95");
        // two wedges left without distances: different clubs with equal numbers are no duplicate
        row(a, WEDGES, "wedge52");
        row(a, WEDGES, "wedge56");
        menu(a, R.id.action_save);
        assertEquals(a.getString(R.string.create_distance_table_msg), dialog().getContentView().getText().toString());
        press(DialogAction.POSITIVE);
        waitFor(() -> tables().size() == 2 && a.isFinishing());

        JsonObject t = tables().get(1);
        assertEquals(1, J.i(t, "lesson_book_id"));
        assertEquals("2025-06-14 00:00:00", J.s(t, "date"));
        assertEquals("Oefenweide Groesbeek", J.s(t, "location"));
        assertEquals("No wind", J.s(t, "remarks"));
        List<String> rows = new ArrayList<>();
        for (JsonObject r : J.objs(J.a(t, "data")))
            rows.add(J.i(r, "club_id") + ":" + J.i(r, "full_swing") + "/" + J.i(r, "three_quarter_swing") + "/" + J.i(r, "punch"));
        assertEquals("[3:0/0/0, 2:0/0/0, 9:140/120/95]", rows.toString());
    }

    /** Pro, date, location and at least one club are required, and a club is offered once per table. */
    @Test
    public void aNewTableIsCheckedBeforeItIsSaved() throws Exception {
        DistanceTableActivity a = newTable();
        menu(a, R.id.action_save);
        press(DialogAction.POSITIVE);
        assertEquals(View.VISIBLE, a.findViewById(R.id.golfPros_spinner_error).getVisibility());
        assertNotNull(((TextView) a.findViewById(R.id.distance_date)).getError());
        assertNotNull(((TextView) a.findViewById(R.id.distance_location)).getError());

        date(a, 2025, 5, 14);
        ((EditText) a.findViewById(R.id.distance_location)).setText("Oefenweide Groesbeek");
        menu(a, R.id.action_save);
        press(DialogAction.POSITIVE);
        assertEquals(a.getString(R.string.error_club_required), dialog().getContentView().getText().toString());
        press(DialogAction.POSITIVE);

        Spinner first = row(a, IRONS, "iron7", "140");
        Spinner second = row(a, IRONS, "iron8", "130");
        for (int i = 0; i < second.getAdapter().getCount(); i++) assertFalse(name((Club) second.getAdapter().getItem(i)).equals("iron7"));
        for (int i = 0; i < first.getAdapter().getCount(); i++) assertFalse(name((Club) first.getAdapter().getItem(i)).equals("iron8"));

        // without a pro the back end refuses the table
        menu(a, R.id.action_save);
        press(DialogAction.POSITIVE);
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals(View.VISIBLE, a.findViewById(R.id.golfPros_spinner_error).getVisibility());
        assertNull(((TextView) a.findViewById(R.id.distance_date)).getError());
        assertFalse(a.isFinishing());
        assertEquals(1, tables().size());

        a.onBackPressed();
        assertEquals(a.getString(R.string.save_distance_table_back_msg), dialog().getContentView().getText().toString());
        press(DialogAction.POSITIVE);
        assertTrue(a.isFinishing());
    }

    @Test
    public void openChangeAndDeleteATable() throws Exception {
        MainActivity main = dossier();
        ((ViewPager) main.findViewById(R.id.dossier_pager)).setCurrentItem(3);
        waitFor(() -> rows(main, 3).size() == 1);
        tap(list(main, 3), "Driving range De Hooge Heide");
        DistanceTableActivity a = next(main, DistanceTableActivity.class);
        EditText location = (EditText) a.findViewById(R.id.distance_location);
        waitFor(() -> location.getText().toString().equals("Driving range De Hooge Heide") && rowsOf(a, IRONS).getChildCount() == 1);
        assertEquals("Measured with the launch monitor", ((EditText) a.findViewById(R.id.distance_note)).getText().toString());
        assertEquals("135", ((EditText) rowsOf(a, IRONS).getChildAt(0).findViewById(R.id.column2)).getText().toString());
        layout(a);
        idle();
        // nothing changed: Back leaves at once
        a.onBackPressed();
        idle();
        assertTrue(a.isFinishing());

        DistanceTableActivity b = Robolectric.buildActivity(DistanceTableActivity.class, a.getIntent()).setup().visible().get();
        EditText place = (EditText) b.findViewById(R.id.distance_location);
        waitFor(() -> place.getText().length() > 0 && rowsOf(b, IRONS).getChildCount() == 1);
        layout(b);
        place.setText("Driving range Groesbeek");
        ((EditText) rowsOf(b, IRONS).getChildAt(0).findViewById(R.id.column2)).setText("138");
        b.onBackPressed();
        assertEquals(b.getString(R.string.edit_distance_table_back_msg), dialog().getContentView().getText().toString());
        press(DialogAction.NEGATIVE);
        assertFalse(b.isFinishing());
        menu(b, R.id.action_edit);
        press(DialogAction.POSITIVE);
        waitFor(b::isFinishing);
        JsonObject t = tables().get(0);
        assertEquals("Driving range Groesbeek", J.s(t, "location"));
        assertEquals(4, J.a(t, "data").size());
        assertEquals(138, J.i(J.objs(J.a(t, "data")).get(1), "full_swing"));

        DistanceTableActivity c = Robolectric.buildActivity(DistanceTableActivity.class, a.getIntent()).setup().visible().get();
        loaded(c);
        menu(c, R.id.action_delete);
        assertEquals(c.getString(R.string.delete_distance_table_msg), dialog().getContentView().getText().toString());
        press(DialogAction.POSITIVE);
        waitFor(c::isFinishing);
        assertTrue(tables().isEmpty());
    }
}
