package com.eldevio.anwb_birdy.account;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.app.Fragment;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.eldevio.anwb_birdy.AppTest;
import com.eldevio.anwb_birdy.StartTest;
import com.eldevio.anwb_birdy.app.App;
import com.eldevio.anwb_birdy.ui.activities.ClubSelectActivity;
import com.eldevio.anwb_birdy.ui.activities.EditProfileActivity;
import com.eldevio.anwb_birdy.ui.activities.FilterActivity;
import com.eldevio.anwb_birdy.ui.activities.MainActivity;
import com.eldevio.golfy.R;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;

import me.nereo.multi_image_selector.MultiImageSelectorActivity;
import stubs.server.J;
import stubs.server.TestServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A7 profile and A8 edit profile with photo. */
public class ProfileTest extends AppTest {

    @Before
    public void freshProcess() {
        Steps.freshProcess();
    }

    /** Jan signed in, the app started from its launcher. */
    static MainActivity mainSignedIn(String email, String password, String name) throws Exception {
        Steps.signIn(email, password);
        MainActivity main = (MainActivity) StartTest.launch();
        waitFor(() -> name.equals(Steps.text(main, R.id.drawer_username)));
        return main;
    }

    /** The profile, opened by a tap on the avatar in the drawer. */
    static View openProfile(MainActivity main) {
        Steps.click(main, R.id.avatar);
        waitFor(() -> main.getSupportFragmentManager().findFragmentByTag("ProfileFragment") != null);
        return main.getSupportFragmentManager().findFragmentByTag("ProfileFragment").getView();
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static JsonObject janMembership() {
        return Steps.user("jan@example.nl").getAsJsonArray("memberships").get(0).getAsJsonObject();
    }

    @Test
    public void theProfileShowsTheMemberAndSearchesTeeTimes() throws Exception {
        MainActivity main = mainSignedIn("jan@example.nl", "golf1234", "Jan van Dijk");
        View profile = openProfile(main);
        assertEquals("Jan", text(profile, R.id.toolbar_title));
        assertEquals("18", text(profile, R.id.profile_handicap_value));
        assertEquals("+31 6 1234 5678", text(profile, R.id.profile_telp));
        assertEquals("51000011", text(profile, R.id.profile_ngf));
        assertEquals("Kerkstraat 5", text(profile, R.id.profile_address));
        assertEquals("Golfclub De Hooge Heide", text(profile, R.id.profile_home_course));

        Steps.click(profile, R.id.profile_search_teetimes_button);
        Intent filter = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(FilterActivity.class.getName(), filter.getComponent().getClassName());
        shadowOf(main).getNextStartedActivity();
        shadowOf(main).receiveResult(filter, Activity.RESULT_OK, new Intent());
        waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        assertEquals(ClubSelectActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void editProfileWithPhotoSavesAndTheProfileShowsTheNewValues() throws Exception {
        MainActivity main = mainSignedIn("jan@example.nl", "golf1234", "Jan van Dijk");
        View profile = openProfile(main);
        Steps.click(profile, R.id.profile_edit);
        Intent editIntent = shadowOf(main).peekNextStartedActivityForResult().intent;
        EditProfileActivity edit = Steps.next(main, EditProfileActivity.class);
        waitFor(() -> "Jan van Dijk".equals(Steps.text(edit, R.id.edit_card1)) && "Jan".equals(Steps.text(edit, R.id.edit_firstname)));
        Spinner salutation = (Spinner) edit.findViewById(R.id.edit_salutation), gender = (Spinner) edit.findViewById(R.id.edit_sex);
        assertEquals("Sir", salutation.getSelectedItem());
        assertEquals("Male", gender.getSelectedItem());
        assertEquals("1975-04-12", Steps.text(edit, R.id.edit_dob));

        // photo from the image selector
        Steps.click(edit, R.id.edit_profile_image);
        Intent pick = shadowOf(edit).getNextStartedActivityForResult().intent;
        assertEquals(MultiImageSelectorActivity.class.getName(), pick.getComponent().getClassName());
        File photo = new File(App.get().getCacheDir(), "me.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(edit).receiveResult(pick, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("select_result", new ArrayList<>(Collections.singletonList(photo.getPath()))));

        salutation.setSelection(1);
        gender.setSelection(1);
        // birth date from the picker
        Steps.click(edit, R.id.edit_dob);
        View picker = edit.getSupportFragmentManager().findFragmentByTag("SUBLIME_PICKER").getView();
        ((DatePicker) picker.findViewById(R.id.picker_date)).updateDate(1975, 3, 9);
        Steps.click(picker, R.id.picker_ok);
        assertEquals("1975-04-09", Steps.text(edit, R.id.edit_dob));

        // home club from the club list's search
        Steps.click(edit, R.id.edit_home_course);
        Fragment clubs = edit.getSupportFragmentManager().findFragmentByTag("ClubListFragment");
        waitFor(() -> Steps.withText(clubs.getView(), "Golfclub De Hooge Heide") != null);
        MenuItem search = ((Toolbar) clubs.getView().findViewById(R.id.toolbar)).getMenu().findItem(R.id.action_search);
        search.expandActionView();
        ((SearchView) search.getActionView()).setQuery("d", false);
        ((SearchView) search.getActionView()).setQuery("duin", false);
        waitFor(() -> edit.getSupportFragmentManager().findFragmentByTag("SEARCH_FRAGMENT") != null);
        for (int i = 0; i < 50; i++) waitFor(() -> true);
        System.out.println("XX search " + StartTest.texts(edit.getSupportFragmentManager().findFragmentByTag("SEARCH_FRAGMENT").getView()) + " " + StartTest.texts(edit.getWindow().getDecorView()));
        Steps.tap(edit.getSupportFragmentManager().findFragmentByTag("SEARCH_FRAGMENT").getView(), "Haagsche Duinen Golf & Country Club");
        waitFor(() -> "Haagsche Duinen Golf & Country Club".equals(Steps.text(edit, R.id.edit_home_course)));

        // country from the country list
        Steps.click(edit, R.id.edit_country);
        Steps.tap(edit.getSupportFragmentManager().findFragmentByTag("CountryListFragment").getView(), "Belgium");
        assertEquals("Belgium", Steps.text(edit, R.id.edit_country));
        Steps.type(edit, R.id.edit_mobile, "+32 470 12 34 56");

        Steps.click(edit, R.id.fab_edit_profile);
        waitFor(() -> edit.getString(R.string.success).equals(Steps.dialogTitle()));
        JsonObject m = janMembership(), info = J.o(m, "personal_info");
        assertEquals("Madam", J.s(info, "salutation"));
        assertEquals("Female", J.s(info, "gender"));
        assertEquals("1975-04-09", J.s(info, "birth_date"));
        assertEquals("Belgium", J.s(info, "country"));
        assertEquals(2, J.i(m, "homeclub_id"));
        assertTrue(TestServer.data().files.containsKey(J.s(m, "icon_image_id")));
        Steps.press(DialogAction.POSITIVE);
        assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());

        shadowOf(main).receiveResult(editIntent, Activity.RESULT_OK, new Intent());
        waitFor(() -> "Haagsche Duinen Golf & Country Club".equals(text(profile, R.id.profile_home_course)));
        assertEquals("+32 470 12 34 56", text(profile, R.id.profile_telp));
    }

    @Test
    public void editProfileFromSettingsRefusesAnEmptyMobileAndABadEmail() throws Exception {
        MainActivity main = mainSignedIn("jan@example.nl", "golf1234", "Jan van Dijk");
        Steps.tapDrawer(main, R.id.drawer_settings);
        Steps.click(main.getSupportFragmentManager().findFragmentByTag("SettingsFragment").getView(), R.id.settings_edit_profile);
        EditProfileActivity edit = Steps.next(main, EditProfileActivity.class);
        waitFor(() -> "Jan".equals(Steps.text(edit, R.id.edit_firstname)));
        Steps.type(edit, R.id.edit_mobile, "");
        Steps.type(edit, R.id.edit_email, "jan@");
        Steps.click(edit, R.id.fab_edit_profile);
        assertNotNull(((EditText) edit.findViewById(R.id.edit_mobile)).getError());
        assertEquals(edit.getString(R.string.validation_email), ((EditText) edit.findViewById(R.id.edit_email)).getError().toString());
        assertNull(Steps.dialogTitle());
        assertEquals("+31 6 1234 5678", J.s(J.o(janMembership(), "personal_info"), "phone_mobile"));
    }
}
