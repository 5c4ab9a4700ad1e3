/*
 * Exercises the golf deals screens against the stub test server through Robolectric: the paged
 * list in MainActivity, FilterActivity and the filter it saves in preferences, the toolbar search
 * with its recent searches, and the save and remove flows of DealsInfoActivity. The helpers lay
 * the screen out at phone size before reading tiles or rows, because only laid-out children can be
 * read. Screens are chained by hand. next() builds the activity the current one last started and
 * pauses the starter. back() waits for the finished screen, returns its result code and data to
 * the starter, and then resumes it, in the order a device runs them.
 */
package com.eldevio.anwb_birdy.deals;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.eldevio.anwb_birdy.AppTest;
import com.eldevio.anwb_birdy.StartTest;
import com.eldevio.anwb_birdy.api.models.filter.FilterModel;
import com.eldevio.anwb_birdy.app.App;
import com.eldevio.anwb_birdy.helpers.PreferencesHelper;
import com.eldevio.anwb_birdy.ui.activities.DealsInfoActivity;
import com.eldevio.anwb_birdy.ui.activities.FilterActivity;
import com.eldevio.anwb_birdy.ui.activities.LoginActivity;
import com.eldevio.anwb_birdy.ui.activities.MainActivity;
import com.eldevio.golfy.R;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubs.server.J;
import stubs.server.TestServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Golf deals from the drawer, paging and refresh, filter, search, deal info with save. */
public class DealsTest extends AppTest {

    /** Starts the app from its launcher and opens Golf deals in the drawer. */
    static ActivityController<MainActivity> openDeals() throws Exception {
        // Waits for at least one tile, so callers start with the first page loaded.
        ActivityController<MainActivity> main = startApp();
        pickFromDrawer(main.get(), R.id.drawer_golf_deals);
        waitFor(() -> titles(main.get()).size() > 0);
        return main;
    }

    /** Lays the screen out as a phone's (four deal tiles high). */
    static View layout(Activity a) {
        // 480 by 640 pixels fits four tiles. That is why the first titles() check sees four names
        // while the adapter already holds ten.
        return layout(root(a), 480, 640);
    }

    /** The deal names on the tiles shown. */
    static List<String> titles(Activity a) {
        layout(a);
        List<String> out = new ArrayList<>();
        RecyclerView rv = (RecyclerView) a.findViewById(R.id.base_listlayout_recyclerview);
        // Reads only the tile views currently bound, not every adapter item. A missing or hidden
        // list yields an empty list instead of failing.
        for (int i = 0; rv != null && rv.isShown() && i < rv.getChildCount(); i++) out.add(((TextView) rv.getChildAt(i).findViewById(R.id.deals_title)).getText().toString());
        return out;
    }

    /** The titles of the rows of a shown list of the search overlay. */
    static List<String> rows(Activity a, int listId) {
        layout(a);
        List<String> out = new ArrayList<>();
        ListView list = (ListView) a.findViewById(listId);
        for (int i = 0; list != null && list.isShown() && i < list.getChildCount(); i++) out.add(((TextView) list.getChildAt(i).findViewById(R.id.address_cell_title)).getText().toString());
        return out;
    }

    /** Taps the shown text (or its nearest clickable parent), the screen laid out anew while waiting for it. */
    static void tap(Activity a, String text) {
        // Lays out on every poll, since the text may appear only after loading. The view is then
        // looked up afresh rather than reusing the one found inside the wait.
        waitFor(() -> withText(layout(a), text) != null);
        tap(withText(layout(a), text));
    }

    static List<String> texts(Activity a) {
        return StartTest.texts(layout(a));
    }

    /** Presses a button of the dialog on top, after checking its title. */
    static void press(String title, DialogAction action) {
        // Checking the title first makes the test fail on an unexpected dialog instead of pressing
        // its button.
        assertEquals(title, shownDialog().getTitleView().getText().toString());
        pressDialog(action);
    }

    /** Builds the screen the given one started last, with its intent; the given one pauses. */
    static <T extends Activity> T next(ActivityController<?> from, Class<T> type) {
        // Takes the intent the starter last started for this class, pauses the starter, and builds
        // the new screen from that intent.
        Intent intent = nextIntent(from.get(), type);
        from.pause();
        return show(type, intent);
    }

    /** A finished screen's result goes back to the one that started it, which resumes. */
    static void back(ActivityController<?> to, Activity done) {
        waitFor(done::isFinishing);
        // Passes the finished screen's own intent, result code and result intent, so the starter
        // receives exactly what the screen set. The resume that follows lets the starter run its
        // resume steps.
        shadowOf(to.get()).receiveResult(done.getIntent(), shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
        to.resume();
    }

    static FilterActivity openFilter(ActivityController<MainActivity> main) {
        ((Toolbar) main.get().findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.action_filter, 0);
        return next(main, FilterActivity.class);
    }

    static CompoundButton toggle(Activity a, int section) {
        return (CompoundButton) a.findViewById(section).findViewById(R.id.compatible_switch);
    }

    /** Drags a section's slider to a value. */
    static void slide(FilterActivity f, int section, int value) {
        SeekBar bar = (SeekBar) f.findViewById(section).findViewById(R.id.section_slider);
        // Calls the screen's seek bar listener methods around setProgress, as a drag would;
        // setProgress alone produces no start or stop tracking calls.
        f.onStartTrackingTouch(bar);
        bar.setProgress(value);
        f.onStopTrackingTouch(bar);
    }

    static DealsInfoActivity dealInfo(int dealId) {
        Intent intent = new Intent(App.get(), DealsInfoActivity.class).putExtra("EXTRA_DEAL_ID", dealId);
        DealsInfoActivity info = show(DealsInfoActivity.class, intent);
        // Polls until the header text is filled, that is, until the deal's details have loaded.
        waitFor(() -> !text(info, R.id.infoactivity_header_text).isEmpty());
        return info;
    }

    /** The drawable of a shown tile's saved mark. */
    static int mark(Activity a, int tile) {
        RecyclerView rv = (RecyclerView) a.findViewById(R.id.base_listlayout_recyclerview);
        // Returns the resource id the drawable was created from, so tests can compare it with
        // R.drawable values.
        return shadowOf(((ImageView) rv.getChildAt(tile).findViewById(R.id.favorite_mark)).getDrawable()).getCreatedFromResId();
    }

    static String savedDeals(int userId) {
        // The user's saved_deals array on the server, rendered as JSON text such as "[1,2]".
        return J.a(TestServer.data().get("users", userId), "saved_deals").toString();
    }

    @Test
    public void dealListPagesOnScrollAndRefreshesOnPull() throws Exception {
        ActivityController<MainActivity> main = openDeals();
        assertEquals(Arrays.asList("Early bird 18 holes", "Twilight golf", "Short game clinic", "Dune links early bird"), titles(main.get()));
        RecyclerView list = (RecyclerView) main.get().findViewById(R.id.base_listlayout_recyclerview);
        // The first page holds 10 deals. Scrolling to the end loads the next page, which brings
        // the count to 12.
        assertEquals(10, list.getAdapter().getItemCount());
        list.scrollBy(0, 2000);
        waitFor(() -> list.getAdapter().getItemCount() == 12);
        list.scrollBy(0, 2000);
        assertEquals(Arrays.asList("Lesson and round", "Green fee two for one", "Bosbaan early bird"), titles(main.get()).subList(1, 4));

        // Renames deal 1 on the server, so the refreshed list can be told apart from the page
        // already shown.
        TestServer.data().get("deals", 1).addProperty("name", "Early bird special");
        list.scrollBy(0, -5000);
        layout(main.get());
        SwipeRefreshLayout swipe = (SwipeRefreshLayout) main.get().findViewById(R.id.deals_swipe_refresh);
        pull(swipe);
        // After the refresh the list is back to the first page of 10, with the new name on top,
        // and the spinner has stopped.
        waitFor(() -> list.getAdapter().getItemCount() == 10 && titles(main.get()).get(0).equals("Early bird special"));
        assertFalse(swipe.isRefreshing());
    }

    @Test
    public void filterShowsOnlyMatchingDealsAndKeepsTheTypeToggles() throws Exception {
        // A last known GPS fix near 51.44, 5.47 gives "current location" a point to measure
        // distances from.
        shadowOf((LocationManager) App.get().getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, gpsFix(51.44, 5.47)); // Eindhoven
        ActivityController<MainActivity> main = openDeals();

        FilterActivity filter = openFilter(main);
        filter.findViewById(R.id.location_filter_layout).performClick();
        tap(filter, filter.getString(R.string.filter_current_location));
        filter.findViewById(R.id.distance_filter_layout).performClick();
        slide(filter, R.id.distance_filter_layout, 25);
        filter.findViewById(R.id.price_filter_layout).performClick();
        slide(filter, R.id.price_filter_layout, 40);
        tap(filter, "18");
        toggle(filter, R.id.twilight_filter_layout).performClick();
        // The section labels show the slider values with their units: kilometres for distance and
        // euros for price.
        assertTrue(texts(filter).containsAll(Arrays.asList("25km", "€40")));
        filter.findViewById(R.id.infoactivity_menu_centerbutton).performClick();
        back(main, filter);
        // Twilight deals up to 40 euro: the one at Eindhoven; Forest twilight (49 km) and
        // Nine holes after work (Wassenaar) are farther than 25 km.
        waitFor(() -> titles(main.get()).equals(Arrays.asList("Twilight golf")));
        FilterModel saved = PreferencesHelper.getInstance(App.get()).getFilterFromPrefs();
        // The filter is stored as strings: holes 18, distance 25, price 40, twilight on as "1" and
        // early bird off as "0".
        assertEquals(Arrays.asList("18", "25", "40", "1", "0"), Arrays.asList(saved.getHoles(), saved.getMaxDistance(), saved.getMaxPrice(), saved.getTwilight(), saved.getEarlybird()));

        FilterActivity again = openFilter(main);
        // A reopened filter restores the type switches from those saved values.
        assertTrue(toggle(again, R.id.twilight_filter_layout).isChecked());
        assertFalse(toggle(again, R.id.earlybird_filter_layout).isChecked());
    }

    @Test
    public void filterByChosenCityMeasuresDistanceFromThatCity() throws Exception {
        ActivityController<MainActivity> main = openDeals();
        FilterActivity filter = openFilter(main);
        filter.findViewById(R.id.location_filter_layout).performClick();
        tap(filter, filter.getString(R.string.filter_choose_location));
        // The location screen answers with the city the user picked.
        Intent chosen = shadowOf(filter).getNextStartedActivityForResult().intent;
        // Delivers the location screen's result directly to the filter: changes set to true, plus
        // the city's name and coordinates.
        shadowOf(filter).receiveResult(chosen, Activity.RESULT_OK, new Intent().putExtra("changes", true)
                .putExtra("city", "Wassenaar").putExtra("latitude", 52.14).putExtra("longitude", 4.38));
        assertTrue(texts(filter).contains("Wassenaar"));
        filter.findViewById(R.id.distance_filter_layout).performClick();
        slide(filter, R.id.distance_filter_layout, 10);
        filter.findViewById(R.id.price_filter_layout).performClick();
        slide(filter, R.id.price_filter_layout, 300);
        filter.findViewById(R.id.infoactivity_menu_centerbutton).performClick();
        back(main, filter);
        waitFor(() -> titles(main.get()).equals(Arrays.asList("Dune links early bird", "Stay and play weekend", "Nine holes after work")));
    }

    @Test
    public void searchFindsDealsOfEveryPageByNameOpensOneAndShowsItAsRecent() throws Exception {
        ActivityController<MainActivity> main = openDeals();
        RecyclerView list = (RecyclerView) main.get().findViewById(R.id.base_listlayout_recyclerview);
        list.scrollBy(0, 2000);
        waitFor(() -> list.getAdapter().getItemCount() == 12);
        Toolbar toolbar = (Toolbar) main.get().findViewById(R.id.toolbar);
        toolbar.getMenu().findItem(R.id.action_search).expandActionView();
        TextView field = (TextView) toolbar.findViewById(R.id.search_src_text);
        // Types one character at a time with a poll in between, so each text change is handled
        // before the next one arrives.
        for (char c : "bird".toCharArray()) {
            field.append(String.valueOf(c));
            waitFor(() -> true);
        }
        waitFor(() -> rows(main.get(), R.id.address_list).equals(Arrays.asList("Early bird 18 holes", "Dune links early bird", "Bosbaan early bird")));
        ListView results = (ListView) main.get().findViewById(R.id.address_list);
        // performItemClick takes the row view, its position and its id. Position 2 is the third
        // row, which opens deal 12.
        results.performItemClick(results.getChildAt(2), 2, 2);
        waitFor(() -> true);
        Intent opened = shadowOf(main.get()).getNextStartedActivity();
        assertEquals(DealsInfoActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(12, opened.getIntExtra("EXTRA_DEAL_ID", 0));
        // Opening a result removes the results container from the view tree.
        waitFor(() -> main.get().findViewById(R.id.container_search_results) == null);

        // A new search starts with the recent searches, before the field holds a term.
        field.setText("");
        field.append("g");
        waitFor(() -> rows(main.get(), R.id.list_recent_searches).equals(Arrays.asList("Bosbaan early bird")));
        assertFalse(main.get().findViewById(R.id.container_search_results).isShown());
    }

    @Test
    public void signedInUserSavesADealAndTheListShowsItSaved() throws Exception {
        signInAs("jan@example.nl", "golf1234");
        ActivityController<MainActivity> main = openDeals();
        // Deal 1 is already saved for this user, so the first tile has the filled mark and the
        // second tile the other drawable.
        assertEquals(Arrays.asList(R.drawable.favorite, R.drawable.favorite_trasparetn_hot_fix), Arrays.asList(mark(main.get(), 0), mark(main.get(), 1)));
        tap(main.get(), "Twilight golf");
        DealsInfoActivity info = next(main, DealsInfoActivity.class);
        waitFor(() -> texts(info).contains("Twilight golf"));
        assertTrue(texts(info).containsAll(Arrays.asList("Golfclub De Hooge Heide", "Start after 15:00", "35.00", "01-01-2025 / 31-12-2035", "Save deal")));
        tap(info, "Save deal");
        press("Save deal", DialogAction.POSITIVE);
        waitFor(info::isFinishing);
        // Saving appends deal 2 to the stored list, and the info screen finishes.
        assertEquals("[1,2]", savedDeals(1));
        back(main, info);
        // Once the result is back and the list has reloaded, the second tile shows the filled
        // mark.
        waitFor(() -> titles(main.get()).size() > 1 && mark(main.get(), 1) == R.drawable.favorite);
    }

    @Test
    public void savedDealIsRemovedOnlyAfterConfirming() {
        signInAs("jan@example.nl", "golf1234");
        // Deal 1 is already saved, so the button offers removal instead of saving.
        DealsInfoActivity info = dealInfo(1);
        tap(info, "Remove deal");
        // The negative answer keeps both the deal and the screen.
        press("Remove deal", DialogAction.NEGATIVE);
        assertFalse(info.isFinishing());
        assertEquals("[1]", savedDeals(1));
        tap(info, "Remove deal");
        press("Remove deal", DialogAction.POSITIVE);
        waitFor(info::isFinishing);
        assertEquals("[]", savedDeals(1));
    }

    @Test
    public void aDealThatIsGoneIgnoresTheSaveButton() {
        signInAs("jan@example.nl", "golf1234");
        // Deal 99 is not on the server. settle() lets the failed load finish before the button is
        // tapped.
        DealsInfoActivity info = show(DealsInfoActivity.class, new Intent(App.get(), DealsInfoActivity.class).putExtra("EXTRA_DEAL_ID", 99));
        settle();
        info.findViewById(R.id.infoactivity_menu_centerbutton).performClick();
        settle();
        assertEquals("[1]", savedDeals(1));
    }

    @Test
    public void signedOutSaveAsksToLogIn() {
        DealsInfoActivity info = dealInfo(2);
        tap(info, "Save deal");
        // While signed out, the save tap asks the user to log in. The positive answer starts
        // LoginActivity, keeps this screen open and leaves the server list unchanged.
        press(info.getString(R.string.not_logged_in), DialogAction.POSITIVE);
        assertEquals(LoginActivity.class.getName(), shadowOf(info).getNextStartedActivity().getComponent().getClassName());
        assertFalse(info.isFinishing());
        assertEquals("[1]", savedDeals(1));
    }
}
