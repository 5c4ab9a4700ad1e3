package com.eldevio.anwb_birdy.teetimes;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.support.design.widget.NavigationView;
import android.support.v4.app.DialogFragment;
import android.widget.DatePicker;
import android.widget.TextView;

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
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Locale;

import stubs.server.Clubs;
import stubs.server.TestServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** T1: the clubs filter (date, players, holes) and the clubs that have tee times for it. */
public class FilterTest extends TeeTest {

    static final double LAT = 52.09, LNG = 5.12;

    /** The device is in Utrecht. */
    static void placeDevice() {
        shadowOf(App.get()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(LAT);
        here.setLongitude(LNG);
        here.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) App.get().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(here);
    }

    static String km(int clubId) {
        return String.format(Locale.US, "%.1f", Clubs.km(TestServer.data().find("clubs", clubId), LAT, LNG));
    }

    @Test
    public void searchFromTheDrawerListsClubsWithTeeTimesByNameOrDistance() throws Exception {
        placeDevice();
        Activity main = StartTest.launch();
        ((NavigationView) main.findViewById(R.id.navigation_view)).getMenu().performIdentifierAction(R.id.drawer_search_tee_times, 0);
        FilterActivity filter = Ui.next(main, FilterActivity.class);
        Ui.tap(filter.findViewById(R.id.players_filter_layout), "3");
        Ui.tap(filter.findViewById(R.id.holes_filter_layout), "18");
        filter.findViewById(R.id.infoactivity_menu_centerbutton).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(filter).getResultCode());

        FilterModel saved = PreferencesHelper.getInstance(App.get()).getFilterFromPrefs();
        assertEquals(LocalDate.now().plusDays(1).toString(), saved.getDate());
        assertEquals("3", saved.getAmountPlayers());
        assertEquals("18", saved.getHoles());
        assertEquals(LAT, saved.getLatitude(), 1e-6);

        shadowOf(main).receiveResult(new Intent(main, FilterActivity.class), Activity.RESULT_OK, new Intent());
        ClubSelectActivity select = Ui.next(main, ClubSelectActivity.class);
        waitFor(() -> Ui.find(select.getWindow().getDecorView(), "Golfclub De Hooge Heide") != null);
        List<String> shown = StartTest.texts(select.getWindow().getDecorView());
        // By name; the deals-only club is left out, the members' club has no tee times, club 3 takes requests.
        assertEquals("Golfbaan Rijk van Groesbeek", shown.get(shown.indexOf(select.getString(R.string.onrequest)) - 2));
        assertTrue(shown.indexOf("Golfbaan Rijk van Groesbeek") < shown.indexOf("Golfclub De Hooge Heide"));
        assertTrue(shown.contains("Golfclub De Utrechtse Heuvelrug"));
        assertTrue(!shown.contains("Golfclub Het Amsterdamse Bos"));
        assertEquals(select.getString(R.string.not_available), shown.get(shown.indexOf("Golfclub De Utrechtse Heuvelrug") + 2));
        assertEquals(select.getString(R.string.direct_reservation), shown.get(shown.indexOf("Haagsche Duinen Golf & Country Club") + 2));

        shadowOf(select).clickMenuItem(R.id.sort_distance);
        waitFor(() -> StartTest.texts(select.getWindow().getDecorView()).indexOf("Golfclub De Utrechtse Heuvelrug")
                < StartTest.texts(select.getWindow().getDecorView()).indexOf("Golfbaan Rijk van Groesbeek"));
        shown = StartTest.texts(select.getWindow().getDecorView());
        assertEquals("Zeist, " + km(6) + " km.", shown.get(shown.indexOf("Golfclub De Utrechtse Heuvelrug") + 1));
        assertTrue(shown.indexOf("Golfpark De Purmer Polder") < shown.indexOf("Golfclub De Hooge Heide"));
    }

    @Test
    public void aPickedDateIsKeptAndAPastDateRefused() {
        Intent intent = new Intent(App.get(), FilterActivity.class).putExtra("FILTER_TYPE", FilterTypeEnum.CLUBS);
        FilterActivity filter = Robolectric.buildActivity(FilterActivity.class, intent).setup().visible().get();
        TextView dateLine = (TextView) filter.findViewById(R.id.date_filter_layout).findViewById(R.id.filter_subtitle);
        LocalDate later = LocalDate.now().plusDays(5), past = LocalDate.now().minusDays(3);

        pickDate(filter, later);
        assertEquals(later.toDateTimeAtCurrentTime().toString("dd MMMM yyyy"), dateLine.getText().toString());
        pickDate(filter, past);
        assertEquals(filter.getString(R.string.error_date_in_past), ShadowToast.getTextOfLatestToast());
        assertTrue(dateLine.getText().toString().startsWith(filter.getString(R.string.filter_today)));

        filter.findViewById(R.id.infoactivity_menu_centerbutton).performClick();
        assertEquals(LocalDate.now().toString(), PreferencesHelper.getInstance(App.get()).getFilterFromPrefs().getDate());
    }

    private static void pickDate(FilterActivity filter, LocalDate date) {
        Ui.tap(filter.findViewById(R.id.date_filter_layout), filter.getString(R.string.filter_choose_date));
        waitFor(() -> filter.getSupportFragmentManager().findFragmentByTag("SUBLIME_PICKER") != null);
        DialogFragment picker = (DialogFragment) filter.getSupportFragmentManager().findFragmentByTag("SUBLIME_PICKER");
        ((DatePicker) picker.getDialog().findViewById(R.id.picker_date)).updateDate(date.getYear(), date.getMonthOfYear() - 1, date.getDayOfMonth());
        picker.getDialog().findViewById(R.id.picker_ok).performClick();
        waitFor(() -> filter.getSupportFragmentManager().findFragmentByTag("SUBLIME_PICKER") == null);
    }
}
