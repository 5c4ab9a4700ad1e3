package com.eldevio.anwb_birdy.teetimes;

import android.content.Intent;
import android.view.View;

import com.eldevio.anwb_birdy.api.models.reservation.MemberReservation;
import com.eldevio.anwb_birdy.ui.activities.ClubSelectActivity;
import com.eldevio.anwb_birdy.ui.activities.FilterActivity;
import com.eldevio.anwb_birdy.ui.activities.TeeTimesActivity;
import com.eldevio.golfy.R;

import org.joda.time.LocalDate;
import org.junit.Test;

import stubs.server.J;
import stubs.server.TestServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** T4: a club's start times per course for the saved filter; the tee-times filter reloads them. */
public class TeeTimesTest extends TeeTest {

    /** The tee-times screen of a club, opened from the club list as after a search. */
    static TeeTimesActivity open(String club) {
        ClubSelectActivity select = ClubListTest.open(true);
        Ui.tap(select.getWindow().getDecorView(), club);
        TeeTimesActivity teeTimes = Ui.next(select, TeeTimesActivity.class);
        waitFor(() -> Ui.find(teeTimes.findViewById(R.id.teetimes_list), "08:40") != null);
        return teeTimes;
    }

    @Test
    public void showsStartTimesPerCourseAndReloadsThemWithTheTeeTimesFilter() {
        Ui.saveFilter(2, 9);
        // Someone booked a full flight at 08:20 on the 18-hole course.
        TestServer.data().insert("reservations", J.obj("user_id", 2, "club_id", 1, "course_id", 101, "holes", 18,
                "date", LocalDate.now().plusDays(1).toString(), "time", "08:20", "players", 4));
        TeeTimesActivity teeTimes = open("Golfclub De Hooge Heide");
        View list = teeTimes.findViewById(R.id.teetimes_list);
        assertNotNull(Ui.find(list, "Heidebaan"));
        assertNotNull(Ui.find(list, "Par-3 baan"));
        assertNotNull(Ui.find(list, "\u20ac 37.50"));

        shadowOf(teeTimes).clickMenuItem(1);
        Intent filterIntent = shadowOf(teeTimes).peekNextStartedActivity();
        FilterActivity filter = Ui.next(teeTimes, FilterActivity.class);
        assertNull(filter.findViewById(R.id.location_filter_layout));
        Ui.tap(filter.findViewById(R.id.holes_filter_layout), "18");
        filter.findViewById(R.id.infoactivity_menu_centerbutton).performClick();
        shadowOf(teeTimes).receiveResult(filterIntent, shadowOf(filter).getResultCode(), new Intent());

        // 18 holes: only the 18-hole course; the full 08:20 flight is not offered.
        waitFor(() -> Ui.find(list, "Par-3 baan") == null && Ui.find(list, "\u20ac 65.00") != null);
        assertNotNull(Ui.find(list, "Heidebaan"));
        assertNotNull(Ui.find(list, "08:00"));
        assertNull(Ui.find(list, "08:20"));

        Ui.tap(list, "08:40");
        MemberReservation chosen = shadowOf(teeTimes).getNextStartedActivity().getParcelableExtra("EXTRA_MEMBER_RESERVATION");
        assertEquals("08:40", chosen.getStarttime().getTime());
        assertEquals(101, chosen.getStarttime().getCourseId());
        assertEquals(1, chosen.getClub().getId());
        assertTrue(chosen.getStarttime().getPlayerPrice().equals("65.00"));
    }
}
