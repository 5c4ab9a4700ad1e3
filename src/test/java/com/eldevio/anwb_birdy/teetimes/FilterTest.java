/*
 * Tests FilterActivity, which saves a date, player count and hole count to preferences, and the
 * club list it leads to. placeDevice gives the location manager a fix in Utrecht so distances can
 * be checked. saved reads back the filter stored in preferences, and pickDate works the filter's
 * date dialog. The first test goes from the drawer to the filter and then the list, handing the
 * filter's result back to the main screen by hand.
 */
package com.eldevio.anwb_birdy.teetimes;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.support.v4.app.DialogFragment;
import android.widget.DatePicker;

import com.eldevio.anwb_birdy.StartTest;
import com.eldevio.anwb_birdy.api.models.filter.FilterModel;
import com.eldevio.anwb_birdy.api.models.filter.FilterTypeEnum;
import com.eldevio.anwb_birdy.app.App;
import com.eldevio.anwb_birdy.helpers.PreferencesHelper;
import com.eldevio.anwb_birdy.ui.activities.ClubSelectActivity;
import com.eldevio.anwb_birdy.ui.activities.FilterActivity;
import com.eldevio.golfy.R;

import org.joda.time.LocalDate;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.Locale;

import stubs.server.Clubs;
import stubs.server.TestServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The clubs filter (date, players, holes) and the clubs with tee times for it. */
public class FilterTest extends TeeTest {
    /**
     * The device's position: the filter stores this latitude, and the list's distances are
     * measured from this point.
     */
    static final double LAT = 52.09, LNG = 5.12;

    /** The device is in Utrecht. */
    static void placeDevice() {
        shadowOf((LocationManager) App.get().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(gpsFix(LAT, LNG));
    }

    static FilterModel saved() {
        return PreferencesHelper.getInstance(App.get()).getFilterFromPrefs();
    }

    @Test
    public void searchFromTheDrawerListsClubsWithTeeTimesByNameOrDistance() throws Exception {
        placeDevice();
        Activity main = StartTest.launch();
        pickFromDrawer(main, R.id.drawer_search_tee_times);
        FilterActivity filter = nextScreen(main, FilterActivity.class);
        // Three players and 18 holes are picked; the date is left alone and saves as TOMORROW.
        tapText(filter.findViewById(R.id.players_filter_layout), "3");
        tapText(filter.findViewById(R.id.holes_filter_layout), "18");
        filter.findViewById(R.id.infoactivity_menu_centerbutton).performClick();
        // All four saved values are compared as one string, so a failure shows them together.
        assertEquals(TOMORROW + " 3 18 " + LAT, saved().getDate() + " " + saved().getAmountPlayers() + " " + saved().getHoles() + " " + saved().getLatitude());

        // Robolectric does not return activity results by itself, so the filter's result code is
        // passed to main, which then starts ClubSelectActivity.
        shadowOf(main).receiveResult(new Intent(main, FilterActivity.class), shadowOf(filter).getResultCode(), new Intent());
        ClubSelectActivity select = nextScreen(main, ClubSelectActivity.class);
        waitFor(() -> withText(root(select), "Golfclub De Hooge Heide") != null);
        // By name, without the deals-only club; the members' club has no tee times, club 3 takes requests.
        String km = String.format(Locale.US, "%.1f", Clubs.km(TestServer.data().find("clubs", 6), LAT, LNG));
        // Joining every text on screen with | lets one contains check the order of names, places,
        // distances and availability.
        String list = String.join("|", StartTest.texts(root(select)));
        assertTrue(list, list.contains("|Golfbaan Rijk van Groesbeek|Groesbeek, 65.8 km.|On request|Golfclub De Hooge Heide|"));
        assertTrue(list, list.contains("|Golfclub De Utrechtse Heuvelrug|Zeist, " + km + " km.|Not available|") && !list.contains("Amsterdamse Bos"));
        // Sorting by distance puts Utrechtse Heuvelrug right after the Map entry.
        shadowOf(select).clickMenuItem(R.id.sort_distance);
        waitFor(() -> String.join("|", StartTest.texts(root(select))).contains("|Map|Golfclub De Utrechtse Heuvelrug|Zeist, " + km + " km.|Not available|Golfpark"));
    }

    @Test
    public void aPickedDateIsKeptAndAPastDateRefused() {
        Intent intent = new Intent(App.get(), FilterActivity.class).putExtra("FILTER_TYPE", FilterTypeEnum.CLUBS);
        FilterActivity filter = show(FilterActivity.class, intent);
        LocalDate later = LocalDate.now().plusDays(5);
        // A date five days ahead is kept and shown as day, month and year.
        pickDate(filter, later);
        assertEquals(later.toString("dd MMMM yyyy"), text(filter.findViewById(R.id.date_filter_layout), R.id.filter_subtitle));
        // A date three days back is refused with a toast, and the field falls back to today, which
        // is what gets saved.
        pickDate(filter, LocalDate.now().minusDays(3));
        assertEquals(filter.getString(R.string.error_date_in_past), ShadowToast.getTextOfLatestToast());
        assertTrue(text(filter.findViewById(R.id.date_filter_layout), R.id.filter_subtitle).startsWith(filter.getString(R.string.filter_today)));
        filter.findViewById(R.id.infoactivity_menu_centerbutton).performClick();
        assertEquals(LocalDate.now().toString(), saved().getDate());
    }

    private static void pickDate(FilterActivity filter, LocalDate date) {
        // Opens the date dialog, sets the date and confirms, then waits until the dialog fragment
        // is gone so the choice is applied before the caller checks it.
        tapText(filter.findViewById(R.id.date_filter_layout), filter.getString(R.string.filter_choose_date));
        waitFor(() -> filter.getSupportFragmentManager().findFragmentByTag("SUBLIME_PICKER") != null);
        DialogFragment picker = (DialogFragment) filter.getSupportFragmentManager().findFragmentByTag("SUBLIME_PICKER");
        ((DatePicker) picker.getDialog().findViewById(R.id.picker_date)).updateDate(date.getYear(), date.getMonthOfYear() - 1, date.getDayOfMonth());
        picker.getDialog().findViewById(R.id.picker_ok).performClick();
        waitFor(() -> filter.getSupportFragmentManager().findFragmentByTag("SUBLIME_PICKER") == null);
    }
}
