/*
 * Tests the calendar screen, which can be reached from the drawer. dayCell searches the view tree
 * for the SimpleMonthView whose header matches the current month and returns the clickable cell
 * with the day's number. dotColor draws that cell into a bitmap and samples one pixel where the
 * dot sits. The NATIVE graphics mode makes Robolectric really render, so the sampled pixel shows
 * what was drawn. One test seeds an activity and a reservation for today and follows the dot, the
 * day list, the started screens and a reload. The other checks the signed-out state.
 */
package com.eldevio.anwb_birdy.calendar;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.eldevio.anwb_birdy.StartTest;
import com.eldevio.anwb_birdy.api.models.calendar.CalendarEvent;
import com.eldevio.anwb_birdy.ui.activities.EventInfoActivity;
import com.eldevio.anwb_birdy.ui.activities.MainActivity;
import com.eldevio.anwb_birdy.ui.activities.ReservationActivity;
import com.eldevio.golfy.R;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import stubs.server.Data;
import stubs.server.J;
import stubs.server.TestServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The calendar from the drawer, its day dots and the chosen day's events. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CalendarTest extends EventsTestBase {

    /** The cell of a day of the current month in the calendar. */
    static TextView dayCell(View v, int day) {
        // The header text for the current month, in the default locale: the full month name and
        // the four-digit year.
        String month = new SimpleDateFormat("MMMM yyyy", Locale.getDefault()).format(new Date());
        // Several month views can be in the tree. Only the one whose first child shows the current
        // month is searched for the day.
        if (v.getClass().getSimpleName().equals("SimpleMonthView") && month.equals(((TextView) ((ViewGroup) v).getChildAt(0)).getText().toString())) {
            return find(v, String.valueOf(day));
        }
        // The search goes depth first, and the first match is returned.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            TextView cell = dayCell(((ViewGroup) v).getChildAt(i), day);
            if (cell != null) return cell;
        }
        return null;
    }

    /** The clickable text view with this text under v. */
    static TextView find(View v, String text) {
        // The clickable check skips text views that are not clickable, even when they show the
        // same number.
        if (v instanceof TextView && v.isClickable() && text.equals(((TextView) v).getText().toString())) return (TextView) v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            TextView t = find(((ViewGroup) v).getChildAt(i), text);
            if (t != null) return t;
        }
        return null;
    }

    /** The colour drawn at the dot's place under a day cell (0 = no dot). */
    static int dotColor(TextView cell) {
        Bitmap bitmap = Bitmap.createBitmap(cell.getWidth(), cell.getHeight(), Bitmap.Config.ARGB_8888);
        cell.draw(new Canvas(bitmap));
        // The pixel lies in the horizontal middle of the cell, 5 dp above its bottom. At density 2
        // on a cell 100 px tall, that is y = 90. A fully transparent pixel reads as 0, meaning no
        // dot.
        return bitmap.getPixel(cell.getWidth() / 2, cell.getHeight() - Math.round(5 * cell.getResources().getDisplayMetrics().density));
    }

    @Test
    public void calendarShowsDotsAndTheDaysEventsWhichOpen() throws Exception {
        // Activity 1 is moved to day 0, today, next to a reservation inserted for today, whose id
        // is kept to check the intent further down.
        TestServer.data().find("activities", 1).addProperty("day", 0);
        int reservation = J.i(TestServer.data().insert("reservations", J.obj("user_id", JAN, "club_id", 2, "course_id", 201,
                "date", Data.date(0), "time", "07:30", "holes", 18, "players", 2)), "id");
        MainActivity main = signedIn();
        pickFromDrawer(main, R.id.drawer_calendar);
        int today = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
        View root = root(main);
        waitFor(() -> {
            layout(root);
            return dotColor(dayCell(root, today)) == 0xFF8E24AA; // an activity and a reservation: several kinds
        });

        dayCell(root, today).performClick();
        // The looper runs and the layout is redone so the day's list is bound before its texts are
        // read.
        idle();
        layout(root);
        RecyclerView list = (RecyclerView) main.findViewById(R.id.calendar_recycler_view);
        List<String> rows = StartTest.texts(list);
        assertEquals("Haagsche Duinen Golf & Country Club", rows.get(0));
        assertTrue(rows.toString(), rows.containsAll(Arrays.asList("07:30", "Reservation", "Club barbecue", "18:00", "Activity")));
        // The 07:30 reservation is listed before the activity.
        assertTrue(rows.indexOf("07:30") < rows.indexOf("Club barbecue"));

        // Child 1 is the activity, which starts EventInfoActivity with the event parcelled under
        // EXTRA_CALENDAREVENT.
        list.getChildAt(1).performClick();
        Intent info = shadowOf(main).getNextStartedActivity();
        assertEquals(EventInfoActivity.class.getName(), info.getComponent().getClassName());
        CalendarEvent event = info.getParcelableExtra("EXTRA_CALENDAREVENT");
        assertEquals(1, event.getId());
        assertEquals("activity", event.getType());

        // Child 0 is the reservation, which starts ReservationActivity with its id, and starting
        // that intent shows the course name.
        list.getChildAt(0).performClick();
        Intent view = shadowOf(main).getNextStartedActivity();
        assertEquals(ReservationActivity.class.getName(), view.getComponent().getClassName());
        assertEquals(reservation, view.getIntExtra("EXTRA_RESERVATION_ID", 0));
        ReservationActivity shown = show(ReservationActivity.class, view);
        waitFor(() -> texts(shown).contains("Duinbaan"));

        // Back closes the list; to my events and back again: the calendar loads anew, each event once
        main.onBackPressed();
        pickFromDrawer(main, R.id.drawer_my_events);
        main.onBackPressed();
        idle();
        waitFor(() -> {
            layout(root);
            return dotColor(dayCell(root, today)) == 0xFF8E24AA;
        });
        dayCell(root, today).performClick();
        idle();
        // Two items means the reloaded day lists the activity and the reservation each once, with
        // no copies from the first load.
        assertEquals(2, ((RecyclerView) main.findViewById(R.id.calendar_recycler_view)).getAdapter().getItemCount());
    }

    @Test
    public void signedOutTheCalendarHasNoEventsAndMyEventsAsksToLogIn() throws Exception {
        // The app is launched without signing in.
        MainActivity main = (MainActivity) StartTest.launch();
        pickFromDrawer(main, R.id.drawer_calendar);
        View root = root(main);
        layout(root);
        int today = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
        // No dot is drawn for today, and tapping the day shows the no-events text.
        assertEquals(0, dotColor(dayCell(root, today)));
        dayCell(root, today).performClick();
        waitFor(() -> texts(main).contains(main.getString(R.string.no_events_available)));

        pickFromDrawer(main, R.id.drawer_my_events);
        // Picking my events while signed out shows the not-logged-in dialog and does not add
        // MyEventsFragment.
        assertNotEquals(null, dialog(main.getString(R.string.not_logged_in_msg)));
        assertEquals(null, main.getSupportFragmentManager().findFragmentByTag("MyEventsFragment"));
    }
}
