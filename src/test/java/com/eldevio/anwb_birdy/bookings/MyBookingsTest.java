/*
 * Tests the My bookings tabs and BookingInfoActivity against the stub server. myBookings opens the
 * screen from the drawer and reads its tab titles. tab selects a tab and waits until that page,
 * found in MyBookingsFragment's child fragments by its pager tag, shows the expected number of
 * rows, or shows its empty view when the number is 0. open taps a tab's first row and returns the
 * info screen that starts. Tests seed reservations or change lessons in TestServer.data() before
 * sign-in, then check row holders, intent extras and stored cancel flags.
 */
package com.eldevio.anwb_birdy.bookings;

import android.content.Intent;
import android.provider.CalendarContract;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.afollestad.materialdialogs.DialogAction;
import com.eldevio.anwb_birdy.ui.activities.BookingInfoActivity;
import com.eldevio.anwb_birdy.ui.activities.MainActivity;
import com.eldevio.anwb_birdy.ui.adapters.BookingsAdapter;
import com.eldevio.golfy.R;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubs.server.Data;
import stubs.server.J;
import stubs.server.TestServer;

import static com.eldevio.anwb_birdy.StartTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** My bookings (tabs, paging, opening one) and booking info (lesson, cancel, calendar; reservation). */
public class MyBookingsTest extends BookingsBase {

    /** Opens My bookings from the drawer; returns its tab titles. */
    static List<String> myBookings(MainActivity main) {
        // The titles are read right after the drawer pick. Piet gets All, Tee times, Lessons and
        // Archive; Jan, who has no linked account, gets All and Archive.
        pickFromDrawer(main, R.id.drawer_my_bookings);
        TabLayout tabs = main.findViewById(R.id.booking_tab_layout);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < tabs.getTabCount(); i++) titles.add(tabs.getTabAt(i).getText().toString());
        return titles;
    }

    /** Selects a tab and returns its list once it holds this many bookings. */
    static RecyclerView tab(MainActivity main, int tab, int count) {
        // The pages live in the child fragment manager of MyBookingsFragment, so every page lookup
        // goes through it.
        Fragment bookings = main.getSupportFragmentManager().findFragmentByTag("MyBookingsFragment");
        ((TabLayout) main.findViewById(R.id.booking_tab_layout)).getTabAt(tab).select();
        // FragmentPagerAdapter tags each page "android:switcher:" plus the pager id and the
        // position, so tab 2 is found under "android:switcher:<pager id>:2".
        String page = "android:switcher:" + R.id.pager + ":" + tab;
        waitFor(() -> {
            // The layout is redone on each poll so the list gets bound and its adapter count can
            // change.
            layout(main);
            Fragment f = bookings.getChildFragmentManager().findFragmentByTag(page);
            RecyclerView list = f == null ? null : (RecyclerView) f.getView().findViewById(R.id.base_recycler_view);
            // For a count of 0 the page must exist and show its empty view; the adapter count is
            // not consulted.
            if (count == 0) return f != null && f.getView().findViewById(R.id.empty_view_root).getVisibility() == View.VISIBLE;
            return list != null && list.getAdapter() != null && list.getAdapter().getItemCount() == count;
        });
        // Also checks that the pager moved to the selected tab and not only that some page has the
        // expected count.
        assertEquals(tab, ((ViewPager) main.findViewById(R.id.pager)).getCurrentItem());
        return bookings.getChildFragmentManager().findFragmentByTag(page).getView().findViewById(R.id.base_recycler_view);
    }

    /**
     * Works with the child index among attached views, not the adapter position, so after
     * scrolling child 0 can belong to a later booking.
     */
    static BookingsAdapter.ViewHolder row(RecyclerView list, int child) {
        return (BookingsAdapter.ViewHolder) list.getChildViewHolder(list.getChildAt(child));
    }

    @Test
    public void tabsListTheBookingsFifteenAtATimeAndOpenOne() throws Exception {
        // Twenty reservations are inserted for PIET, one per day from 1 to 20, and only the first
        // is cancelled.
        for (int d = 1; d <= 20; d++)
            TestServer.data().insert("reservations", J.obj("user_id", PIET, "club_id", 2, "course_id", 201, "date", Data.date(d), "time", "07:30",
                    "holes", 18, "players", 2, "status", d == 1 ? "cancelled" : "confirmed"));
        MainActivity main = piet();
        assertEquals(Arrays.asList("All", "Tee times", "Lessons", "Archive"), myBookings(main));
        // The All tab first holds 15 rows, one page.
        RecyclerView all = tab(main, 0, 15);
        assertEquals(View.VISIBLE, row(all, 0).cancelled.getVisibility());
        all.scrollToPosition(14);
        // Scrolling to position 14, the last row of the first page, brings the next page, and the
        // count grows from 15 to 22.
        waitFor(() -> layout(main) != null && all.getAdapter().getItemCount() == 22);     // the next page at the end of the list
        for (int i = 0; i < all.getChildCount(); i++) {       // rows bound again after scrolling show their own state
            BookingsAdapter.ViewHolder row = row(all, i);
            assertEquals(row.event.getCancelled() == 1, row.cancelled.getVisibility() == View.VISIBLE);
            // Only rows of entity type igolf_lesson have the light blue title colour.
            assertEquals(row.event.getEntityType().equals("igolf_lesson"), row.title.getCurrentTextColor() == main.getResources().getColor(R.color.light_blue_text));
        }
        tab(main, 1, 20);     // laid out while hidden, its end was in reach: the next page came at once
        RecyclerView lessons = tab(main, 2, 2);
        // Both lesson titles are joined, so the check also fixes their order: group clinic first,
        // then private lesson.
        assertEquals("Group clinic Private lesson", row(lessons, 0).title.getText() + " " + row(lessons, 1).title.getText());
        RecyclerView archive = tab(main, 3, 1);
        assertEquals("Mark de Wit (Hooge Heide)", row(archive, 0).subtitle.getText().toString());

        // Tapping the archived lesson starts BookingInfoActivity with event id 2 and type
        // igolf_lesson.
        archive.getChildAt(0).performClick();
        Intent open = nextIntent(main, BookingInfoActivity.class);
        assertEquals(2, open.getIntExtra("ARG_EVENT_ID", 0));
        assertEquals("igolf_lesson", open.getStringExtra("ARG_EVENT_TYPE"));
    }

    /** Opens the booking in the first row of a tab, as a tap does. */
    static BookingInfoActivity open(MainActivity main, int tab, int count) {
        tab(main, tab, count).getChildAt(0).performClick();
        return nextScreen(main, BookingInfoActivity.class);
    }

    @Test
    public void aLessonShowsItsDetailsGoesToTheCalendarAndIsCancelled() throws Exception {
        // Moving appointment 1's first timeframe to day 5 changes the order of the Lessons tab.
        TestServer.data().find("appointments", 1).get("timeframes").getAsJsonArray().get(0).getAsJsonObject().addProperty("day", 5);
        MainActivity main = piet();
        myBookings(main);
        BookingInfoActivity info = open(main, 2, 2);   // the private lesson on day 4 comes first now
        shown(info, "Work on my driver");
        assertTrue(texts(root(info)).containsAll(Arrays.asList("Lesson", "Private lesson", "Sanne Jansen (Groesbeek)", "Piet Bakker", "€38.00")));
        info.findViewById(R.id.booking_info_calendar).performClick();
        Intent calendar = shadowOf(info).getNextStartedActivity();
        assertEquals(Intent.ACTION_INSERT, calendar.getAction());
        // The calendar insert intent spans 30 minutes, that is 1,800,000 ms between the begin and
        // end extras.
        assertEquals(30 * 60 * 1000L, calendar.getLongExtra(CalendarContract.EXTRA_EVENT_END_TIME, 0) - calendar.getLongExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, 0));

        // The centre button cancels the booking. After the confirmation the info screen finishes,
        // and the server marks lesson booking 1 as cancelled.
        info.findViewById(R.id.infoactivity_menu_centerbutton).performClick();
        answer(info.getString(R.string.delete_booking_msg), DialogAction.POSITIVE);
        waitFor(info::isFinishing);
        assertEquals(1, J.i(TestServer.data().find("lesson_bookings", 1), "cancelled"));
        myBookings(main);
        RecyclerView lessons = tab(main, 2, 2);
        // Back on the list, only the first row, the cancelled lesson, shows the cancelled marker.
        assertEquals(View.VISIBLE, row(lessons, 0).cancelled.getVisibility());
        assertEquals(View.GONE, row(lessons, 1).cancelled.getVisibility());
    }

    @Test
    public void aStartedLessonIsNotCancelled() throws Exception {
        MainActivity main = piet();
        myBookings(main);
        // The archived lesson is booking 2. Trying to cancel it brings the cancel error dialog,
        // and its cancelled flag stays 0.
        BookingInfoActivity info = open(main, 3, 1);
        shown(info, "Private lesson");
        info.findViewById(R.id.infoactivity_menu_centerbutton).performClick();
        answer(info.getString(R.string.delete_booking_msg), DialogAction.POSITIVE);
        answer(info.getString(R.string.canceling_booking_error), DialogAction.POSITIVE);
        assertEquals(0, J.i(TestServer.data().find("lesson_bookings", 2), "cancelled"));
    }

    @Test
    public void withoutIGolfOnlyAllAndArchiveAndAReservationOpens() throws Exception {
        // A confirmed reservation with prices for JAN, so the All tab has one row to open.
        TestServer.data().insert("reservations", J.obj("user_id", JAN, "club_id", 2, "course_id", 201, "date", Data.date(3), "time", "09:10",
                "holes", 18, "players", 1, "status", "confirmed", "price_player", "55.00", "price_invitee", "60.00", "total_price", "55.00",
                "currency", "EUR", "invited_players", new com.google.gson.JsonArray(), "remarks", ""));
        MainActivity main = signedIn("jan@example.nl", "golf1234");
        assertEquals(Arrays.asList("All", "Archive"), myBookings(main));
        // For Jan, tab 1 is Archive, and it shows its empty view.
        tab(main, 1, 0);
        BookingInfoActivity info = open(main, 0, 1);
        shown(info, "Haagsche Duinen Golf & Country Club");
        assertTrue(texts(root(info)).containsAll(Arrays.asList("Reservation", "Duinbaan", Data.date(3) + ", 09:10", "Jan van Dijk", "€ 55.00")));
        info.findViewById(R.id.booking_info_map).performClick();
        // The map button starts a view of a geo: URI with the club's coordinates.
        assertEquals("geo:52.1426,4.3813", shadowOf(info).getNextStartedActivity().getData().toString());
    }
}
