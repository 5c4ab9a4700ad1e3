/*
 * Covers the booking form and the stored-reservation screen against the test server's data. pick
 * signs Jan in, saves a filter for tomorrow, and opens the club's tee times. It then taps a start
 * time to capture the intent that opens the form, which lets one test edit the parcelled
 * reservation before the form is shown. Bookings are checked by reading the server's
 * "reservations" list. The last test inserts a reservation directly and opens it in view mode to
 * follow the share, map, calendar and change actions.
 */
package com.eldevio.anwb_birdy.teetimes;

import android.content.Intent;
import android.net.Uri;
import android.provider.CalendarContract;
import android.view.View;
import android.widget.EditText;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.eldevio.anwb_birdy.api.models.reservation.MemberReservation;
import com.eldevio.anwb_birdy.app.App;
import com.eldevio.anwb_birdy.ui.activities.ReservationActivity;
import com.eldevio.anwb_birdy.ui.activities.TeeTimesActivity;
import com.eldevio.golfy.R;
import com.google.gson.JsonObject;

import org.joda.time.LocalDate;
import org.joda.time.LocalTime;
import org.junit.Test;

import java.util.Arrays;

import stubs.server.J;
import stubs.server.TestServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Booking a tee time with invitees; a reservation shared, routed, put in the calendar, changed. */
public class ReservationTest extends TeeTest {

    /** Jan's booking form for a start time on the 18-hole course of De Hooge Heide. */
    private static ReservationActivity form(int players, String time) {
        // Opens the form without touching the pick intent. Use pick and form(Intent) separately
        // when the reservation in the intent must be changed first.
        return form(pick(players, time));
    }

    /** The intent with which the tee times list opens the booking form for Jan's pick. */
    private static Intent pick(int players, String time) {
        signIn("jan@example.nl", "golf1234");
        // Saves a filter of 18 holes with a maximum price of 150, so the 08:40 and 09:00 start
        // times of the 18-hole course show up.
        saveFilter(players, 18, 150);
        TeeTimesActivity teeTimes = TeeTimesTest.open("Golfclub De Hooge Heide", time);
        tapText(teeTimes.findViewById(R.id.teetimes_list), time);
        // Returns the intent of the ReservationActivity that the tap started, so the caller
        // decides when and how the form opens.
        return nextIntent(teeTimes, ReservationActivity.class);
    }

    private static ReservationActivity form(Intent pick) {
        ReservationActivity form = show(ReservationActivity.class, pick);
        // Waits for the main player's name, because the form fills its fields only after the
        // signed-in member is known.
        waitFor(() -> text(root(form), R.id.booking_info_main_player_variable).length() > 0);
        return form;
    }

    /** Fills the invite dialog and presses Invite; the dialog stays open when a field is refused. */
    private static void fill(MaterialDialog dialog, String name, String email, String phone) {
        ((EditText) dialog.findViewById(R.id.invite_name)).setText(name);
        ((EditText) dialog.findViewById(R.id.invite_email)).setText(email);
        ((EditText) dialog.findViewById(R.id.invite_phone)).setText(phone);
        // Presses the dialog's positive button. On a refused field the same dialog remains, so
        // callers can call fill again on it.
        pressDialog(DialogAction.POSITIVE);
    }

    @Test
    public void bookingSendsTheInviteesAndOpensTheStoredReservation() {
        ReservationActivity activity = form(3, "08:40");
        View form = root(activity);
        // Three players means Jan plus two extras: 65.00 + 2 × 75.00 = 215.00 for the tee time.
        // The booking total shows 216.00, one euro above that sum.
        assertEquals(TOMORROW + ", 08:40 | \u20ac 65.00 | 2x \u20ac 75.00 | \u20ac 215.00 | \u20ac 216.00", text(form, R.id.booking_info_date) + " | "
                + text(form, R.id.main_player_price) + " | " + text(form, R.id.extra_player_price_amount) + " " + text(form, R.id.extra_player_price) + " | "
                + text(form, R.id.total_price) + " | " + text(form, R.id.booking_info_reservation_total_number));
        tap(form.findViewById(R.id.booking_info_add_player));
        // Only one of the two extra places gets a named invitee.
        fill(shownDialog(), "Kees de Vries", "kees@example.nl", "0612345678");
        ((EditText) form.findViewById(R.id.booking_info_comments_write)).setText("Trolley please");
        tap(form.findViewById(R.id.infoactivity_menu_centerbutton));
        // Confirms the booking in the dialog that the centre button opens.
        pressDialog(DialogAction.POSITIVE);
        waitFor(() -> TestServer.data().list("reservations").size() == 1);
        JsonObject stored = J.objs(TestServer.data().list("reservations")).get(0);
        // user_id 1 and course 101 are the ids the last test also uses for Jan's own reservation
        // on this course.
        assertEquals("1 101 " + TOMORROW + " 08:40 3 Trolley please", J.i(stored, "user_id") + " " + J.i(stored, "course_id") + " "
                + J.s(stored, "date") + " " + J.s(stored, "time") + " " + J.i(stored, "players") + " " + J.s(stored, "remarks"));
        assertEquals("kees@example.nl", J.s(J.objs(J.a(stored, "invited_players")).get(0), "email"));

        // the progress dialog gives way to the confirmation once the reply is handled
        waitFor(() -> App.get().getString(R.string.teetime_booked).equals(shownDialog().getContentView().getText().toString()));
        pressDialog(DialogAction.POSITIVE);
        // Pressing the confirmation opens a second ReservationActivity, which shows the stored
        // reservation.
        View view = root(nextScreen(activity, ReservationActivity.class));
        waitFor(() -> text(view, R.id.booking_info_other_player_variable).length() > 0);
        // Three players with one named invitee: the list shows Kees and then "Guest" for the place
        // without an invitee.
        assertEquals("Kees de Vries,Guest", text(view, R.id.booking_info_other_player_variable));
        assertEquals("Trolley please", text(view, R.id.booking_info_comments_details));
    }

    @Test
    public void aStartTimeWithoutAnInviteePriceIsPricedForTheMainPlayer() {
        Intent pick = pick(3, "08:40");
        MemberReservation reservation = pick.getParcelableExtra("EXTRA_MEMBER_RESERVATION");
        // Removes the invitee price from the parcelled start time before the form sees it.
        reservation.getStarttime().invitedPlayerPrice = null;
        View form = root(form(pick.putExtra("EXTRA_MEMBER_RESERVATION", reservation)));
        // Still three players, yet the price is only the main player's 65.00, with the same
        // one-euro gap to the booking total as in the first test.
        assertEquals("\u20ac 65.00 | \u20ac 66.00", text(form, R.id.total_price) + " | " + text(form, R.id.booking_info_reservation_total_number));
    }

    @Test
    public void inviteesAreCheckedAndLimitedAndATakenTimeIsRefused() {
        View form = root(form(2, "09:00"));
        tap(form.findViewById(R.id.booking_info_add_player));
        MaterialDialog dialog = shownDialog();
        // The same dialog is filled three times. A malformed email is refused, then an empty phone
        // is refused, and only the third, complete entry closes the dialog.
        fill(dialog, "Kees", "not-an-address", "0612345678");
        assertNotNull(((EditText) dialog.findViewById(R.id.invite_email)).getError());
        fill(dialog, "Kees", "kees@example.nl", "");
        assertNotNull(((EditText) dialog.findViewById(R.id.invite_phone)).getError());
        fill(dialog, "Kees", "kees@example.nl", "0612345678");
        assertFalse(dialog.isShowing());
        assertEquals("Kees", text(form, R.id.booking_info_other_player_variable));
        // Two players: Jan and one invitee.
        tap(form.findViewById(R.id.booking_info_add_player));
        // The saved filter is for two players, and Jan plus Kees already fill both places, so a
        // further invitee gets the limit message ending in that count.
        assertTrue(shownDialog().getContentView().getText().toString().endsWith("2 " + App.get().getString(R.string.alertdialog_reservation_2)));
        pressDialog(DialogAction.POSITIVE);

        // Another member's four-player booking at 09:00 is inserted after the form opened, so the
        // time is already taken when Jan books.
        TestServer.data().insert("reservations", J.obj("user_id", 2, "course_id", 101, "date", TOMORROW, "time", "09:00", "players", 4));
        tap(form.findViewById(R.id.infoactivity_menu_centerbutton));
        pressDialog(DialogAction.POSITIVE);
        waitFor(() -> withText(form, App.get().getString(R.string.error_default_message)) != null);
        // The failed booking stores nothing, so only the inserted reservation is left.
        assertEquals(1, TestServer.data().list("reservations").size());
    }

    @Test
    public void aReservationIsSharedRoutedAddedToTheCalendarAndChangedThroughTheClub() {
        signIn("jan@example.nl", "golf1234");
        JsonObject res = TestServer.data().insert("reservations", J.obj("user_id", 1, "course_id", 101, "holes", 18, "date", TOMORROW, "time", "10:20",
                "players", 2, "invited_players", Arrays.asList(J.obj("name", "Els")), "price_player", "65.00", "price_invitee", "75.00", "total_price", "141.00", "currency", "EUR"));
        // View mode opens an existing reservation by its server id instead of a picked start time.
        Intent start = new Intent(App.get(), ReservationActivity.class).putExtra("EXTRA_RESERVATION_ID", J.i(res, "id")).putExtra("EXTRA_VIEW_MODE", true);
        ReservationActivity view = show(ReservationActivity.class, start);
        waitFor(() -> text(root(view), R.id.booking_info_title).length() > 0);
        assertEquals("Heidebaan " + TOMORROW + ", 10:20 Els", text(root(view), R.id.booking_info_subtitle) + " "
                + text(root(view), R.id.booking_info_date) + " " + text(root(view), R.id.booking_info_other_player_variable));

        // Registers an app labelled Chat that accepts plain-text shares, so a chooser entry with
        // that label exists to tap.
        appFor(new Intent(Intent.ACTION_SEND).setType("text/plain"), "Chat");
        tap(view.findViewById(R.id.booking_info_share));
        tapText(root(view), "Chat");
        assertEquals(view.getString(R.string.share_reservation, "Golfclub De Hooge Heide", TOMORROW + ", 10:20"),
                shadowOf(view).getNextStartedActivity().getStringExtra(Intent.EXTRA_TEXT));
        // Registers a Maps app for the club's navigation URI, so the map button has an app to
        // start.
        appFor(new Intent(Intent.ACTION_VIEW, Uri.parse("google.navigation:q=51.4416,5.4697")), "Maps");
        tap(view.findViewById(R.id.booking_info_map));
        assertEquals("google.navigation:q=51.4416,5.4697", shadowOf(view).getNextStartedActivity().getDataString());
        tap(view.findViewById(R.id.booking_info_calendar));
        Intent event = shadowOf(view).getNextStartedActivity();
        // The event begins tomorrow at 10:20 in the default time zone, in milliseconds, and is
        // titled with the course name.
        assertEquals(LocalDate.now().plusDays(1).toDateTime(new LocalTime(10, 20)).getMillis() + " Heidebaan",
                event.getLongExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, 0) + " " + event.getStringExtra(CalendarContract.Events.TITLE));

        tap(view.findViewById(R.id.infoactivity_menu_centerbutton));
        // In view mode the centre button opens the change dialog, whose custom view names the club
        // and offers a call button.
        View change = shownDialog().getCustomView();
        assertEquals(view.getString(R.string.change_my_teetime_msg, "Golfclub De Hooge Heide"), text(change, R.id.change_reservation_content));
        tap(change.findViewById(R.id.change_reservation_call));
        // The call button starts a tel: intent with the club's phone number.
        assertEquals("tel:+31 20 555 0001", shadowOf(view).getNextStartedActivity().getDataString());
    }
}
