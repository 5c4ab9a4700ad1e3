package com.eldevio.anwb_birdy.teetimes;

import android.content.Intent;
import android.view.View;

import com.eldevio.anwb_birdy.api.models.reservation.MemberReservation;
import com.eldevio.anwb_birdy.ui.activities.ClubSelectActivity;
import com.eldevio.anwb_birdy.ui.activities.FilterActivity;
import com.eldevio.anwb_birdy.ui.activities.TeeTimesActivity;
import com.eldevio.golfy.R;

import org.junit.Test;

import stubs.server.J;
import stubs.server.TestServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** A club's start times per course for the saved filter; the tee-times filter reloads them. */
public class TeeTimesTest extends TeeTest {

    /** The tee-times screen of a club, opened from the club list after a search, once this time shows. */
    static TeeTimesActivity open(String club, String time) {
        ClubSelectActivity select = ClubListTest.open(true);
        tapText(root(select), club);
        TeeTimesActivity teeTimes = nextScreen(select, TeeTimesActivity.class);
        waitFor(() -> withText(teeTimes.findViewById(R.id.teetimes_list), time) != null);
        return teeTimes;
    }

    @Test
    public void showsStartTimesPerCourseAndReloadsThemWithTheTeeTimesFilter() {
        signIn("jan@example.nl", "golf1234");
        saveFilter(2, 9, 30);
        // Someone booked a full flight at 08:20 on the 18-hole course.
        TestServer.data().insert("reservations", J.obj("user_id", 2, "course_id", 101, "date", TOMORROW, "time", "08:20", "players", 4));
        TeeTimesActivity teeTimes = open("Golfclub De Hooge Heide", "15:00");
        View list = teeTimes.findViewById(R.id.teetimes_list);
        // Up to 30 euro for 9 holes: the twilight times of both courses.
        assertNotNull(withText(list, "Par-3 baan"));
        assertNotNull(withText(list, "\u20ac 26.25"));
        assertNull(withText(list, "08:00"));

        shadowOf(teeTimes).clickMenuItem(1);
        Intent filterIntent = shadowOf(teeTimes).peekNextStartedActivity();
        FilterActivity filter = nextScreen(teeTimes, FilterActivity.class);
        tapText(filter.findViewById(R.id.holes_filter_layout), "18");
        filter.findViewById(R.id.infoactivity_menu_centerbutton).performClick();
        shadowOf(teeTimes).receiveResult(filterIntent, shadowOf(filter).getResultCode(), new Intent());
        // 18 holes up to the filter's 75 euro: only the 18-hole course, without the full flight.
        waitFor(() -> withText(list, "Par-3 baan") == null && withText(list, "08:00") != null);
        assertNull(withText(list, "08:20"));

        tapText(list, "08:40");
        MemberReservation chosen = shadowOf(teeTimes).getNextStartedActivity().getParcelableExtra("EXTRA_MEMBER_RESERVATION");
        assertEquals("08:40 101 65.00", chosen.getStarttime().getTime() + " " + chosen.getStarttime().getCourseId() + " " + chosen.getStarttime().getPlayerPrice());
    }
}
