package com.eldevio.anwb_birdy.teetimes;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.provider.CalendarContract;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.eldevio.anwb_birdy.app.App;
import com.eldevio.anwb_birdy.ui.activities.ReservationActivity;
import com.eldevio.anwb_birdy.ui.activities.TeeTimesActivity;
import com.eldevio.golfy.R;
import com.google.gson.JsonObject;

import org.joda.time.LocalDate;
import org.junit.Test;
import org.robolectric.Robolectric;

import stubs.server.J;
import stubs.server.TestServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** T5 booking a tee time with invitees, T6 viewing a reservation (share, route, calendar, change). */
public class ReservationTest extends TeeTest {

    static final String TOMORROW = LocalDate.now().plusDays(1).toString();

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The booking form of a start time at De Hooge Heide, 18 holes, signed in as Jan. */
    private static ReservationActivity bookingForm(int players, String time) {
        Ui.signIn("jan@example.nl", "golf1234");
        Ui.saveFilter(players, 18);
        TeeTimesActivity teeTimes = TeeTimesTest.open("Golfclub De Hooge Heide");
        Ui.tap(teeTimes.findViewById(R.id.teetimes_list), time);
        ReservationActivity form = Ui.next(teeTimes, ReservationActivity.class);
        waitFor(() -> text(form.getWindow().getDecorView(), R.id.booking_info_main_player_variable).length() > 0);
        return form;
    }

    /** Fills the invite dialog and presses Invite. */
    private static MaterialDialog invite(View form, String name, String email, String phone) {
        Ui.tap(form.findViewById(R.id.booking_info_add_player));
        MaterialDialog dialog = Ui.dialog();
        ((EditText) dialog.findViewById(R.id.invite_name)).setText(name);
        ((EditText) dialog.findViewById(R.id.invite_email)).setText(email);
        ((EditText) dialog.findViewById(R.id.invite_phone)).setText(phone);
        Ui.press(DialogAction.POSITIVE);
        return dialog;
    }

    @Test
    public void bookingSendsTheInviteesAndOpensTheStoredReservation() {
        ReservationActivity form = bookingForm(3, "08:40");
        View root = form.getWindow().getDecorView();
        assertEquals("Golfclub De Hooge Heide", text(root, R.id.booking_info_title));
        assertEquals(TOMORROW + ", 08:40", text(root, R.id.booking_info_date));
        assertEquals("\u20ac 65.00", text(root, R.id.main_player_price));
        assertEquals("2x", text(root, R.id.extra_player_price_amount));
        assertEquals("\u20ac 75.00", text(root, R.id.extra_player_price));
        assertEquals("\u20ac 215.00", text(root, R.id.total_price));
        assertEquals("\u20ac 216.00", text(root, R.id.booking_info_reservation_total_number));
        assertEquals(form.getString(R.string.confirm_teetime), text(root, R.id.infoactivity_menu_centerbutton));

        invite(root, "Kees de Vries", "kees@example.nl", "0612345678");
        assertEquals("Kees de Vries", text(root, R.id.booking_info_other_player_variable));
        ((EditText) root.findViewById(R.id.booking_info_comments_write)).setText("Trolley please");
        Ui.tap(root.findViewById(R.id.infoactivity_menu_centerbutton));
        Ui.press(DialogAction.POSITIVE);
        waitFor(() -> TestServer.data().list("reservations").size() == 1);
        assertEquals(form.getString(R.string.teetime_booked), Ui.dialog().getContentView().getText().toString());

        JsonObject stored = J.objs(TestServer.data().list("reservations")).get(0);
        assertEquals(1, J.i(stored, "user_id"));
        assertEquals(101, J.i(stored, "course_id"));
        assertEquals(TOMORROW, J.s(stored, "date"));
        assertEquals("08:40", J.s(stored, "time"));
        assertEquals(3, J.i(stored, "players"));
        assertEquals("Trolley please", J.s(stored, "remarks"));
        JsonObject kees = J.objs(J.a(stored, "invited_players")).get(0);
        assertEquals("kees@example.nl", J.s(kees, "email"));
        assertEquals(form.getString(R.string.reservation_guest), J.s(J.objs(J.a(stored, "invited_players")).get(1), "name"));

        Ui.press(DialogAction.POSITIVE);
        assertTrue(form.isFinishing());
        ReservationActivity view = Ui.next(form, ReservationActivity.class);
        assertEquals(J.i(stored, "id"), view.getIntent().getIntExtra("EXTRA_RESERVATION_ID", 0));
        View shown = view.getWindow().getDecorView();
        waitFor(() -> text(shown, R.id.booking_info_other_player_variable).length() > 0);
        assertEquals("Kees de Vries,Guest", text(shown, R.id.booking_info_other_player_variable));
        assertEquals("Trolley please", text(shown, R.id.booking_info_comments_details));
        assertEquals("\u20ac 216.00", text(shown, R.id.booking_info_reservation_total_number));
    }

    @Test
    public void inviteesAreValidatedAndLimitedToTheOtherPlayers() {
        View root = bookingForm(2, "08:40").getWindow().getDecorView();
        MaterialDialog dialog = invite(root, "Kees", "not-an-address", "0612345678");
        assertTrue(dialog.isShowing());
        assertNotNull(((EditText) dialog.findViewById(R.id.invite_email)).getError());
        ((EditText) dialog.findViewById(R.id.invite_email)).setText("kees@example.nl");
        ((EditText) dialog.findViewById(R.id.invite_phone)).setText("");
        Ui.press(DialogAction.POSITIVE);
        assertTrue(dialog.isShowing());
        assertNotNull(((EditText) dialog.findViewById(R.id.invite_phone)).getError());
        ((EditText) dialog.findViewById(R.id.invite_phone)).setText("0612345678");
        Ui.press(DialogAction.POSITIVE);
        assertTrue(!dialog.isShowing());
        assertEquals("Kees", text(root, R.id.booking_info_other_player_variable));

        // Two players: Jan and one invitee; a second invitee is refused.
        Ui.tap(root.findViewById(R.id.booking_info_add_player));
        assertTrue(Ui.dialog().getContentView().getText().toString().contains("2 " + App.get().getString(R.string.alertdialog_reservation_2)));
    }

    @Test
    public void aStartTimeTakenMeanwhileIsRefusedAndNothingIsStored() {
        View root = bookingForm(1, "09:00").getWindow().getDecorView();
        TestServer.data().insert("reservations", J.obj("user_id", 2, "club_id", 1, "course_id", 101, "holes", 18,
                "date", TOMORROW, "time", "09:00", "players", 4));
        Ui.tap(root.findViewById(R.id.infoactivity_menu_centerbutton));
        Ui.press(DialogAction.POSITIVE);
        waitFor(() -> Ui.find(root, App.get().getString(R.string.error_default_message)) != null);
        assertEquals(1, TestServer.data().list("reservations").size());
    }

    /** Lets an app on the device answer intents like this one. */
    private static void appFor(Intent intent, String label) {
        ResolveInfo app = new ResolveInfo();
        app.activityInfo = new ActivityInfo();
        app.activityInfo.packageName = "app.example";
        app.activityInfo.name = "app.example." + label;
        app.nonLocalizedLabel = label;
        shadowOf(App.get().getPackageManager()).addResolveInfoForIntent(intent, app);
    }

    @Test
    public void aReservationIsSharedRoutedAddedToTheCalendarAndChangedThroughTheClub() {
        Ui.signIn("jan@example.nl", "golf1234");
        JsonObject res = TestServer.data().insert("reservations", J.obj("user_id", 1, "membership_id", 1, "club_id", 1, "course_id", 101, "holes", 18,
                "date", TOMORROW, "time", "10:20", "players", 2, "invited_players", java.util.Arrays.asList(J.obj("name", "Els")), "remarks", "",
                "status", "confirmed", "price_player", "65.00", "price_invitee", "75.00", "total_price", "141.00", "currency", "EUR"));
        Intent start = new Intent(App.get(), ReservationActivity.class).putExtra("EXTRA_RESERVATION_ID", J.i(res, "id")).putExtra("EXTRA_VIEW_MODE", true);
        ReservationActivity view = Robolectric.buildActivity(ReservationActivity.class, start).setup().visible().get();
        View root = view.getWindow().getDecorView();
        waitFor(() -> text(root, R.id.booking_info_title).length() > 0);
        assertEquals("Heidebaan", text(root, R.id.booking_info_subtitle));
        assertEquals(TOMORROW + ", 10:20", text(root, R.id.booking_info_date));
        assertEquals("Els", text(root, R.id.booking_info_other_player_variable));

        appFor(new Intent(Intent.ACTION_SEND).setType("text/plain"), "Chat");
        Ui.tap(root.findViewById(R.id.booking_info_share));
        Ui.tap(root, "Chat");
        Intent shared = shadowOf(view).getNextStartedActivity();
        assertEquals(view.getString(R.string.share_reservation, "Golfclub De Hooge Heide", TOMORROW + ", 10:20"), shared.getStringExtra(Intent.EXTRA_TEXT));

        ClubInfoTest.navigationApp("51.4416,5.4697");
        Ui.tap(root.findViewById(R.id.booking_info_map));
        assertEquals("google.navigation:q=51.4416,5.4697", shadowOf(view).getNextStartedActivity().getDataString());

        Ui.tap(root.findViewById(R.id.booking_info_calendar));
        Intent event = shadowOf(view).getNextStartedActivity();
        assertEquals(Intent.ACTION_INSERT, event.getAction());
        assertEquals("Heidebaan", event.getStringExtra(CalendarContract.Events.TITLE));
        assertEquals(LocalDate.now().plusDays(1).toDateTime(new org.joda.time.LocalTime(10, 20)).getMillis(), event.getLongExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, 0));

        Ui.tap(root.findViewById(R.id.infoactivity_menu_centerbutton));
        MaterialDialog change = Ui.dialog();
        assertEquals(view.getString(R.string.change_my_teetime_msg, "Golfclub De Hooge Heide"), text(change.getCustomView(), R.id.change_reservation_content));
        Ui.tap(change.getCustomView().findViewById(R.id.change_reservation_call));
        assertEquals("tel:+31 20 555 0001", shadowOf(view).getNextStartedActivity().getDataString());
    }
}
