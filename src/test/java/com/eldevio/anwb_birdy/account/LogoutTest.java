/*
 * Robolectric tests for the ways a session ends: logout from the drawer, from the profile after a
 * Facebook login, and the forced logout when the server no longer knows the token. Each test signs
 * in, seeds one dossier row so that clearing it can be seen, triggers the logout, and then checks
 * preferences, the stored membership and the dossier table. assertRestartedSignedOut also consumes
 * the splash intent and relaunches the app to check that it then starts signed out.
 */
package com.eldevio.anwb_birdy.account;

import android.content.Intent;
import android.database.DatabaseUtils;

import com.afollestad.materialdialogs.DialogAction;
import com.eldevio.anwb_birdy.AppTest;
import com.eldevio.anwb_birdy.StartTest;
import com.eldevio.anwb_birdy.api.models.dossier.Dossier;
import com.eldevio.anwb_birdy.app.App;
import com.eldevio.anwb_birdy.db.DatabaseController;
import com.eldevio.anwb_birdy.db.DbOpenHelper;
import com.eldevio.anwb_birdy.helpers.PreferencesHelper;
import com.eldevio.anwb_birdy.ui.activities.ConnectAccountActivity;
import com.eldevio.anwb_birdy.ui.activities.LoginActivity;
import com.eldevio.anwb_birdy.ui.activities.MainActivity;
import com.eldevio.anwb_birdy.ui.activities.SplashActivity;
import com.eldevio.golfy.R;
import com.facebook.AccessToken;
import com.facebook.FacebookSdk;

import org.junit.Test;

import java.util.Collections;

import stubs.server.TestServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Log out (drawer, profile) and the forced logout on error 71. */
public class LogoutTest extends AppTest {

    /** A cached dossier item, as the dossier screen leaves it. */
    static void cacheDossierItem() {
        Dossier item = new Dossier();
        item.setId(5);
        DatabaseController.getInstance(App.get()).addDossierListToDb(Collections.singletonList(item), null);
        // Confirms the row landed, so a later count of zero shows that logout deleted it.
        assertEquals(1, dossierItems());
    }

    static long dossierItems() {
        // Counts the table's rows directly with DatabaseUtils instead of going through the app's
        // models.
        return DatabaseUtils.queryNumEntries(DbOpenHelper.getInstance(App.get()).getReadableDatabase(), "dossier_items");
    }

    /** Preferences, stored membership and dossier cleared, the app restarted at the splash; it then starts signed out. */
    static void assertRestartedSignedOut(MainActivity main) throws Exception {
        waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        // Consumes the splash intent and checks that main finishes with it, so the app restarts
        // instead of staying on a signed-out main screen.
        assertEquals(SplashActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertTrue(main.isFinishing());
        assertFalse(PreferencesHelper.getInstance(App.get()).isAuthenticated());
        assertNull(Steps.stored());
        assertEquals(0, dossierItems());
        MainActivity again = (MainActivity) StartTest.launch();
        // A fresh launch showing the register label in the header proves that the cleared state
        // persists.
        waitFor(() -> main.getString(R.string.register).equals(text(again, R.id.drawer_username)));
    }

    @Test
    public void logOutFromTheDrawerSignsOutOnTheServer() throws Exception {
        MainActivity main = Steps.mainSignedIn("jan@example.nl", "golf1234", "Jan van Dijk");
        // Captured before logout, because logout clears it from preferences.
        String token = PreferencesHelper.getInstance(App.get()).getOAuthToken();
        cacheDossierItem();
        pickFromDrawer(main, R.id.drawer_logout);
        assertEquals(main.getString(R.string.profile_logout), Steps.dialogTitle());
        pressDialog(DialogAction.POSITIVE);
        assertRestartedSignedOut(main);
        // The server dropped that token, so the drawer's logout ended the server session as well.
        assertFalse(TestServer.data().tokens.containsKey(token));
    }

    /** After a Facebook login the profile's logout ends the SDK's session; the app's own server session is not asked. */
    @Test
    public void logOutFromTheProfileEndsTheFacebookSession() throws Exception {
        MainActivity main = Steps.mainSignedIn("piet@example.nl", "eagle2020", "Piet Bakker");
        FacebookSdk.sdkInitialize(App.get());
        // Sets up what a Facebook login leaves behind: an initialised SDK and a current access
        // token for Piet.
        AccessToken.setCurrentAccessToken(new AccessToken("EAAB-facebook-token-piet", FacebookSdk.getApplicationId(), "10001", null, null, null, null, null));
        cacheDossierItem();
        Steps.click(Steps.openProfile(main), R.id.profile_logout);
        pressDialog(DialogAction.POSITIVE);
        // The profile's logout cleared the SDK's current token.
        assertNull(AccessToken.getCurrentAccessToken());
        assertRestartedSignedOut(main);
    }

    @Test
    public void errorSeventyOneLogsOutAndOpensTheLogin() throws Exception {
        MainActivity main = Steps.mainSignedIn("jan@example.nl", "golf1234", "Jan van Dijk");
        cacheDossierItem();
        TestServer.data().tokens.clear();   // the server ends the session
        pickFromDrawer(main, R.id.drawer_settings);
        // Linked accounts makes a server request with a token the server no longer holds; the
        // error answer sends the app to the login screen.
        Steps.click(Steps.shown(main, "SettingsFragment"), R.id.settings_linked_accounts);
        ConnectAccountActivity accounts = nextScreen(main, ConnectAccountActivity.class);

        waitFor(() -> shadowOf(accounts).peekNextStartedActivity() != null);
        Intent login = shadowOf(accounts).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // CLEAR_TASK makes the login screen replace the whole back stack.
        assertTrue((login.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertFalse(PreferencesHelper.getInstance(App.get()).isAuthenticated());
        // The stored membership is cleared after the login start, so wait for it rather than
        // assert at once.
        waitFor(() -> Steps.stored() == null);
        assertEquals(0, dossierItems());
    }
}
