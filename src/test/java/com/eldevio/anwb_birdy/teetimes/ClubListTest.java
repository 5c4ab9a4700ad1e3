package com.eldevio.anwb_birdy.teetimes;

import android.content.Intent;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.eldevio.anwb_birdy.StartTest;
import com.eldevio.anwb_birdy.app.App;
import com.eldevio.anwb_birdy.ui.activities.ClubInfoActivity;
import com.eldevio.anwb_birdy.ui.activities.ClubSelectActivity;
import com.eldevio.anwb_birdy.ui.activities.TeeTimesActivity;
import com.eldevio.golfy.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** T2: the club list (public or the member's), sorting, search with recent searches, the map. */
public class ClubListTest extends TeeTest {

    static ClubSelectActivity open(boolean fromFilter) {
        Intent intent = new Intent(App.get(), ClubSelectActivity.class).putExtra("EXTRA_FILTER", fromFilter);
        ClubSelectActivity select = Robolectric.buildActivity(ClubSelectActivity.class, intent).setup().visible().get();
        try { waitFor(() -> Ui.find(select.getWindow().getDecorView(), "Golfclub De Hooge Heide") != null); } catch (AssertionError e) { System.out.println("DEBUG " + StartTest.texts(select.getWindow().getDecorView()) + org.robolectric.shadows.ShadowToast.getTextOfLatestToast()); throw e; }
        return select;
    }

    private static boolean favourite(ClubSelectActivity select, String club) {
        View row = Ui.find(select.getWindow().getDecorView(), club);
        while (row.findViewById(R.id.favorite_mark) == null) row = (View) row.getParent();
        ImageView mark = (ImageView) row.findViewById(R.id.favorite_mark);
        return mark.getDrawable().getConstantState().equals(select.getDrawable(R.drawable.favorite).getConstantState());
    }

    @Test
    public void allClubsArePublicSignedOutAndShowTheMembersFavouritesSignedIn() {
        ClubSelectActivity open = open(false);
        assertTrue(StartTest.texts(open.getWindow().getDecorView()).contains("Golfclub Het Amsterdamse Bos"));
        assertFalse(favourite(open, "Haagsche Duinen Golf & Country Club"));

        Ui.signIn("jan@example.nl", "golf1234");
        ClubSelectActivity mine = open(false);
        assertTrue(favourite(mine, "Haagsche Duinen Golf & Country Club"));
        assertFalse(favourite(mine, "Golfclub De Hooge Heide"));
    }

    /** Types into the search field of the club list's toolbar. */
    private static View search(ClubSelectActivity select, String text) {
        MenuItem item = ((Toolbar) select.findViewById(R.id.toolbar)).getMenu().findItem(R.id.action_search);
        item.expandActionView();
        ((SearchView) item.getActionView()).setQuery(text, false);
        waitFor(() -> select.getSupportFragmentManager().findFragmentByTag("SEARCH_FRAGMENT") != null);
        return select.getSupportFragmentManager().findFragmentByTag("SEARCH_FRAGMENT").getView();
    }

    @Test
    public void searchByNameOpensTheClubsTeeTimesAndKeepsItAmongRecentSearches() {
        Ui.saveFilter(2, 18);
        ClubSelectActivity select = open(true);
        search(select, "d");
        View lookup = search(select, "duin");
        assertNull(Ui.find(lookup, "Golfclub De Hooge Heide"));
        Ui.tap(lookup, "Haagsche Duinen Golf & Country Club");
        TeeTimesActivity teeTimes = Ui.next(select, TeeTimesActivity.class);
        assertEquals("Haagsche Duinen Golf & Country Club", ((TextView) teeTimes.findViewById(R.id.toolbar_title)).getText().toString());

        ClubSelectActivity again = open(true);
        View recent = search(again, "x").findViewById(R.id.container_recent_searches);
        assertEquals(View.VISIBLE, recent.getVisibility());
        Ui.tap(recent, "Haagsche Duinen Golf & Country Club");
        assertEquals(2, ((com.eldevio.anwb_birdy.api.models.clubs.Club) shadowOf(again).getNextStartedActivity().getParcelableExtra("EXTRA_CLUB")).getId());
    }

    @Test
    public void theMapOpensAClubsInfoAndListsTheClubsOfACluster() {
        Ui.saveFilter(2, 18);
        ClubSelectActivity select = open(true);
        shadowOf(select).clickMenuItem(R.id.action_map);
        View map = select.findViewById(R.id.map);
        Ui.tap(map, "Golfclub De Utrechtse Heuvelrug");
        TextView window = (TextView) map.findViewById(R.id.title);
        assertEquals("Golfclub De Utrechtse Heuvelrug", window.getText().toString());
        Ui.tap(window);
        ClubInfoActivity info = Ui.next(select, ClubInfoActivity.class);
        assertEquals(6, info.getIntent().getIntExtra("EXTRA_CLUB_ID", 0));

        // Zoomed out, the three clubs that take bookings form one cluster.
        while (Ui.find(map, "3") == null) Ui.tap(map, "\u2212");
        System.out.println("DEBUG2 " + StartTest.texts(map));
        Ui.tap(map, "3");
        System.out.println("DEBUG3 " + StartTest.texts(map));
        Ui.tap(map, select.getString(R.string.view_clubs));
        View list = select.findViewById(R.id.base_listlayout_recyclerview);
        assertNotNull(list);
        waitFor(() -> Ui.find(list, "Golfpark De Purmer Polder") != null);
        assertNotNull(Ui.find(list, "Golfclub De Hooge Heide"));
        assertNull(Ui.find(list, "Golfbaan Rijk van Groesbeek"));
        Ui.tap(list, "Golfpark De Purmer Polder");
        assertEquals(TeeTimesActivity.class.getName(), shadowOf(select).getNextStartedActivity().getComponent().getClassName());
    }
}
