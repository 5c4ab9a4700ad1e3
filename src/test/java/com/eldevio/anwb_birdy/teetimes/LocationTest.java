/*
 * Checks how the deals filter's location screen returns a location, using one test that takes
 * three routes: a partial city name typed and its suggestion picked, the same city picked again
 * from the screen's list, and the current location tapped. The Geocoder shadow answers name and
 * coordinate lookups from two fixed towns, so the suggestions and the reverse-geocoded address are
 * known in advance. After each pick, the location screen is torn down and its result is handed to
 * the filter by hand. The test then checks the filter's subtitle and, after a search, the saved
 * latitude.
 */
package com.eldevio.anwb_birdy.teetimes;

import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.ListAdapter;

import com.eldevio.anwb_birdy.api.models.filter.FilterTypeEnum;
import com.eldevio.anwb_birdy.app.App;
import com.eldevio.anwb_birdy.ui.activities.FilterActivity;
import com.eldevio.anwb_birdy.ui.activities.LocationActivity;
import com.eldevio.golfy.R;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The deals filter's location: a typed city, a recent city or the current location. */
@Config(shadows = LocationTest.DeviceGeocoder.class)
public class LocationTest extends TeeTest {

    /** The device's geocoder, knowing two towns. */
    @Implements(Geocoder.class)
    public static class DeviceGeocoder {
        @Implementation
        protected List<Address> getFromLocationName(String name, int maxResults) {
            List<Address> out = new ArrayList<>();
            // Matches the typed text as a case-insensitive prefix of the two town names and
            // ignores maxResults. For example, "Ut" gives only Utrecht, "U" gives both towns, and
            // "Amsterdam" gives an empty list.
            for (String town : new String[]{"Utrecht", "Uden"}) if (town.toLowerCase().startsWith(name.toLowerCase())) out.add(address(town));
            return out;
        }

        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            List<Address> out = new ArrayList<>();
            out.add(address("Utrecht"));
            return out;
        }

        private static Address address(String town) {
            Address a = new Address(Locale.US);
            a.setLocality(town);
            // Any town other than Utrecht gets Uden's coordinates. The first save in the test
            // expects Utrecht's latitude, 52.0907.
            a.setLatitude(town.equals("Utrecht") ? 52.0907 : 51.6608);
            a.setLongitude(town.equals("Utrecht") ? 5.1214 : 5.6194);
            a.setAddressLine(1, "3512 JE " + town);
            a.setAddressLine(2, "Netherlands");
            return a;
        }
    }

    private static ActivityController<LocationActivity> choose(FilterActivity filter) {
        // Taps the choose-location row inside the location section, then builds the screen that
        // this tap started, from its start intent.
        tapText(filter.findViewById(R.id.location_filter_layout).findViewById(R.id.section_list), filter.getString(R.string.filter_choose_location));
        return nextController(filter, LocationActivity.class);
    }

    /** The location screen closes and hands its answer back to the filter. */
    private static void answer(FilterActivity filter, ActivityController<LocationActivity> screen) {
        // Runs the screen through pause, stop and destroy first, then reads its result code and
        // intent and delivers them to the filter as an activity result.
        screen.pause().stop().destroy();
        shadowOf(filter).receiveResult(new Intent(filter, LocationActivity.class), shadowOf(screen.get()).getResultCode(), shadowOf(screen.get()).getResultIntent());
    }

    private static String location(FilterActivity filter) {
        return text(filter.findViewById(R.id.location_filter_layout), R.id.filter_subtitle);
    }

    @Test
    public void aTypedCityARecentCityOrTheCurrentLocationGoesBackToTheFilter() {
        FilterTest.placeDevice();
        Intent intent = new Intent(App.get(), FilterActivity.class).putExtra("FILTER_TYPE", FilterTypeEnum.DEALS);
        FilterActivity filter = show(FilterActivity.class, intent);
        tapText(root(filter), filter.getString(R.string.filter_location));
        ActivityController<LocationActivity> screen = choose(filter);
        AutoCompleteTextView field = (AutoCompleteTextView) screen.get().findViewById(R.id.autocomplete);
        field.requestFocus();
        field.setText("Ut");
        ListAdapter suggestions = field.getAdapter();
        // Waits until the adapter offers exactly one item, Utrecht, because that is the only town
        // the Geocoder shadow matches for "Ut".
        waitFor(() -> suggestions.getCount() == 1 && "Utrecht".equals(suggestions.getItem(0)));
        // Calls the item-click listener directly, passing the first suggestion's view, position 0,
        // id 0 and a null parent list.
        field.getOnItemClickListener().onItemClick(null, suggestions.getView(0, null, (ViewGroup) field.getParent()), 0, 0);
        answer(filter, screen);
        assertEquals("Utrecht", location(filter));
        filter.findViewById(R.id.infoactivity_menu_centerbutton).performClick();
        // The centre button saves the filter. Its latitude is Utrecht's value from the Geocoder
        // shadow.
        assertEquals(52.0907, FilterTest.saved().getLatitude(), 1e-6);

        FilterActivity again = show(FilterActivity.class, intent);
        screen = choose(again);
        // On a new location screen, Utrecht is already in the result list, carried over from the
        // first pick.
        tapText(screen.get().findViewById(R.id.location_resultlist), "Utrecht");
        answer(again, screen);
        assertEquals("Utrecht", location(again));
        screen = choose(again);
        tap(screen.get().findViewById(R.id.current_location_holder));
        answer(again, screen);
        // The current-location label arrives later than the result, so the test waits for the
        // reverse-geocoded text instead of asserting at once.
        waitFor(() -> "3512 JE Utrecht, Netherlands".equals(location(again)));
        again.findViewById(R.id.infoactivity_menu_centerbutton).performClick();
        // The expected latitude is FilterTest.LAT from the device placed at the start, not
        // Utrecht's 52.0907. The label comes from the reverse lookup, but the saved position comes
        // from the device.
        assertEquals(FilterTest.LAT, FilterTest.saved().getLatitude(), 1e-6);
    }
}
