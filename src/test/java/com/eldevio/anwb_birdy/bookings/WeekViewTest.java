/*
 * Tests the week view of WeekActivity. drawn runs the main looper, lays the screen out, draws the
 * view onto a 1080 by 1920 bitmap, then reads the view's private mEventRects list by reflection to
 * pair each event with its place on screen. tap uses that list to send a down and up touch at the
 * centre of the event that starts at a given day and time. Tests reach the week from the lessons
 * menu or start it directly, then check the drawn names, the booking form and the booking that
 * opens.
 */
package com.eldevio.anwb_birdy.bookings;

import android.content.Intent;
import android.graphics.RectF;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import com.eldevio.anwb_birdy.app.App;
import com.eldevio.anwb_birdy.ui.activities.BookingInfoActivity;
import com.eldevio.anwb_birdy.ui.activities.MainActivity;
import com.eldevio.anwb_birdy.ui.activities.WeekActivity;
import com.eldevio.anwb_birdy.ui.views.WeekViewEvent;
import com.eldevio.golfy.R;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import stubs.server.Data;
import stubs.server.J;
import stubs.server.TestServer;

import static com.eldevio.anwb_birdy.StartTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The pro's week in the week view, booking a free slot and opening an own private lesson from it. */
public class WeekViewTest extends BookingsBase {

    /** The events the week view drew, with the place of each (null when off screen). */
    static List<Object[]> drawn(WeekActivity week) {
        // 600 ms of looper time lets delayed posts on the main thread run before the view is
        // drawn.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        layout(week);
        View view = week.findViewById(R.id.weekView);
        // Drawing is what fills mEventRects with positions, so it has to happen before that field
        // is read.
        view.draw(new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(1080, 1920, android.graphics.Bitmap.Config.ARGB_8888)));
        List<Object[]> out = new ArrayList<>();
        List<?> rects = ReflectionHelpers.getField(view, "mEventRects");
        for (Object r : rects) out.add(new Object[]{ReflectionHelpers.getField(r, "originalEvent"), ReflectionHelpers.getField(r, "rectF")});
        return out;
    }

    static List<String> names(List<Object[]> drawn) {
        List<String> out = new ArrayList<>();
        for (Object[] e : drawn) out.add(((WeekViewEvent) e[0]).getName());
        return out;
    }

    /** Taps the drawn event that starts at this day and hour, as a finger does. */
    static void tap(WeekActivity week, Calendar day, int hour, int minute) {
        for (Object[] e : drawn(week)) {
            Calendar start = ((WeekViewEvent) e[0]).getStartTime();
            // Events are matched by day of year, hour and minute. Entries without a rect are
            // skipped, since there is no point to touch.
            if (e[1] == null || start.get(Calendar.DAY_OF_YEAR) != day.get(Calendar.DAY_OF_YEAR) || start.get(Calendar.HOUR_OF_DAY) != hour || start.get(Calendar.MINUTE) != minute) continue;
            RectF r = (RectF) e[1];
            long t = SystemClock.uptimeMillis();
            View view = week.findViewById(R.id.weekView);
            // The up follows the down 50 ms later at the same point, so the view treats the pair
            // as a tap rather than a scroll or long press.
            view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, r.centerX(), r.centerY(), 0));
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, r.centerX(), r.centerY(), 0));
            // The 400 ms idle gives the click handling time to run before the caller looks for the
            // next screen.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
            return;
        }
        // The failure message lists the names that were drawn, which shows what the week held
        // instead.
        throw new AssertionError("no event drawn at " + day.getTime() + " " + hour + ":" + minute + " in " + names(drawn(week)));
    }

    @Test
    public void theWeekShowsTheProsSlotsAndBooksAFreeOne() throws Exception {
        MainActivity main = piet();
        lessons(main);
        // clickMenuItem returns true only when the lessons screen handled the week view item.
        assertTrue(shadowOf(main).clickMenuItem(R.id.action_week_view));
        WeekActivity week = nextScreen(main, WeekActivity.class);
        // A drawn name joins the time range and the label with a newline.
        waitFor(() -> names(drawn(week)).contains("10:00 - 11:00\n GROUP CLINIC"));
        assertTrue(names(drawn(week)).contains("12:00 - 13:00\n Lunch"));
        int offset = weekday(1);

        // Tapping the free 15:00 slot on that day opens the booking form, and the booking sent
        // from it is stored with that date and 15:00.
        tap(week, day(offset), 15, 0);
        waitFor(() -> week.getSupportFragmentManager().findFragmentByTag("BookLessonDialogFragment") != null);
        View form = week.getSupportFragmentManager().findFragmentByTag("BookLessonDialogFragment").getView();
        waitFor(() -> texts(form).contains("Private lesson"));
        assertTrue(texts(form).contains("15:00"));
        form.findViewById(R.id.fab).performClick();
        BookingInfoActivity info = nextScreen(week, BookingInfoActivity.class);
        JsonObject booking = TestServer.data().find("lesson_bookings", info.getIntent().getIntExtra("ARG_EVENT_ID", 0));
        JsonObject frame = J.objs(J.a(TestServer.data().find("appointments", J.i(booking, "appointment_id")), "timeframes")).get(0);
        assertEquals(Data.date(offset) + " 15:00", J.s(frame, "date") + " " + J.s(frame, "start"));
    }

    @Test
    public void withNoSavedProItOpensAndAnUnlabelledPrivateLessonOpensItsBooking() throws Exception {
        piet();
        // Started directly with a bare intent, the week falls back to the first pro in its
        // spinner.
        WeekActivity week = show(WeekActivity.class, new Intent(App.get(), WeekActivity.class));
        Spinner pros = week.findViewById(R.id.toolbar_spinner);
        waitFor(() -> pros.getVisibility() == View.VISIBLE && layout(week) != null && pros.getSelectedView() != null);
        assertEquals("Mark de Wit (Hooge Heide)", ((TextView) pros.getSelectedView()).getText().toString());
        pros.setSelection(1);
        waitFor(() -> names(drawn(week)).contains("11:00 - 11:30\n PRIVATE LESSON"));
        // No drawn name may contain "null", so each part of every event name must have a value.
        for (String name : names(drawn(week))) assertFalse(name, name.contains("null"));

        // The private lesson at 11:00 on day 4 opens booking 1.
        tap(week, day(4), 11, 0);
        assertEquals(1, nextScreen(week, BookingInfoActivity.class).getIntent().getIntExtra("ARG_EVENT_ID", 0));
    }

    @Test
    public void withoutProsTheArrowsLoadNothing() throws Exception {
        signedIn("jan@example.nl", "golf1234");
        // Jan has no pros. After the right arrow the view has drawn no events.
        WeekActivity week = show(WeekActivity.class, new Intent(App.get(), WeekActivity.class));
        settle();
        week.findViewById(R.id.nav_right).performClick();
        settle();
        assertTrue(drawn(week).isEmpty());
    }
}
