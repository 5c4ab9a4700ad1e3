/*
 * Tests ClubSelectActivity, the club list opened plainly or from the filter, with its favourite
 * marks, toolbar search and map. open waits until a known club is shown. search expands the
 * toolbar's search item and returns the search fragment's view. favourite finds a club's row by
 * walking up from its name. The filter-based tests save a filter first and then follow the intent
 * each tap starts.
 */
package com.eldevio.anwb_birdy.teetimes;

import android.content.Intent;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;

import com.eldevio.anwb_birdy.api.models.clubs.Club;
import com.eldevio.anwb_birdy.app.App;
import com.eldevio.anwb_birdy.ui.activities.ClubInfoActivity;
import com.eldevio.anwb_birdy.ui.activities.ClubSelectActivity;
import com.eldevio.anwb_birdy.ui.activities.TeeTimesActivity;
import com.eldevio.golfy.R;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The club list (public or the member's), search with recent searches, the map. */
public class ClubListTest extends TeeTest {

    /**
     * EXTRA_FILTER marks a list opened from the filter; De Hooge Heide appearing shows the list
     * has loaded.
     */
    static ClubSelectActivity open(boolean fromFilter) {
        Intent intent = new Intent(App.get(), ClubSelectActivity.class).putExtra("EXTRA_FILTER", fromFilter);
        ClubSelectActivity select = show(ClubSelectActivity.class, intent);
        waitFor(() -> withText(root(select), "Golfclub De Hooge Heide") != null);
        return select;
    }

    private static boolean favourite(ClubSelectActivity select, String club) {
        // Climbs from the club's name to the first ancestor holding a favorite_mark, that club's
        // row, then compares the mark with the favourite drawable by constant state.
        View row = withText(root(select), club);
        while (row.findViewById(R.id.favorite_mark) == null) row = (View) row.getParent();
        return ((ImageView) row.findViewById(R.id.favorite_mark)).getDrawable().getConstantState().equals(select.getDrawable(R.drawable.favorite).getConstantState());
    }

    @Test
    public void allClubsArePublicSignedOutAndShowTheMembersFavouritesSignedIn() {
        // Signed out, Haagsche Duinen carries no mark; signed in as Jan, it is marked and De Hooge
        // Heide is not.
        ClubSelectActivity signedOut = open(false);
        assertNotNull(withText(root(signedOut), "Golfclub Het Amsterdamse Bos"));
        assertFalse(favourite(signedOut, "Haagsche Duinen Golf & Country Club"));
        signIn("jan@example.nl", "golf1234");
        ClubSelectActivity mine = open(false);
        assertTrue(favourite(mine, "Haagsche Duinen Golf & Country Club"));
        assertFalse(favourite(mine, "Golfclub De Hooge Heide"));
    }

    /** Types into the search field of the list's toolbar; the search screen that opens. */
    private static View search(ClubSelectActivity select, String text) {
        MenuItem item = ((Toolbar) select.findViewById(R.id.toolbar)).getMenu().findItem(R.id.action_search);
        // Expanding the item first makes its SearchView exist; the query is set without
        // submitting, and typing alone brings up the search fragment.
        item.expandActionView();
        ((SearchView) item.getActionView()).setQuery(text, false);
        waitFor(() -> select.getSupportFragmentManager().findFragmentByTag("SEARCH_FRAGMENT") != null);
        return select.getSupportFragmentManager().findFragmentByTag("SEARCH_FRAGMENT").getView();
    }

    @Test
    public void searchByNameOpensTheClubsTeeTimesAndKeepsItAmongRecentSearches() {
        saveFilter(2, 18, 150);
        ClubSelectActivity select = open(true);
        // Searching d and then duin narrows the results until De Hooge Heide drops out.
        search(select, "d");
        View lookup = search(select, "duin");
        assertNull(withText(lookup, "Golfclub De Hooge Heide"));
        tapText(lookup, "Haagsche Duinen Golf & Country Club");
        // Picking the club opens its tee times under its name; signed out, tapping a slot shows
        // the login dialog and starts nothing.
        TeeTimesActivity teeTimes = nextScreen(select, TeeTimesActivity.class);
        assertEquals("Haagsche Duinen Golf & Country Club", text(root(teeTimes), R.id.toolbar_title));
        // Signed out, a tee time asks to log in first.
        tapText(teeTimes.findViewById(R.id.teetimes_list), "07:45");
        assertEquals(App.get().getString(R.string.not_logged_in), shownDialog().getTitleView().getText().toString());
        assertNull(shadowOf(teeTimes).getNextStartedActivity());

        ClubSelectActivity again = open(true);
        // A fresh list with any query shows recent searches; tapping the remembered club starts a
        // screen for club id 2.
        tapText(search(again, "x").findViewById(R.id.container_recent_searches), "Haagsche Duinen Golf & Country Club");
        assertEquals(2, ((Club) shadowOf(again).getNextStartedActivity().getParcelableExtra("EXTRA_CLUB")).getId());
    }

    @Test
    public void theMapOpensAClubsInfoAndListsTheClubsOfACluster() {
        saveFilter(2, 18, 150);
        ClubSelectActivity select = open(true);
        // The map item brings up the map view; tapping a club's marker shows its title, and
        // tapping the title opens that club's info with id 6.
        shadowOf(select).clickMenuItem(R.id.action_map);
        waitFor(() -> select.findViewById(R.id.map) != null);
        View map = select.findViewById(R.id.map);
        tapText(map, "Golfclub De Utrechtse Heuvelrug");
        assertEquals("Golfclub De Utrechtse Heuvelrug", text(map, R.id.title));
        tap(map.findViewById(R.id.title));
        assertEquals(6, nextScreen(select, ClubInfoActivity.class).getIntent().getIntExtra("EXTRA_CLUB_ID", 0));

        // Zoomed out, the three clubs that take bookings form one cluster.
        while (withText(map, "3") == null) tapText(map, "\u2212");
        // Opening the cluster and choosing view clubs lists its members; a club that takes no
        // bookings is absent, and picking one starts TeeTimesActivity.
        tapText(map, "3");
        tapText(map, select.getString(R.string.view_clubs));
        waitFor(() -> select.findViewById(R.id.base_listlayout_recyclerview) != null);
        View list = select.findViewById(R.id.base_listlayout_recyclerview);
        tapText(list, "Golfpark De Purmer Polder");
        assertNotNull(withText(list, "Golfclub De Hooge Heide"));
        assertNull(withText(list, "Golfbaan Rijk van Groesbeek"));
        assertEquals(TeeTimesActivity.class.getName(), shadowOf(select).getNextStartedActivity().getComponent().getClassName());
    }
}
