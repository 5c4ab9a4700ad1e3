package com.eldevio.anwb_birdy.home;

import android.app.Activity;
import android.content.Intent;

import com.afollestad.materialdialogs.DialogAction;
import com.eldevio.anwb_birdy.StartTest;
import com.eldevio.anwb_birdy.ui.activities.ConnectAccountActivity;
import com.eldevio.anwb_birdy.ui.activities.EditProfileActivity;
import com.eldevio.golfy.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** S4: the settings screen of the drawer. */
public class SettingsTest extends MainScreen {

    @Test
    public void memberOpensEditProfileAndLinkedAccounts() throws Exception {
        signIn("jan@example.nl", "golf1234");
        Activity main = StartTest.launch();
        tapDrawer(main, R.id.drawer_settings);
        assertEquals("SettingsFragment", shown(main));

        main.findViewById(R.id.settings_edit_profile).performClick();
        Intent edit = shadowOf(main).getNextStartedActivity();
        assertEquals(EditProfileActivity.class.getName(), edit.getComponent().getClassName());
        Activity editScreen = Robolectric.buildActivity(EditProfileActivity.class, edit).setup().visible().get();
        waitFor(() -> StartTest.texts(editScreen.getWindow().getDecorView()).contains("Kerkstraat"));
        System.out.println("XX edit " + StartTest.texts(editScreen.getWindow().getDecorView()));

        main.findViewById(R.id.settings_linked_accounts).performClick();
        Intent accounts = shadowOf(main).getNextStartedActivity();
        assertEquals(ConnectAccountActivity.class.getName(), accounts.getComponent().getClassName());
        Activity accountsScreen = Robolectric.buildActivity(ConnectAccountActivity.class, accounts).setup().visible().get();
        idle();
        Thread.sleep(2000);
        idle();
        System.out.println("XX accounts " + StartTest.texts(accountsScreen.getWindow().getDecorView()));
    }

    @Test
    public void signedOutSettingsAskToLogIn() throws Exception {
        Activity main = StartTest.launch();
        tapDrawer(main, R.id.drawer_settings);
        for (int row : new int[]{R.id.settings_edit_profile, R.id.settings_linked_accounts}) {
            main.findViewById(row).performClick();
            idle();
            assertEquals(main.getString(R.string.not_logged_in), dialogTitle());
            press(DialogAction.NEGATIVE);
        }
        assertEquals(null, shadowOf(main).getNextStartedActivity());
    }
}
