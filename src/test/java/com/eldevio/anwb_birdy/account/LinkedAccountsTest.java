/*
 * Takes a signed-in user from the profile into the account-linking screen. The user links an
 * account after one rejected password, then removes it, and the test checks the screen and the
 * test server's stored user after each step. The server's list of links is read once as a
 * JsonArray and checked again later, so later assertions rely on that same array reflecting the
 * server's changes.
 */
package com.eldevio.anwb_birdy.account;

import android.view.View;

import com.afollestad.materialdialogs.DialogAction;
import com.eldevio.anwb_birdy.AppTest;
import com.eldevio.anwb_birdy.StartTest;
import com.eldevio.anwb_birdy.ui.activities.ConnectAccountActivity;
import com.eldevio.anwb_birdy.ui.activities.MainActivity;
import com.eldevio.golfy.R;
import com.google.gson.JsonArray;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.List;

import stubs.server.J;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Linked accounts, from the profile: the list, linking one (LinkAccountFragment), removing one. */
public class LinkedAccountsTest extends AppTest {

    /** The identifiers in the list of linked accounts. */
    static List<String> linked(View list) {
        // Only the texts of visible TextViews inside pages_holder are read, so a list with no
        // entries gives an empty result.
        return StartTest.texts(list.findViewById(R.id.pages_holder));
    }

    @Test
    public void linkAnAccountThenRemoveIt() throws Exception {
        MainActivity main = Steps.mainSignedIn("jan@example.nl", "golf1234", "Jan van Dijk");
        View profile = Steps.openProfile(main);
        // Clicking before a listener is attached would do nothing, so the test waits for one
        // first.
        waitFor(() -> profile.findViewById(R.id.profile_koppel_accounts_btn).hasOnClickListeners());
        Steps.click(profile, R.id.profile_koppel_accounts_btn);
        ConnectAccountActivity accounts = nextScreen(main, ConnectAccountActivity.class);
        View list = Steps.shown(accounts, "AccountListFragment");
        // Once golfmanager shows, the provider list has loaded; only then is an empty linked list
        // a meaningful check.
        waitFor(() -> withText(list, "golfmanager") != null);
        assertTrue(linked(list).isEmpty());
        tapText(list, "egolf4u");

        View link = Steps.shown(accounts, "LinkAccountFragment");
        assertEquals("Link your egolf4u account", text(link, R.id.link_account_title));
        Steps.type(accounts, R.id.link_account_username, "jan.vandijk");
        Steps.type(accounts, R.id.link_account_password, "wrong");
        Steps.click(link, R.id.link_account_button);
        // A toast marks the rejected attempt, and the stored user must still have no links.
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        JsonArray links = J.a(Steps.user("jan@example.nl"), "linked_accounts");
        assertEquals(0, links.size());

        Steps.type(accounts, R.id.link_account_password, "hcp54");
        Steps.click(link, R.id.link_account_button);
        // The test waits until the refreshed list shows exactly one linked identifier.
        waitFor(() -> Collections.singletonList("egolf4u").equals(linked(Steps.shown(accounts, "AccountListFragment"))));
        assertEquals("jan.vandijk", J.s(links.get(0).getAsJsonObject(), "user_name"));

        View after = Steps.shown(accounts, "AccountListFragment");
        tapText(after.findViewById(R.id.pages_holder), "egolf4u");
        assertEquals(accounts.getString(R.string.confirm), Steps.dialogTitle());
        pressDialog(DialogAction.POSITIVE);
        waitFor(() -> links.size() == 0);
        // After removal the list fragment must be a new instance. It must show no linked accounts
        // while egolf4u is still offered elsewhere in it.
        waitFor(() -> Steps.shown(accounts, "AccountListFragment") != after && linked(Steps.shown(accounts, "AccountListFragment")).isEmpty()
                && withText(Steps.shown(accounts, "AccountListFragment"), "egolf4u") != null);
    }
}
