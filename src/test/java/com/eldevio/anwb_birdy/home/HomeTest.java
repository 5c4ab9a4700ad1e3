/*
 * Checks the home screen's sponsor and its four tiles. The sponsor's text and link come from the
 * server's settings, which are set before launch. Tile one leads to the club filter, and tiles two
 * to four need a signed-in member. One member gets their screens; another is asked to link an
 * account before lessons.
 */
package com.eldevio.anwb_birdy.home;

import android.app.Activity;
import android.content.Intent;

import com.afollestad.materialdialogs.DialogAction;
import com.eldevio.anwb_birdy.StartTest;
import com.eldevio.anwb_birdy.ui.activities.ConnectAccountActivity;
import com.eldevio.golfy.R;
import com.google.gson.JsonObject;

import org.junit.Test;

import stubs.server.TestServer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The four tiles of the home screen and the sponsor from the server's settings. */
public class HomeTest extends MainScreen {

    @Test
    public void sponsorComesFromSettingsAndTeeTimesTileLeadsToTheClubs() throws Exception {
        // The settings are changed before launch so the app reads the new sponsor values when it
        // starts.
        JsonObject settings = TestServer.data().root.getAsJsonObject("settings");
        settings.addProperty("sponsor_text", "Sponsored by Green Tees");
        settings.addProperty("sponsor_link", "https://greentees.example/offer");
        Activity main = StartTest.launch();
        assertEquals("Sponsored by Green Tees", text(main, R.id.sponsor_text));
        main.findViewById(R.id.sponsor_image).performClick();
        // The sponsor image starts a VIEW intent whose data is the configured link.
        Intent link = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals("https://greentees.example/offer", link.getDataString());

        // Tile one takes the same path as the drawer's tee-times item: the club filter, then the
        // club list.
        main.findViewById(R.id.home_grid_item_one).performClick();
        applyClubFilter(main);
    }

    @Test
    public void memberTilesAskSignedOutUsersToLogIn() throws Exception {
        Activity main = StartTest.launch();
        // Tiles two to four each show the not-logged-in dialog and leave home in place; the
        // negative button closes it for the next tile.
        for (int tile : new int[]{R.id.home_grid_item_two, R.id.home_grid_item_three, R.id.home_grid_item_four}) {
            tap(main.findViewById(tile));
            assertEquals(main.getString(R.string.not_logged_in), dialogTitle());
            assertEquals("BaseHomeFragment", shown(main));
            pressDialog(DialogAction.NEGATIVE);
        }
    }

    @Test
    public void memberTilesOpenLessonsBookingsAndScoreCards() throws Exception {
        signInAs("piet@example.nl", "eagle2020");
        Activity main = StartTest.launch();
        int[] tiles = {R.id.home_grid_item_two, R.id.home_grid_item_three, R.id.home_grid_item_four};
        String[] screens = {"BookLessonFragment", "MyBookingsFragment", "ScoreCardFragment"};
        for (int i = 0; i < tiles.length; i++) {
            tap(main.findViewById(tiles[i]));
            assertEquals(screens[i], shown(main));
            // Back returns to home so that the next tile is tapped from the home screen.
            back(main);
        }
    }

    @Test
    public void lessonsTileWithoutIGolfOffersToLinkTheAccount() throws Exception {
        signInAs("jan@example.nl", "golf1234");
        Activity main = StartTest.launch();
        tap(main.findViewById(R.id.home_grid_item_two));
        assertEquals(main.getString(R.string.iGolfinstructor_dialog_title), dialogTitle());
        pressDialog(DialogAction.POSITIVE);
        nextIntent(main, ConnectAccountActivity.class);
        // The link dialog leaves home shown while the account screen is started.
        assertEquals("BaseHomeFragment", shown(main));
    }
}
