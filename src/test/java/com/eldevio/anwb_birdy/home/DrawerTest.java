/*
 * Checks the main screen's drawer, both signed out and signed in with two seeded accounts. It
 * relies on the shared steps: tapDrawer opens the drawer, taps a row and checks that the drawer
 * closed. shown names the fragment in main_content, and checked names the highlighted menu item.
 * Signed-out tests expect the header and the member-only items to lead to the login screen.
 * Signed-in tests expect the member's header, the member screens, or a dialog offering to link an
 * account.
 */
package com.eldevio.anwb_birdy.home;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.eldevio.anwb_birdy.StartTest;
import com.eldevio.anwb_birdy.ui.activities.ConnectAccountActivity;
import com.eldevio.anwb_birdy.ui.activities.LoginActivity;
import com.eldevio.golfy.R;
import com.google.gson.JsonObject;

import org.junit.Test;

import stubs.server.TestServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The drawer of the main screen, signed out and signed in. */
public class DrawerTest extends MainScreen {

    @Test
    public void signedOutHeaderOffersRegisterAndLogin() throws Exception {
        Activity main = StartTest.launch();
        TextView name = (TextView) main.findViewById(R.id.drawer_username);
        // Signed out, the name field in the header shows the register text instead of a member's
        // name.
        assertEquals(main.getString(R.string.register), name.getText().toString());
        // row returns null when no view holds the menu item, so null means logout is not offered.
        assertNull("logout is hidden", row(main, R.id.drawer_logout));

        // The header is inside the drawer, so the drawer is opened before its name and avatar are
        // clicked.
        openDrawer(main);
        name.performClick();
        // The name and the avatar must each have started the login screen.
        nextIntent(main, LoginActivity.class);
        main.findViewById(R.id.avatar).performClick();
        nextIntent(main, LoginActivity.class);
    }

    @Test
    public void itemsOpenTheirScreensHighlightFollowsAndBackPops() throws Exception {
        Activity main = StartTest.launch();
        // Home is highlighted at launch, before any item is tapped.
        assertEquals(R.id.drawer_home, checked(main));
        int[] items = {R.id.drawer_golf_deals, R.id.drawer_calendar, R.id.drawer_about};
        String[] screens = {"DealsListFragment", "CalendarFragment", "AboutFragment"};
        for (int i = 0; i < items.length; i++) {
            tapDrawer(main, items[i]);
            assertEquals(screens[i], shown(main));
            assertEquals(items[i], checked(main));
        }
        // After this tap and the next, the back stack holds home, deals, calendar, about, settings
        // and home again, which the presses below unwind.
        tapDrawer(main, R.id.drawer_settings);
        assertEquals("SettingsFragment", shown(main));
        tapDrawer(main, R.id.drawer_home);
        // Tapping home adds a new entry rather than clearing the stack, as the later back presses
        // show.
        assertEquals(R.id.drawer_home, checked(main));

        // Back first closes an open drawer, then pops the screens one by one.
        openDrawer(main);
        // With the drawer open, the first back press only closes it, and frames lets the slide
        // finish before checking.
        back(main);
        frames(main);
        assertFalse(drawerOpen(main));
        assertEquals("BaseHomeFragment", shown(main));
        back(main);
        assertEquals("SettingsFragment", shown(main));
        back(main);
        assertEquals("AboutFragment", shown(main));
        // Two presses pass through the calendar screen to deals, and the highlight follows back to
        // the deals item.
        back(main);
        back(main);
        assertEquals("DealsListFragment", shown(main));
        assertEquals(R.id.drawer_golf_deals, checked(main));

        // Tee times: the filter, then the club list once the filter is applied.
        tapDrawer(main, R.id.drawer_search_tee_times);
        // The tee-times item starts the filter for a result; applyClubFilter checks that it
        // filters clubs with request code 111 and that an OK result opens the club list.
        applyClubFilter(main);
    }

    @Test
    public void memberOnlyItemsAskSignedOutUsersToLogIn() throws Exception {
        Activity main = StartTest.launch();
        // Each of the six member items shows the not-logged-in dialog while home stays shown. The
        // negative button closes the dialog before the next tap.
        for (int item : new int[]{R.id.drawer_book_golf_lessons, R.id.drawer_my_bookings, R.id.drawer_golf_pros,
                R.id.drawer_my_events, R.id.drawer_scorecards, R.id.drawer_my_golf_dossier}) {
            tapDrawer(main, item);
            assertEquals(main.getString(R.string.not_logged_in), dialogTitle());
            assertEquals("BaseHomeFragment", shown(main));
            pressDialog(DialogAction.NEGATIVE);
        }
        tapDrawer(main, R.id.drawer_my_bookings);
        // Choosing the positive button this time must open login with EXTRA_RETURN_TO_APP set, so
        // that the app is returned to after login.
        pressDialog(DialogAction.POSITIVE);
        Intent login = nextIntent(main, LoginActivity.class);
        assertTrue(login.getBooleanExtra("EXTRA_RETURN_TO_APP", false));
    }

    @Test
    public void signedInHeaderShowsTheMemberAndAvatarOpensProfile() throws Exception {
        // The first user's first membership gets a full name before signing in, so the header has
        // a known value to show.
        JsonObject info = TestServer.data().list("users").get(0).getAsJsonObject().getAsJsonArray("memberships")
                .get(0).getAsJsonObject().getAsJsonObject("personal_info");
        info.addProperty("full_name", "Jan Drawer-Test");
        signInAs("jan@example.nl", "golf1234");
        Activity main = StartTest.launch();
        // The header fills in after launch, so the test waits for the name rather than reading it
        // once.
        waitFor(() -> text(main, R.id.drawer_username).equals("Jan Drawer-Test"));
        assertEquals("jan@example.nl", text(main, R.id.drawer_email));
        assertEquals(View.VISIBLE, main.findViewById(R.id.drawer_email).getVisibility());
        assertNotNull("logout is offered", row(main, R.id.drawer_logout));

        openDrawer(main);
        // The avatar of a signed-in member opens the profile screen and closes the drawer; back
        // returns to home.
        main.findViewById(R.id.avatar).performClick();
        frames(main);
        assertFalse(drawerOpen(main));
        assertEquals("ProfileFragment", shown(main));
        back(main);
        assertEquals("BaseHomeFragment", shown(main));
    }

    @Test
    public void lessonsAndDossierNeedALinkedIGolfAccount() throws Exception {
        signInAs("jan@example.nl", "golf1234");
        Activity main = StartTest.launch();
        for (int item : new int[]{R.id.drawer_book_golf_lessons, R.id.drawer_my_golf_dossier}) {
            // For this account, lessons and dossier show the link dialog instead of their screens,
            // and home stays shown.
            tapDrawer(main, item);
            assertEquals(main.getString(R.string.iGolfinstructor_dialog_title), dialogTitle());
            assertEquals("BaseHomeFragment", shown(main));
        }
        // Only the last dialog is answered, and its positive button opens the screen for linking
        // accounts.
        pressDialog(DialogAction.POSITIVE);
        nextIntent(main, ConnectAccountActivity.class);
    }

    @Test
    public void memberItemsOpenTheirScreens() throws Exception {
        // With this account, all six member items open their own screens and each one moves the
        // highlight.
        signInAs("piet@example.nl", "eagle2020");
        Activity main = StartTest.launch();
        int[] items = {R.id.drawer_book_golf_lessons, R.id.drawer_my_bookings, R.id.drawer_golf_pros,
                R.id.drawer_my_events, R.id.drawer_scorecards, R.id.drawer_my_golf_dossier};
        String[] screens = {"BookLessonFragment", "MyBookingsFragment", "GolfProsListFragment", "MyEventsFragment",
                "ScoreCardFragment", "DossierFragment"};
        for (int i = 0; i < items.length; i++) {
            tapDrawer(main, items[i]);
            assertEquals(screens[i], shown(main));
            assertEquals(items[i], checked(main));
        }
    }
}
