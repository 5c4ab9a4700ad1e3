/*
 * Drives the event info screen under Robolectric against the stub test server. Each test signs in,
 * opens the screen for an event id and type, taps the menu buttons, answers the confirmation
 * dialogs by their text, and then checks what the screen shows and the registrations stored on the
 * server. open() must follow signedIn(); it returns once both the details and the centre button
 * label have arrived, so later clicks act on a loaded screen. The calendar and route tests read
 * the intents the screen starts through its Robolectric shadow, so no other app is launched.
 */
package com.eldevio.anwb_birdy.calendar;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.provider.CalendarContract;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.eldevio.anwb_birdy.app.App;
import com.eldevio.anwb_birdy.ui.activities.EventInfoActivity;
import com.eldevio.golfy.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.Arrays;
import java.util.Collections;

import stubs.server.Data;
import stubs.server.TestServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** An event's info (activity, lesson, competition), register and leave, device calendar, route. */
public class EventInfoTest extends EventsTestBase {

    /**
     * The centre menu button. Its label, "Take part" or "Leave", shows the registration state, and
     * tapping it starts the matching dialog flow.
     */
    static TextView button(EventInfoActivity info) {
        return (TextView) info.findViewById(R.id.infoactivity_menu_centerbutton);
    }

    /** Waits until the details and the registration state are in. */
    static EventInfoActivity open(int id, String type, String name, String buttonText) {
        EventInfoActivity info = eventInfo(id, type);
        // The name proves the details have loaded and the label proves the registration state has
        // loaded. The two can arrive separately, so waiting for only one would let the test click
        // before the other is in.
        waitFor(() -> texts(info).contains(name) && buttonText.equals(button(info).getText().toString()));
        return info;
    }

    @Test
    public void activityShowsDetailsTakesPartAndLeaves() throws Exception {
        signedIn();
        EventInfoActivity info = open(1, "activity", "Club barbecue", "Take part");
        assertTrue(texts(info).toString(), texts(info).containsAll(Arrays.asList("Golfclub De Hooge Heide", "from 18:00",
                "Summer barbecue on the terrace.", "Organizer: Activities committee", "Age: 0 to 99", "Maximum participants: 80",
                "Member price: 15.00", "Guest price: 20.00")));

        button(info).performClick();
        answer("Do you want to take part in this event?", DialogAction.POSITIVE);
        answer("You take part in this event.", DialogAction.POSITIVE);
        // The server list afterwards holds exactly user id 1, so the registration was stored
        // through the api and not just reflected in the label.
        assertEquals(Collections.singletonList(JAN), registrations("activities", 1));
        waitFor(() -> button(info).getText().toString().equals("Leave"));

        button(info).performClick();
        answer("Leave event", DialogAction.POSITIVE);
        answer("You have left the event.", DialogAction.POSITIVE);
        assertEquals(Collections.emptyList(), registrations("activities", 1));
        waitFor(() -> button(info).getText().toString().equals("Take part"));
    }

    @Test
    public void lessonShowsDetailsAndLeavesCompetitionShowsDetailsAndTakesPart() throws Exception {
        signedIn();
        // Expects "Leave" straight away because the server fixture already registers the signed-in
        // user for lesson 1.
        EventInfoActivity lesson = open(1, "lesson", "Bunker clinic", "Leave");
        assertTrue(texts(lesson).toString(), texts(lesson).containsAll(Arrays.asList("Mark de Wit", "Minimum handicap: 0",
                "Maximum handicap: 54", "Maximum participants: 6", "Member price: 25.00")));
        button(lesson).performClick();
        answer("Leave event", DialogAction.POSITIVE);
        answer("You have left the event.", DialogAction.POSITIVE);
        assertEquals(Collections.emptyList(), registrations("lessons", 1));
        waitFor(() -> button(lesson).getText().toString().equals("Take part"));

        EventInfoActivity competition = open(1, "competition", "Monthly medal", "Take part");
        assertTrue(texts(competition).toString(), texts(competition).containsAll(Arrays.asList("Golfclub De Hooge Heide",
                "Strokeplay, qualifying.", "Game type: strokeplay", "Flight size: 4", "EGA handicap required: Yes",
                "Handicap men: 0 to 36", "Maximum players: 72")));
        button(competition).performClick();
        answer("Do you want to take part in this event?", DialogAction.POSITIVE);
        answer("You take part in this event.", DialogAction.POSITIVE);
        // The new id comes after id 3, who was already registered, so the server keeps the earlier
        // registration and appends this one.
        assertEquals(Arrays.asList(3, JAN), registrations("competitions", 1));
        waitFor(() -> button(competition).getText().toString().equals("Leave"));
    }

    @Test
    public void addsToTheDeviceCalendarAndRoutesToTheClub() throws Exception {
        signedIn();
        EventInfoActivity info = open(1, "activity", "Club barbecue", "Take part");
        // The right icon starts a calendar insert intent. Its begin and end are epoch milliseconds
        // in the device's default zone, so the expected values use ZoneId.systemDefault(): 18:00
        // five days after the stub's today, and 22:00 for the end, four hours later.
        info.findViewById(R.id.infoactivity_menu_righticon).performClick();
        Intent insert = shadowOf(info).getNextStartedActivity();
        assertEquals(Intent.ACTION_INSERT, insert.getAction());
        assertEquals(CalendarContract.Events.CONTENT_URI, insert.getData());
        assertEquals("Club barbecue", insert.getStringExtra(CalendarContract.Events.TITLE));
        LocalDateTime start = Data.today().plusDays(5).atTime(18, 0);
        assertEquals(start.atZone(ZoneId.systemDefault()).toInstant().toEpochMilli(), insert.getLongExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, 0));
        assertEquals(start.plusHours(4).atZone(ZoneId.systemDefault()).toInstant().toEpochMilli(), insert.getLongExtra(CalendarContract.EXTRA_EVENT_END_TIME, 0));

        // a maps app on the device
        ComponentName maps = new ComponentName("com.example.maps", "com.example.maps.Map");
        // Registers an activity for ACTION_VIEW with the geo data scheme in the shadow package
        // manager, so the route intent has a handler that can resolve it.
        IntentFilter geo = new IntentFilter(Intent.ACTION_VIEW);
        geo.addCategory(Intent.CATEGORY_DEFAULT);
        geo.addDataScheme("geo");
        shadowOf(App.get().getPackageManager()).addActivityIfNotPresent(maps);
        shadowOf(App.get().getPackageManager()).addIntentFilterForActivity(maps, geo);
        info.findViewById(R.id.infoactivity_menu_lefticon).performClick();
        Intent route = shadowOf(info).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, route.getAction());
        // The query carries the club's latitude and longitude, followed by its name in
        // parentheses.
        assertEquals(Uri.parse("geo:0,0?q=51.4416,5.4697(Golfclub De Hooge Heide)"), route.getData());
    }

    @Test
    public void aCompetitionGoesIntoTheCalendarAtItsStartAndWithoutDetailsTheButtonsDoNothing() throws Exception {
        signedIn();
        EventInfoActivity competition = open(1, "competition", "Monthly medal", "Take part");
        competition.findViewById(R.id.infoactivity_menu_righticon).performClick();
        Intent insert = shadowOf(competition).getNextStartedActivity();
        // A competition's calendar entry gets equal begin and end times, unlike the activity
        // above, whose end is four hours after its start.
        assertEquals(insert.getLongExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, 0), insert.getLongExtra(CalendarContract.EXTRA_EVENT_END_TIME, 0));

        // Id 99 is not on the server, so its details never load. Neither icon may then start any
        // activity.
        EventInfoActivity gone = eventInfo(99, "competition");    // the server has no such competition
        settle();
        gone.findViewById(R.id.infoactivity_menu_righticon).performClick();
        gone.findViewById(R.id.infoactivity_menu_lefticon).performClick();
        assertNull(shadowOf(gone).getNextStartedActivity());
    }

    @Test
    public void aScreenLeftBeforeTheDetailsArriveIsLeftAlone() throws Exception {
        signedIn();
        synchronized (TestServer.data()) {  // the details come after the user has left
            Robolectric.buildActivity(EventInfoActivity.class, eventIntent(1, "activity")).setup().pause().stop().destroy();
        }
        // Runs the pending work once the lock on the server data has been released. There is no
        // assertion: the test passes if handling the late response on the destroyed screen throws
        // nothing.
        settle();
    }

    @Test
    public void takingPartIsRefusedWhenTheEventIsFullOrTheHandicapDoesNotFit() throws Exception {
        // A maximum of one, with one existing registration (user id 2), makes the activity full,
        // so the request must be refused.
        TestServer.data().find("activities", 2).addProperty("max_participants", 1); // anna has the only place
        signedIn();
        EventInfoActivity full = open(2, "activity", "Rules evening", "Take part");
        button(full).performClick();
        answer("Do you want to take part in this event?", DialogAction.POSITIVE);
        // A refusal shows the app's default error message instead of the success dialog. The
        // server list stays at [2] and the label stays "Take part".
        waitFor(() -> texts(full).contains(App.get().getString(R.string.error_default_message)));
        assertEquals(Collections.singletonList(2), registrations("activities", 2));
        assertEquals("Take part", button(full).getText().toString());

        EventInfoActivity lesson = open(2, "lesson", "Beginners course", "Take part"); // handicap 36 to 54, jan has 18.4
        button(lesson).performClick();
        answer("Do you want to take part in this event?", DialogAction.POSITIVE);
        waitFor(() -> texts(lesson).contains(App.get().getString(R.string.error_default_message)));
        // A handicap of 18.4 is below the lesson's minimum of 36, so nothing is stored for lesson
        // 2.
        assertEquals(Collections.emptyList(), registrations("lessons", 2));
    }
}
