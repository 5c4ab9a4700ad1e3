package com.eldevio.anwb_birdy.bookings;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.eldevio.anwb_birdy.ui.activities.BookingInfoActivity;
import com.eldevio.anwb_birdy.ui.activities.ConnectAccountActivity;
import com.eldevio.anwb_birdy.ui.activities.MainActivity;
import com.eldevio.golfy.R;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;
import java.util.List;

import stubs.server.Data;
import stubs.server.J;
import stubs.server.TestServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** L3: book a lesson from the drawer (pro, month dots, day schedule, booking form), and linking iGolf first. */
public class LessonsTest extends BookingsBase {

    /** The booking form over the lesson screen, once it shows. */
    static View form(MainActivity main) {
        waitFor(() -> main.getSupportFragmentManager().findFragmentByTag("BookLessonDialogFragment") != null);
        return main.getSupportFragmentManager().findFragmentByTag("BookLessonDialogFragment").getView();
    }

    /** Taps a day in the month calendar and returns the schedule sheet. */
    static View openDay(MainActivity main, Calendar day) {
        dayCell(layout(main), day).performClick();
        idle();
        return main.findViewById(R.id.bottomsheet);
    }

    @Test
    public void bookingAFreeSlotStoresTheLessonAndOpensIt() throws Exception {
        MainActivity main = piet();
        lessons(main);
        assertEquals("Mark de Wit (Hooge Heide)", ((TextView) ((Spinner) main.findViewById(R.id.toolbar_spinner)).getSelectedView()).getText());
        int offset = 4;
        while (day(offset).get(Calendar.DAY_OF_WEEK) == Calendar.SATURDAY || day(offset).get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY) offset++;
        Calendar day = day(offset);
        waitFor(() -> dotColor(dayCell(layout(main), day(2))) == 0xFF00ACC1);   // the group clinic
        assertEquals(0xFF7CB342, dotColor(dayCell(main.getWindow().getDecorView(), day)));  // free slots only

        View sheet = openDay(main, day);
        shown(main, "09:00 - 10:00");
        assertEquals(8, ((android.support.v7.widget.RecyclerView) sheet.findViewById(R.id.schedule_recycler_view)).getAdapter().getItemCount());
        find(rowOf(find(sheet, "09:00 - 10:00")), "LESSON").performClick();

        View form = form(main);
        waitFor(() -> texts(form).contains("€ 65.00"));
        assertTrue(texts(form).containsAll(java.util.Arrays.asList("Mark de Wit (Hooge Heide)", "09:00", "60", "Private lesson")));
        ((Spinner) form.findViewById(R.id.lessontype_spinner)).setSelection(1);
        idle();
        assertEquals("€ 35.00", ((TextView) form.findViewById(R.id.create_lesson_choose_costs)).getText().toString());
        ((EditText) form.findViewById(R.id.create_lesson_choose_note)).setText("Bunker shots");
        form.findViewById(R.id.fab).performClick();

        BookingInfoActivity info = next(main, BookingInfoActivity.class);
        JsonObject booking = TestServer.data().find("lesson_bookings", info.getIntent().getIntExtra("ARG_EVENT_ID", 0));
        assertEquals("Bunker shots", J.s(booking, "note"));
        JsonObject frame = J.objs(J.a(TestServer.data().find("appointments", J.i(booking, "appointment_id")), "timeframes")).get(0);
        assertEquals(Data.date(offset) + " 09:00 09:30", J.s(frame, "date") + " " + J.s(frame, "start") + " " + J.s(frame, "end"));
        shown(info, "Short game");
        assertTrue(texts(layout(info)).containsAll(java.util.Arrays.asList("Mark de Wit (Hooge Heide)", "Piet Bakker", "Bunker shots", "€35.00")));
        assertFalse(main.getSupportFragmentManager().findFragmentByTag("BookLessonDialogFragment").isAdded());
    }

    @Test
    public void anotherProsPrivateLessonOpensAndIsCancelledAndAGroupIsJoined() throws Exception {
        MainActivity main = piet();
        lessons(main);
        ((Spinner) main.findViewById(R.id.toolbar_spinner)).setSelection(1);
        layout(main);
        idle();
        waitFor(() -> ((TextView) ((Spinner) main.findViewById(R.id.toolbar_spinner)).getSelectedView()).getText().toString().startsWith("Sanne"));
        openDay(main, day(4));
        shown(main, "VIEW LESSON").performClick();
        BookingInfoActivity own = next(main, BookingInfoActivity.class);
        assertEquals(1, own.getIntent().getIntExtra("ARG_EVENT_ID", 0));

        View sheet = openDay(main, day(6));
        shown(main, "10:00 - 10:30");
        scrollTo(main, sheet.findViewById(R.id.schedule_recycler_view), "BOOK LESSON").performClick();
        View form = form(main);
        waitFor(() -> texts(form).contains("Playing lesson"));
        assertTrue(texts(form).containsAll(java.util.Arrays.asList("13:00", "120")));
        form.findViewById(R.id.fab).performClick();
        next(main, BookingInfoActivity.class);
        assertEquals(java.util.Arrays.asList(2, 3), bookers(5));

        openDay(main, day(4));
        shown(main, "CANCEL LESSON").performClick();
        answer(main.getString(R.string.delete_booking_msg), DialogAction.POSITIVE);
        answer(main.getString(R.string.cancel_success), DialogAction.POSITIVE);
        assertEquals(1, J.i(TestServer.data().find("lesson_bookings", 1), "cancelled"));
    }

    static List<Integer> bookers(int appointment) {
        List<Integer> users = new java.util.ArrayList<>();
        for (JsonObject b : J.objs(TestServer.data().list("lesson_bookings")))
            if (J.i(b, "appointment_id") == appointment && J.i(b, "cancelled") == 0) users.add(J.i(b, "user_id"));
        return users;
    }

    @Test
    public void aBlockedSlotIsNotBookedASlotTakenMeanwhileShowsAnErrorAndADayWithoutLessonsSaysSo() throws Exception {
        int offset = 4;
        while (day(offset).get(Calendar.DAY_OF_WEEK) == Calendar.SATURDAY || day(offset).get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY) offset++;
        JsonObject block = TestServer.data().find("schedule_blocks", 2);
        for (Object[] kv : new Object[][]{{"pro_id", 1}, {"day", offset}, {"start", "16:00"}, {"end", "17:00"}}) block.add((String) kv[0], J.tree(kv[1]));
        MainActivity main = piet();
        lessons(main);
        View sheet = openDay(main, day(offset));
        shown(main, "09:00 - 10:00");
        View list = sheet.findViewById(R.id.schedule_recycler_view);
        rowOf(scrollTo(main, list, "Course maintenance")).findViewById(R.id.header).performClick();   // a card that showed a free slot before
        idle();
        assertNull(main.getSupportFragmentManager().findFragmentByTag("BookLessonDialogFragment"));

        find(rowOf(scrollTo(main, list, "11:00 - 12:00")), "LESSON").performClick();
        View form = form(main);
        waitFor(() -> texts(form).contains("Private lesson"));
        TestServer.data().find("schedule_blocks", 1).addProperty("day", offset);
        TestServer.data().find("schedule_blocks", 1).addProperty("start", "11:00");
        form.findViewById(R.id.fab).performClick();
        shown(main, main.getString(R.string.error_default_message));
        assertEquals(4, TestServer.data().list("lesson_bookings").size());

        int sunday = 20;
        while (day(sunday).get(Calendar.DAY_OF_WEEK) != Calendar.SUNDAY) sunday++;
        main.onBackPressed();
        openDay(main, day(sunday));
        shown(main, main.getString(R.string.no_lessons_available));
    }

    @Test
    public void aMemberWithoutProsIsTold() throws Exception {
        J.objs(J.a(TestServer.data().find("users", PIET), "memberships")).get(0).add("lesson_book_ids", new com.google.gson.JsonArray());
        J.objs(TestServer.data().list("external_accounts")).get(0).add("lesson_book_ids", new com.google.gson.JsonArray());
        MainActivity main = piet();
        drawer(main, R.id.drawer_book_golf_lessons);
        waitFor(() -> main.getString(R.string.not_subscribed_to_pro).equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void linkingTheIGolfAccountOpensTheLessons() throws Exception {
        MainActivity main = signedIn("jan@example.nl", "golf1234");
        drawer(main, R.id.drawer_book_golf_lessons);
        answer(main.getString(R.string.iGolfinstructor_dialog_msg), DialogAction.POSITIVE);
        ConnectAccountActivity connect = next(main, ConnectAccountActivity.class);
        rowOf(shown(connect, "igolfinstructor")).performClick();
        idle();
        Fragment link = connect.getSupportFragmentManager().findFragmentByTag("LinkAccountFragment");
        ((EditText) link.getView().findViewById(R.id.link_account_username)).setText("jan");
        ((EditText) link.getView().findViewById(R.id.link_account_password)).setText("les456");
        link.getView().findViewById(R.id.link_account_button).performClick();
        waitFor(() -> J.a(TestServer.data().find("users", JAN), "linked_accounts").size() == 1);
        waitFor(() -> connect.getSupportFragmentManager().findFragmentByTag("AccountListFragment").isResumed());
        connect.finish();

        lessons(main);
        assertEquals("BookLessonFragment", main.getSupportFragmentManager().findFragmentById(R.id.main_content).getTag());
        assertEquals("Mark de Wit (Hooge Heide)", ((TextView) ((Spinner) main.findViewById(R.id.toolbar_spinner)).getSelectedView()).getText());
    }
}
