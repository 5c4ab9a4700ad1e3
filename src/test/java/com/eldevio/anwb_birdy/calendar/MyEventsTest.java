/*
 * Checks My events, opened from the drawer. It waits for each of the three tab pages to load its
 * own list, then adds a registration directly on the stub server and pulls to refresh. Next it
 * opens that event from the list, leaves it, and hands the screen's result back to MainActivity,
 * after which the tab must show its empty state again. The view tree is laid out anew before each
 * read, because texts are collected from laid-out child views.
 */
package com.eldevio.anwb_birdy.calendar;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.afollestad.materialdialogs.DialogAction;
import com.eldevio.anwb_birdy.StartTest;
import com.eldevio.anwb_birdy.ui.activities.EventInfoActivity;
import com.eldevio.anwb_birdy.ui.activities.MainActivity;
import com.eldevio.golfy.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import stubs.server.TestServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** My events from the drawer, the three tabs, pull to refresh, leaving from the list. */
public class MyEventsTest extends EventsTestBase {

    /** The view of a tab's page: 0 activities, 1 competitions, 2 lessons. */
    static View page(MainActivity main, int tab) {
        // Finds the events screen by its fragment tag, then takes the page from its child
        // fragments by position, so the index relies on the pages being held in tab order.
        Fragment events = main.getSupportFragmentManager().findFragmentByTag("MyEventsFragment");
        return events.getChildFragmentManager().getFragments().get(tab).getView();
    }

    static List<String> shown(View page) {
        return StartTest.texts(page);
    }

    @Test
    public void myEventsListsRegistrationsRefreshesAndReloadsAfterLeaving() throws Exception {
        MainActivity main = signedIn();
        pickFromDrawer(main, R.id.drawer_my_events);
        TabLayout tabs = (TabLayout) main.findViewById(R.id.booking_tab_layout);
        assertEquals(Arrays.asList("Activities", "Competitions", "Lessons"),
                Arrays.asList(tabs.getTabAt(0).getText().toString(), tabs.getTabAt(1).getText().toString(), tabs.getTabAt(2).getText().toString()));
        View root = root(main);
        waitFor(() -> {
            // Lays out the root again on every poll, so newly loaded rows become child views
            // before their texts are read.
            layout(root);
            // each tab loads its own list
            return shown(page(main, 2)).contains("Bunker clinic") && shown(page(main, 0)).contains("No registrations")
                    && shown(page(main, 1)).contains("No registrations");
        });

        // meanwhile jan takes part in the barbecue (on the club's site); a pull on the list shows it
        TestServer.data().find("activities", 1).getAsJsonArray("registrations").add(JAN);
        // The registration exists only on the server, so the row can appear only after this pull
        // reloads the first tab.
        pull((SwipeRefreshLayout) page(main, 0).findViewById(R.id.events_swipe_refresh));
        waitFor(() -> {
            layout(root);
            return shown(page(main, 0)).contains("Club barbecue");
        });
        assertEquals(View.GONE, page(main, 0).findViewById(R.id.empty_view_root).getVisibility());

        // open it and leave it there: back in the list, it is gone
        ((RecyclerView) page(main, 0).findViewById(R.id.event_list)).getChildAt(0).performClick();
        // Tapping the row started EventInfoActivity for a result. The test builds that screen
        // itself from the captured intent.
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        EventInfoActivity info = show(EventInfoActivity.class, started.intent);
        waitFor(() -> "Leave".equals(EventInfoTest.button(info).getText().toString()));
        EventInfoTest.button(info).performClick();
        answer("Leave event", DialogAction.POSITIVE);
        answer("You have left the event.", DialogAction.POSITIVE);
        // Opened from the list, the screen finishes with RESULT_OK after leaving. EventInfoTest's
        // screen, opened directly, stays open and flips its label instead.
        assertTrue(info.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(info).getResultCode());
        assertEquals(Collections.emptyList(), registrations("activities", 1));

        // Delivers the result to MainActivity as Android would on return. The wait below then
        // expects the empty state and no barbecue row.
        shadowOf(main).receiveResult(started.intent, Activity.RESULT_OK, new Intent());
        waitFor(() -> {
            layout(root);
            return shown(page(main, 0)).contains("No registrations") && !shown(page(main, 0)).contains("Club barbecue");
        });
    }
}
