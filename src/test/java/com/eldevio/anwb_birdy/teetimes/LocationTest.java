package com.eldevio.anwb_birdy.teetimes;

import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.widget.AutoCompleteTextView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.eldevio.anwb_birdy.api.models.filter.FilterModel;
import com.eldevio.anwb_birdy.api.models.filter.FilterTypeEnum;
import com.eldevio.anwb_birdy.app.App;
import com.eldevio.anwb_birdy.helpers.PreferencesHelper;
import com.eldevio.anwb_birdy.ui.activities.FilterActivity;
import com.eldevio.anwb_birdy.ui.activities.LocationActivity;
import com.eldevio.golfy.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** T7: choosing the location of the deals filter: a typed city, a recent city or the current location. */
@Config(shadows = LocationTest.DeviceGeocoder.class)
public class LocationTest extends TeeTest {

    /** The device's geocoder, knowing a few towns. */
    @Implements(Geocoder.class)
    public static class DeviceGeocoder {
        static final Object[][] TOWNS = {{"Utrecht", 52.0907, 5.1214}, {"Uden", 51.6608, 5.6194}, {"Zeist", 52.0894, 5.2330}};

        private static Address address(Object[] town) {
            Address a = new Address(Locale.getDefault());
            a.setLocality((String) town[0]);
            a.setLatitude((Double) town[1]);
            a.setLongitude((Double) town[2]);
            return a;
        }

        @Implementation
        protected List<Address> getFromLocationName(String name, int maxResults) {
            List<Address> out = new ArrayList<>();
            for (Object[] town : TOWNS) if (out.size() < maxResults && ((String) town[0]).toLowerCase().startsWith(name.toLowerCase())) out.add(address(town));
            return out;
        }

        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            List<Address> out = new ArrayList<>();
            Address a = address(TOWNS[0]);
            a.setAddressLine(0, "Domplein 1");
            a.setAddressLine(1, "3512 JE Utrecht");
            a.setAddressLine(2, "Netherlands");
            out.add(a);
            return out;
        }
    }

    private static LocationActivity choose(FilterActivity filter) {
        Ui.tap(filter.findViewById(R.id.location_filter_layout), filter.getString(R.string.filter_choose_location));
        return Ui.next(filter, LocationActivity.class);
    }

    /** Hands the location screen's answer back to the filter. */
    private static void answer(FilterActivity filter, LocationActivity location) {
        assertTrue(location.isFinishing());
        shadowOf(filter).receiveResult(new Intent(filter, LocationActivity.class), shadowOf(location).getResultCode(), shadowOf(location).getResultIntent());
    }

    @Test
    public void aTypedCityARecentCityOrTheCurrentLocationGoesBackToTheFilter() {
        FilterTest.placeDevice();
        Intent intent = new Intent(App.get(), FilterActivity.class).putExtra("FILTER_TYPE", FilterTypeEnum.DEALS);
        FilterActivity filter = Robolectric.buildActivity(FilterActivity.class, intent).setup().visible().get();
        Ui.tap(filter.getWindow().getDecorView(), filter.getString(R.string.filter_location));
        TextView chosen = (TextView) filter.findViewById(R.id.location_filter_layout).findViewById(R.id.filter_subtitle);

        LocationActivity location = choose(filter);
        AutoCompleteTextView field = (AutoCompleteTextView) location.findViewById(R.id.autocomplete);
        field.requestFocus();
        field.setText("Ut");
        ListAdapter suggestions = field.getAdapter();
        waitFor(() -> suggestions.getCount() == 1);
        assertEquals("Utrecht", suggestions.getItem(0));
        field.getOnItemClickListener().onItemClick(null, suggestions.getView(0, null, (android.view.ViewGroup) field.getParent()), 0, 0);
        answer(filter, location);
        assertEquals("Utrecht", chosen.getText().toString());

        filter.findViewById(R.id.infoactivity_menu_centerbutton).performClick();
        FilterModel saved = PreferencesHelper.getInstance(App.get()).getFilterFromPrefs();
        assertEquals(52.0907, saved.getLatitude(), 1e-6);
        assertEquals(5.1214, saved.getLongitude(), 1e-6);

        FilterActivity again = Robolectric.buildActivity(FilterActivity.class, intent).setup().visible().get();
        LocationActivity recent = choose(again);
        Ui.tap(recent.findViewById(R.id.location_resultlist), "Utrecht");
        assertEquals("Utrecht", shadowOf(recent).getResultIntent().getStringExtra("city"));
        assertEquals(52.0907, shadowOf(recent).getResultIntent().getDoubleExtra("latitude", 0), 1e-6);

        LocationActivity current = choose(again);
        Ui.tap(current.findViewById(R.id.current_location_holder));
        answer(again, current);
        TextView here = (TextView) again.findViewById(R.id.location_filter_layout).findViewById(R.id.filter_subtitle);
        waitFor(() -> "3512 JE Utrecht, Netherlands".equals(here.getText().toString()));
        again.findViewById(R.id.infoactivity_menu_centerbutton).performClick();
        assertEquals(FilterTest.LAT, PreferencesHelper.getInstance(App.get()).getFilterFromPrefs().getLatitude(), 1e-6);
    }
}
