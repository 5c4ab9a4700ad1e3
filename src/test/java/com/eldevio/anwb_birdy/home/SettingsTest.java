/*
 * Checks the settings screen reached from the drawer. Signed in, its edit-profile row and
 * linked-accounts row open their screens, filled from server data changed before launch. Signed
 * out, both rows ask the user to log in and start no screen.
 */
package com.eldevio.anwb_birdy.home;

import android.app.Activity;

import com.afollestad.materialdialogs.DialogAction;
import com.eldevio.anwb_birdy.StartTest;
import com.eldevio.anwb_birdy.ui.activities.ConnectAccountActivity;
import com.eldevio.anwb_birdy.ui.activities.EditProfileActivity;
import com.eldevio.golfy.R;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;

import java.util.Arrays;

import stubs.server.J;
import stubs.server.TestServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** The settings screen of the drawer. */
public class SettingsTest extends MainScreen {

    @Test
    public void memberOpensEditProfileAndLinkedAccounts() throws Exception {
        JsonObject jan = TestServer.data().list("users").get(0).getAsJsonObject();
        // An address is added to the first user's personal info so the edit screen has a known
        // value to show next to the name.
        jan.getAsJsonArray("memberships").get(0).getAsJsonObject().getAsJsonObject("personal_info").addProperty("address", "Dorpsstraat");
        // The new account type has no club ids; the linked-accounts screen must list it by
        // identifier along with igolfinstructor.
        TestServer.data().list("account_types").add(J.obj("id", 4, "identifier", "golfbase", "datasource", "golfbase", "type", "handicap", "club_ids", new JsonArray()));
        signInAs("jan@example.nl", "golf1234");
        Activity main = StartTest.launch();
        tapDrawer(main, R.id.drawer_settings);
        assertEquals("SettingsFragment", shown(main));

        main.findViewById(R.id.settings_edit_profile).performClick();
        Activity editScreen = nextScreen(main, EditProfileActivity.class);
        // The fields fill in after the profile loads, so the test waits until both texts appear.
        waitFor(() -> StartTest.texts(root(editScreen)).containsAll(Arrays.asList("Jan", "Dorpsstraat")));

        main.findViewById(R.id.settings_linked_accounts).performClick();
        Activity accountsScreen = nextScreen(main, ConnectAccountActivity.class);
        waitFor(() -> StartTest.texts(root(accountsScreen)).containsAll(Arrays.asList("igolfinstructor", "golfbase")));
    }

    @Test
    public void signedOutSettingsAskToLogIn() throws Exception {
        Activity main = StartTest.launch();
        tapDrawer(main, R.id.drawer_settings);
        for (int row : new int[]{R.id.settings_edit_profile, R.id.settings_linked_accounts}) {
            // Each row shows the not-logged-in dialog, and the negative button closes it before
            // the next row.
            tap(main.findViewById(row));
            assertEquals(main.getString(R.string.not_logged_in), dialogTitle());
            pressDialog(DialogAction.NEGATIVE);
        }
        // No started activity means neither a row nor its dialog opened a screen.
        assertNull(shadowOf(main).getNextStartedActivity());
    }
}
