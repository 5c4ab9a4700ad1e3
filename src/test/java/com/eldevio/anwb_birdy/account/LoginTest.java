/*
 * Robolectric tests that drive the login screen against the in-process test server. Every test
 * reaches LoginActivity through openLogin, acts on fields and buttons by id, and then reads the
 * outcome from the started intents, dialogs and toasts, the server's token map and user list, and
 * the membership the app stores locally. mainAfter peeks at the next started intent and then takes
 * it with nextScreen, so call it only after an action that opens the main screen. signedInUser
 * joins the token the app saved in preferences to the server's token entry.
 */
package com.eldevio.anwb_birdy.account;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.eldevio.anwb_birdy.AppTest;
import com.eldevio.anwb_birdy.StartTest;
import com.eldevio.anwb_birdy.api.models.user.FacebookAccessToken;
import com.eldevio.anwb_birdy.app.App;
import com.eldevio.anwb_birdy.helpers.PreferencesHelper;
import com.eldevio.anwb_birdy.ui.activities.LoginActivity;
import com.eldevio.anwb_birdy.ui.activities.MainActivity;
import com.eldevio.golfy.R;
import com.facebook.FacebookActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import stubs.server.J;
import stubs.server.TestServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Log in with e-mail, choose a membership, register, forgot password, Facebook login. */
public class LoginTest extends AppTest {

    /** From the launcher: the signed-out header opens the login screen. */
    static LoginActivity openLogin() throws Exception {
        Activity main = StartTest.launch();
        Steps.click(main, R.id.drawer_username);
        // nextScreen takes the activity that the header tap started, typed as the login screen.
        return nextScreen(main, LoginActivity.class);
    }

    /**
     * Types both fields and presses the button. Steps.click waits once, but answers from the
     * server may come later, so callers wait for the dialog, toast or started screen they expect.
     */
    static void logIn(LoginActivity login, String email, String password) {
        Steps.type(login, R.id.login_email, email);
        Steps.type(login, R.id.login_password, password);
        Steps.click(login, R.id.login_button);
    }

    /** The main screen that the login screen opens in a fresh task, the member in the drawer's header. */
    static MainActivity mainAfter(LoginActivity login, String name) {
        // The start only happens after the server answers, so wait for it. Peeking leaves the
        // intent queued for nextScreen.
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        int flags = shadowOf(login).peekNextStartedActivity().getFlags();
        // Both flags are required: the main screen starts a new task and clears the old one, so
        // the login form is no longer on the back stack.
        assertTrue((flags & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0 && (flags & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        MainActivity main = nextScreen(login, MainActivity.class);
        // The member's name reaches the header after the screen itself, so wait for it too.
        waitFor(() -> name.equals(text(main, R.id.drawer_username)));
        return main;
    }

    /** The server's user of the stored access token. */
    static int signedInUser() {
        // Expects the stored token to be one the server issued; the lookup is keyed by that token
        // string.
        return TestServer.data().tokens.get(PreferencesHelper.getInstance(App.get()).getOAuthToken()).userId;
    }

    @Test
    public void logInWithEmailOpensMainWithTheMemberInTheHeader() throws Exception {
        LoginActivity login = openLogin();
        logIn(login, "jan@example.nl", "golf1234");
        MainActivity main = mainAfter(login, "Jan van Dijk");
        assertEquals("jan@example.nl", text(main, R.id.drawer_email));
        // Two separate numbers from the test data: 11 is the membership stored locally, and 1 is
        // the server's user behind the token.
        assertEquals(11, Steps.stored().getId());
        assertEquals(1, signedInUser());
    }

    @Test
    public void theFormRefusesEmptyFieldsAndABadEmailAndAWrongPasswordShowsTheDialog() throws Exception {
        LoginActivity login = openLogin();
        logIn(login, "", "");
        assertNotNull(Steps.error(login, R.id.login_email));
        assertNotNull(Steps.error(login, R.id.login_password));
        logIn(login, "jan@", "golf1234");
        assertEquals(login.getString(R.string.validation_email), Steps.error(login, R.id.login_email));
        // The server has issued no token, so the empty fields and the malformed address were
        // stopped on the device before any request.
        assertTrue(TestServer.data().tokens.isEmpty());

        logIn(login, "jan@example.nl", "wrong");
        waitFor(() -> login.getString(R.string.invalid_password).equals(Steps.dialogTitle()));
        assertFalse(PreferencesHelper.getInstance(App.get()).isAuthenticated());
        // Nothing was started: after the wrong-password dialog the login screen stays.
        assertNull(shadowOf(login).peekNextStartedActivity());
    }

    @Test
    public void aMemberWithTwoMembershipsPicksOne() throws Exception {
        LoginActivity login = openLogin();
        logIn(login, "anna@example.nl", "birdie99");
        // Anna has two memberships, so the server's answer leads to a chooser dialog instead of
        // the main screen.
        waitFor(() -> login.getString(R.string.choose_memberschip).equals(Steps.dialogTitle()));
        // choosing before a membership is picked keeps the dialog open
        MaterialDialog choose = shownDialog();
        pressDialog(DialogAction.POSITIVE);
        assertTrue(choose.isShowing());
        // Tapping the row's text selects that membership; only then does the positive button close
        // the dialog.
        tapText(choose.getView(), "Anna de Vries (Amsterdamse Bos)");
        pressDialog(DialogAction.POSITIVE);
        assertFalse(choose.isShowing());
        mainAfter(login, "Anna de Vries (Amsterdamse Bos)");
        // The choice is written to the server as current_membership_id 22, and the membership
        // stored locally carries that club as its home club.
        assertEquals(22, J.i(Steps.user("anna@example.nl"), "current_membership_id"));
        assertEquals("Golfclub Het Amsterdamse Bos", Steps.stored().getHomeclub());
    }

    @Test
    public void registerStoresTheAccountWhichCanThenLogIn() throws Exception {
        LoginActivity login = openLogin();
        Steps.type(login, R.id.register_firstname, "Kees");
        Steps.type(login, R.id.register_lastname, "Jansen");
        Steps.type(login, R.id.register_email, "kees@example.nl");
        Steps.type(login, R.id.register_password, "putter77");
        Steps.type(login, R.id.register_password_confirm, "putter78");
        Steps.click(login, R.id.register_button);
        // The confirmation differs by one character ("putter78"), so the error lands on the
        // confirm field and no user is created on the server.
        assertEquals(login.getString(R.string.register_password_error), Steps.error(login, R.id.register_password_confirm));
        assertNull(Steps.user("kees@example.nl"));

        Steps.type(login, R.id.register_password_confirm, "putter77");
        Steps.click(login, R.id.register_button);
        waitFor(() -> login.getString(R.string.success).equals(Steps.dialogTitle()));
        JsonObject kees = Steps.user("kees@example.nl");
        // The server builds the first membership's full name from the first and last name, giving
        // "Kees Jansen".
        assertEquals("Kees Jansen", J.s(J.o(kees.getAsJsonArray("memberships").get(0).getAsJsonObject(), "personal_info"), "full_name"));
        pressDialog(DialogAction.POSITIVE);
        // Confirming the success dialog finishes the login screen.
        assertTrue(login.isFinishing());

        // A fresh sign-in with the new password proves the account works: its token maps to Kees's
        // server id.
        signInAs("kees@example.nl", "putter77");
        assertEquals(J.i(kees, "id"), signedInUser());
    }

    @Test
    public void forgotPasswordChecksTheEmailThenTheServerSendsAMail() throws Exception {
        LoginActivity login = openLogin();
        Steps.click(login, R.id.login_forgot_password);
        MaterialDialog dialog = shownDialog();
        assertEquals(login.getString(R.string.forgot_password), Steps.dialogTitle());
        EditText mail = (EditText) dialog.getCustomView().findViewById(R.id.forgot_password_mail);
        mail.setText("jan.example.nl");
        pressDialog(DialogAction.POSITIVE);
        // "jan.example.nl" has no @, so the dialog's field shows an error and nothing is sent.
        assertNotNull(mail.getError());

        mail.setText("nobody@example.nl");
        pressDialog(DialogAction.POSITIVE);
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        // An address the server does not know gets a toast while the dialog stays open, and the
        // outbox stays empty.
        assertTrue(dialog.isShowing());
        assertEquals(0, TestServer.data().list("outbox").size());

        mail.setText("jan@example.nl");
        pressDialog(DialogAction.POSITIVE);
        waitFor(() -> login.getString(R.string.success).equals(Steps.dialogTitle()));
        assertEquals(login.getString(R.string.forgot_password_success), shownDialog().getContentView().getText().toString());
        // The known address gets a success dialog and one mail in the server's outbox, addressed
        // to it.
        assertEquals("jan@example.nl", J.s(TestServer.data().list("outbox").get(0).getAsJsonObject(), "to"));
    }

    /**
     * The Facebook button hands over to the SDK, which opens its own login screen (FacebookActivity,
     * which needs Facebook's servers: here it stops); the SDK's token then goes to onFacebookLogin.
     */
    @Test
    public void facebookLoginHandsTheSdkTokenToTheServer() throws Exception {
        LoginActivity login = openLogin();
        // No Google Play services here: the SDK's advertising-id lookup finds no service to bind.
        shadowOf(App.get()).declareActionUnbindable("com.google.android.gms.ads.identifier.service.START");
        Steps.click(login, R.id.login_facebook);
        // getNextStartedActivity consumes the SDK's intent, so the later mainAfter peeks at the
        // main screen's intent and not at this one.
        assertEquals(FacebookActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());

        FacebookAccessToken token = new FacebookAccessToken();
        token.setAccessToken("EAAB-not-known");
        login.onFacebookLogin(token);
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        // A token the server does not know gives an error toast and leaves the app signed out.
        assertFalse(PreferencesHelper.getInstance(App.get()).isAuthenticated());

        token.setAccessToken("EAAB-facebook-token-piet");
        login.onFacebookLogin(token);
        mainAfter(login, "Piet Bakker");
        // The known token signs in Piet, user 3 on the server.
        assertEquals(3, signedInUser());
    }
}
