/*
 * Drives lesson booking through the app's screens against the stub TestServer. Each test signs a
 * member in, opens the lessons screen, optionally picks another pro in the toolbar spinner, taps a
 * day cell of the month calendar, then taps a slot to raise the BookLessonDialogFragment form.
 * Outcomes are checked on screen and in TestServer.data(). Tests also edit the server tables
 * (lesson_bookings, appointments, schedule_blocks, pros) before sign-in or in the middle of a
 * flow, to set up blocks, empty lesson types or existing bookings. The last test links an account
 * through ConnectAccountActivity and waits for the local golfpros table to fill before opening the
 * lessons.
 */
package com.eldevio.anwb_birdy.bookings;

import android.database.DatabaseUtils;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.eldevio.anwb_birdy.app.App;
import com.eldevio.anwb_birdy.db.DbOpenHelper;
import com.eldevio.anwb_birdy.ui.activities.BookingInfoActivity;
import com.eldevio.anwb_birdy.ui.activities.ConnectAccountActivity;
import com.eldevio.anwb_birdy.ui.activities.MainActivity;
import com.eldevio.golfy.R;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import stubs.server.Data;
import stubs.server.J;
import stubs.server.TestServer;

import static com.eldevio.anwb_birdy.StartTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Book a lesson from the drawer (pro, month dots, day schedule, booking form); linking iGolf first. */
public class LessonsTest extends BookingsBase {

    /**
     * getSelectedView is null until the spinner has been laid out, so callers use this after
     * lessons() or inside a wait that first checks layout(main).
     */
    static String selectedPro(MainActivity main) {
        return ((TextView) ((Spinner) main.findViewById(R.id.toolbar_spinner)).getSelectedView()).getText().toString();
    }

    /** Taps a day in the month calendar; returns the list of the day's schedule sheet once it shows (and this text). */
    static View openDay(MainActivity main, int offset, String first) {
        // The current list is captured first so the wait can tell the new day's sheet from an
        // earlier one; comparing against the old reference keeps a second openDay from returning
        // at once with the previous day's rows.
        View before = main.findViewById(R.id.schedule_recycler_view);
        dayCell(layout(main), day(offset)).performClick();
        waitFor(() -> main.findViewById(R.id.schedule_recycler_view) != before);
        // A null text skips the check, for days whose rows the caller reaches by scrolling.
        if (first != null) shown(main, first);
        return main.findViewById(R.id.schedule_recycler_view);
    }

    /** The booking form over the lesson screen, once it shows this text. */
    static View form(MainActivity main, String text) {
        // The form is added after the tap that asks for it, so getView below would fail if read
        // before the fragment exists.
        waitFor(() -> main.getSupportFragmentManager().findFragmentByTag("BookLessonDialogFragment") != null);
        View form = main.getSupportFragmentManager().findFragmentByTag("BookLessonDialogFragment").getView();
        // The view exists before its fields are filled; waiting for a known text, such as the
        // price, ensures the fields are bound before they are read or changed.
        waitFor(() -> texts(form).contains(text));
        return form;
    }

    static JsonObject booking(BookingInfoActivity info) {
        // The info screen carries the booking id as the ARG_EVENT_ID extra, and the stored booking
        // is looked up by that id in lesson_bookings.
        return TestServer.data().find("lesson_bookings", info.getIntent().getIntExtra("ARG_EVENT_ID", 0));
    }

    @Test
    public void bookingAFreeSlotStoresTheLessonAndOpensIt() throws Exception {
        MainActivity main = piet();
        lessons(main);
        assertEquals("Mark de Wit (Hooge Heide)", selectedPro(main));
        // day is an offset from today that is used both for the calendar cell and for Data.date in
        // the stored timeframe check further down.
        int day = weekday(4);
        // Dots appear only after the month's data has loaded, so the colour is polled until it
        // matches.
        waitFor(() -> dotColor(dayCell(layout(main), day(2))) == 0xFF00ACC1);   // the group clinic
        assertEquals(0xFF7CB342, dotColor(dayCell(main.getWindow().getDecorView(), day(day))));  // free slots only

        View list = openDay(main, day, "09:00 - 10:00");
        assertEquals(8, ((RecyclerView) list).getAdapter().getItemCount());
        // rowOf finds the row that holds the time text, and withText on that row finds its LESSON
        // button, so the tap hits this slot and not another row's button.
        withText(rowOf(withText(list, "09:00 - 10:00")), "LESSON").performClick();
        View form = form(main, "€ 65.00");
        assertTrue(texts(form).containsAll(Arrays.asList("Mark de Wit (Hooge Heide)", "09:00", "60", "Private lesson")));
        ((Spinner) form.findViewById(R.id.lessontype_spinner)).setSelection(1);
        waitFor(() -> true);
        assertEquals("€ 35.00", ((TextView) form.findViewById(R.id.create_lesson_choose_costs)).getText().toString());
        ((EditText) form.findViewById(R.id.create_lesson_choose_note)).setText("Bunker shots");
        form.findViewById(R.id.fab).performClick();

        BookingInfoActivity info = nextScreen(main, BookingInfoActivity.class);
        assertEquals("Bunker shots", J.s(booking(info), "note"));
        // The booking refers to its appointment through appointment_id, and the first timeframe of
        // that appointment holds the stored date and times.
        JsonObject frame = J.objs(J.a(TestServer.data().find("appointments", J.i(booking(info), "appointment_id")), "timeframes")).get(0);
        // The row spanned 09:00 - 10:00 and the form first showed 60, yet the stored frame ends at
        // 09:30, so the end follows the lesson type picked at index 1.
        assertEquals(Data.date(day) + " 09:00 09:30", J.s(frame, "date") + " " + J.s(frame, "start") + " " + J.s(frame, "end"));
        shown(info, "Short game");
        assertTrue(texts(layout(info)).containsAll(Arrays.asList("Mark de Wit (Hooge Heide)", "Piet Bakker", "Bunker shots", "€35.00")));
        // Once the booking is made the fragment can still be found by its tag but is no longer
        // added, which means the form was dismissed.
        assertFalse(main.getSupportFragmentManager().findFragmentByTag("BookLessonDialogFragment").isAdded());
    }

    @Test
    public void anotherProsPrivateLessonOpensAndIsCancelledAndAGroupIsJoined() throws Exception {
        MainActivity main = piet();
        lessons(main);
        ((Spinner) main.findViewById(R.id.toolbar_spinner)).setSelection(1);
        waitFor(() -> layout(main) != null && selectedPro(main).startsWith("Sanne"));
        // On this day Sanne's schedule shows VIEW LESSON for the member's own private lesson, and
        // that lesson opens as booking 1.
        openDay(main, 4, "VIEW LESSON");
        withText(layout(main), "VIEW LESSON").performClick();
        assertEquals(1, J.i(booking(nextScreen(main, BookingInfoActivity.class)), "id"));

        // The day-6 sheet is scrolled until BOOK LESSON is in view before it is tapped.
        scrollTo(main, openDay(main, 6, null), "BOOK LESSON").performClick();
        View form = form(main, "Playing lesson");
        assertTrue(texts(form).containsAll(Arrays.asList("13:00", "120")));
        form.findViewById(R.id.fab).performClick();
        JsonObject joined = booking(nextScreen(main, BookingInfoActivity.class));
        // user and appointment are compared as one string, so a failure shows both values at once.
        assertEquals(PIET + " 5", J.i(joined, "user_id") + " " + J.i(joined, "appointment_id"));

        openDay(main, 4, "CANCEL LESSON");
        withText(layout(main), "CANCEL LESSON").performClick();
        // Two dialogs come in order: first the confirmation, then the success notice. Each is
        // answered positively.
        answer(main.getString(R.string.delete_booking_msg), DialogAction.POSITIVE);
        answer(main.getString(R.string.cancel_success), DialogAction.POSITIVE);
        assertEquals(1, J.i(TestServer.data().find("lesson_bookings", 1), "cancelled"));
    }

    @Test
    public void aBlockedSlotIsNotBookedATakenOneShowsAnErrorAndADayWithoutLessonsSaysSo() throws Exception {
        int day = weekday(4);
        // Before sign-in, schedule block 2 is moved to pro 1 from 16:00 to 17:00 on the test day,
        // so the schedule loaded for that day includes it. Each pair is a key and a value, turned
        // into JSON by J.tree.
        JsonObject block = TestServer.data().find("schedule_blocks", 2);
        for (Object[] kv : new Object[][]{{"pro_id", 1}, {"day", day}, {"start", "16:00"}, {"end", "17:00"}}) block.add((String) kv[0], J.tree(kv[1]));
        MainActivity main = piet();
        lessons(main);
        View list = openDay(main, day, "09:00 - 10:00");
        // Tapping the header of the Course maintenance card must not open a form. The wait gives a
        // form time to appear, and assertNull then confirms that none did.
        rowOf(scrollTo(main, list, "Course maintenance")).findViewById(R.id.header).performClick();   // its card showed a free slot before
        waitFor(() -> true);
        assertNull(main.getSupportFragmentManager().findFragmentByTag("BookLessonDialogFragment"));

        withText(rowOf(scrollTo(main, list, "11:00 - 12:00")), "LESSON").performClick();
        View form = form(main, "Private lesson");
        // The block is moved onto 11:00 only after the form is open, so the slot is no longer free
        // when the booking is sent. The server rejects it, and the error message shows.
        block.addProperty("start", "11:00");     // taken meanwhile
        form.findViewById(R.id.fab).performClick();
        shown(main, main.getString(R.string.error_default_message));
        // lesson_bookings still holds 4 entries after the rejected send.
        assertEquals(4, TestServer.data().list("lesson_bookings").size());

        // Starting at offset 20, one day is added at a time until day() falls on a Sunday, which
        // takes at most six steps. The app is expected to report no lessons on that Sunday.
        int sunday = 20;
        while (day(sunday).get(java.util.Calendar.DAY_OF_WEEK) != java.util.Calendar.SUNDAY) sunday++;
        // Back leaves the open day sheet before another cell of the month is tapped.
        main.onBackPressed();
        dayCell(layout(main), day(sunday)).performClick();
        shown(main, main.getString(R.string.no_lessons_available));
    }

    @Test
    public void aScheduleThatFailsToLoadClosesItsProgress() throws Exception {
        MainActivity main = piet();
        // Stopping the server before the lessons open makes the schedule request fail.
        TestServer.stop();
        lessons(main);   // waits until the progress dialog is closed
    }

    @Test
    public void aFormWithoutLessonTypesIsNotSent() throws Exception {
        // Pro 1 gets an empty lesson_types list before sign-in, so the form has no type to pick.
        TestServer.data().find("pros", 1).add("lesson_types", new JsonArray());
        MainActivity main = piet();
        lessons(main);
        int day = weekday(4);
        withText(rowOf(withText(openDay(main, day, "09:00 - 10:00"), "09:00 - 10:00")), "LESSON").performClick();
        View form = form(main, "Mark de Wit (Hooge Heide)");
        // settle lets pending work finish before and after the tap. The count of 4 shows that
        // nothing was sent.
        settle();
        form.findViewById(R.id.fab).performClick();
        settle();
        assertEquals(4, TestServer.data().list("lesson_bookings").size());
    }

    @Test
    public void aGroupLessonJoinedAfterAnotherMemberOffersOnlyCancel() throws Exception {
        // Before sign-in, a booking for PIET on appointment 5 is added, so the member already
        // belongs to that group lesson when its day is opened.
        TestServer.data().list("lesson_bookings").add(J.obj("id", 5, "appointment_id", 5, "user_id", PIET, "note", "", "paid", 0, "cancelled", 0));
        MainActivity main = piet();
        lessons(main);
        ((Spinner) main.findViewById(R.id.toolbar_spinner)).setSelection(1);
        waitFor(() -> layout(main) != null && selectedPro(main).startsWith("Sanne"));
        View row = rowOf(scrollTo(main, openDay(main, 6, null), "CANCEL LESSON"));
        assertNull(withText(row, "BOOK LESSON"));
    }

    @Test
    public void aMemberWithoutProsIsTold() throws Exception {
        // The membership and the first external account both get an empty lesson_book_ids list,
        // which leaves the member with no pros. Opening the lessons then only raises a toast.
        J.objs(J.a(TestServer.data().find("users", PIET), "memberships")).get(0).add("lesson_book_ids", new JsonArray());
        J.objs(TestServer.data().list("external_accounts")).get(0).add("lesson_book_ids", new JsonArray());
        MainActivity main = piet();
        pickFromDrawer(main, R.id.drawer_book_golf_lessons);
        waitFor(() -> main.getString(R.string.not_subscribed_to_pro).equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void linkingTheIGolfAccountOpensTheLessons() throws Exception {
        // Jan has no linked account, so picking the lessons first asks in a dialog whether to link
        // one.
        MainActivity main = signedIn("jan@example.nl", "golf1234");
        pickFromDrawer(main, R.id.drawer_book_golf_lessons);
        answer(main.getString(R.string.iGolfinstructor_dialog_msg), DialogAction.POSITIVE);
        ConnectAccountActivity connect = nextScreen(main, ConnectAccountActivity.class);
        rowOf(shown(connect, "igolfinstructor")).performClick();
        waitFor(() -> true);
        View link = connect.getSupportFragmentManager().findFragmentByTag("LinkAccountFragment").getView();
        ((EditText) link.findViewById(R.id.link_account_username)).setText("jan");
        ((EditText) link.findViewById(R.id.link_account_password)).setText("les456");
        link.findViewById(R.id.link_account_button).performClick();
        // Waits until the server has stored the link for JAN before checking the account list.
        waitFor(() -> J.a(TestServer.data().find("users", JAN), "linked_accounts").size() == 1);
        Fragment accounts = connect.getSupportFragmentManager().findFragmentByTag("AccountListFragment");
        // AccountListFragment being resumed shows that the link form has given way to the list.
        waitFor(accounts::isResumed);
        // the profile asked for after the link brings the pros; they are stored when it answers
        waitFor(() -> DatabaseUtils.queryNumEntries(DbOpenHelper.getInstance(App.get()).getReadableDatabase(), "golfpros") > 0);
        // Finishing the connect screen returns to MainActivity, whose lessons now find the stored
        // pros.
        connect.finish();

        lessons(main);
        assertEquals("Mark de Wit (Hooge Heide)", selectedPro(main));
    }
}
