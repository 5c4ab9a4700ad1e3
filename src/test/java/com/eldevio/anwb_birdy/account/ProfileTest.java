/*
 * Robolectric tests for Jan's profile fragment and EditProfileActivity, checked against the test
 * server's data. The profile test reads the shown fields, then answers the filter screen with OK
 * and expects the club selection. The edit test fills every kind of input: a photo from the image
 * selector's result, spinners, the date picker, a home club found through search, and the country
 * list. It saves, checks the membership JSON on the server, and then hands the edit result back to
 * main so the profile reloads. janMembership reads Jan's first membership straight from the
 * server's user list.
 */
package com.eldevio.anwb_birdy.account;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.DatePicker;
import android.widget.Spinner;

import com.afollestad.materialdialogs.DialogAction;
import com.eldevio.anwb_birdy.AppTest;
import com.eldevio.anwb_birdy.app.App;
import com.eldevio.anwb_birdy.ui.activities.ClubSelectActivity;
import com.eldevio.anwb_birdy.ui.activities.EditProfileActivity;
import com.eldevio.anwb_birdy.ui.activities.FilterActivity;
import com.eldevio.anwb_birdy.ui.activities.MainActivity;
import com.eldevio.golfy.R;
import com.google.gson.JsonObject;

import org.junit.Test;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;

import me.nereo.multi_image_selector.MultiImageSelectorActivity;
import stubs.server.J;
import stubs.server.TestServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The profile, and editing it with a photo. */
public class ProfileTest extends AppTest {

    static JsonObject janMembership() {
        // Takes the first entry of Jan's memberships array on the server; the tests expect his
        // only membership there.
        return Steps.user("jan@example.nl").getAsJsonArray("memberships").get(0).getAsJsonObject();
    }

    @Test
    public void theProfileShowsTheMemberAndSearchesTeeTimes() throws Exception {
        MainActivity main = Steps.mainSignedIn("jan@example.nl", "golf1234", "Jan van Dijk");
        View profile = Steps.openProfile(main);
        // The membership number appears only once the server's profile is in, so the other fields
        // are read after it.
        waitFor(() -> "51000011".equals(text(profile, R.id.profile_ngf)));
        assertEquals("Jan", text(profile, R.id.toolbar_title));
        assertEquals("18", text(profile, R.id.profile_handicap_value));
        assertEquals("+31 6 1234 5678", text(profile, R.id.profile_telp));
        assertEquals("Kerkstraat 5", text(profile, R.id.profile_address));
        assertEquals("Golfclub De Hooge Heide", text(profile, R.id.profile_home_course));

        Steps.click(profile, R.id.profile_search_teetimes_button);
        Intent filter = shadowOf(main).getNextStartedActivity();
        assertEquals(FilterActivity.class.getName(), filter.getComponent().getClassName());
        // An empty OK result from the filter screen is enough for main to open the club selection.
        shadowOf(main).receiveResult(filter, Activity.RESULT_OK, new Intent());
        nextScreen(main, ClubSelectActivity.class);
    }

    @Test
    public void editProfileWithPhotoSavesAndTheProfileShowsTheNewValues() throws Exception {
        MainActivity main = Steps.mainSignedIn("jan@example.nl", "golf1234", "Jan van Dijk");
        View profile = Steps.openProfile(main);
        Steps.click(profile, R.id.profile_edit);
        // Peeked before nextScreen takes it, so that the same intent can be answered to main with
        // a result at the end.
        Intent editIntent = shadowOf(main).peekNextStartedActivity();
        EditProfileActivity edit = nextScreen(main, EditProfileActivity.class);
        waitFor(() -> "Jan van Dijk".equals(text(edit, R.id.edit_card1)) && "Jan".equals(text(edit, R.id.edit_firstname)));
        Spinner salutation = (Spinner) edit.findViewById(R.id.edit_salutation), gender = (Spinner) edit.findViewById(R.id.edit_sex);
        assertEquals("Sir", salutation.getSelectedItem());
        assertEquals("Male", gender.getSelectedItem());
        assertEquals("1975-04-12", text(edit, R.id.edit_dob));

        Steps.click(edit, R.id.edit_profile_image);
        Intent pick = shadowOf(edit).getNextStartedActivity();
        assertEquals(MultiImageSelectorActivity.class.getName(), pick.getComponent().getClassName());
        File photo = new File(App.get().getCacheDir(), "me.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // A real 40x40 PNG in the cache directory, so that the upload has a readable image
            // file.
            Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Answers the selector the way it returns: a "select_result" list holding one file path.
        shadowOf(edit).receiveResult(pick, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("select_result", new ArrayList<>(Collections.singletonList(photo.getPath()))));
        salutation.setSelection(1);
        // Position 1 in each spinner gives "Madam" and "Female", as checked on the server after
        // saving.
        gender.setSelection(1);

        Steps.click(edit, R.id.edit_dob);
        View picker = Steps.shown(edit, "SUBLIME_PICKER");
        ((DatePicker) picker.findViewById(R.id.picker_date)).updateDate(1975, 3, 9);
        Steps.click(picker, R.id.picker_ok);
        assertEquals("1975-04-09", text(edit, R.id.edit_dob));

        // the home club from the club list's search
        Steps.click(edit, R.id.edit_home_course);
        View clubs = Steps.shown(edit, "ClubListFragment");
        waitFor(() -> withText(clubs, "Golfclub De Hooge Heide") != null);
        SearchView search = (SearchView) ((Toolbar) clubs.findViewById(R.id.toolbar)).getMenu().findItem(R.id.action_search).getActionView();
        // The first letter of the query opens the search fragment; "duin" then narrows the results
        // to the Haagsche Duinen club.
        search.setQuery("d", false);
        Steps.shown(edit, "SEARCH_FRAGMENT");
        search.setQuery("duin", false);
        tapText(Steps.shown(edit, "SEARCH_FRAGMENT"), "Haagsche Duinen Golf & Country Club");
        waitFor(() -> "Haagsche Duinen Golf & Country Club".equals(text(edit, R.id.edit_home_course)));

        Steps.click(edit, R.id.edit_country);
        tapText(Steps.shown(edit, "CountryListFragment"), "Belgium (België)");
        // The list shows the local name in brackets, but the field keeps only the English part,
        // "Belgium".
        assertEquals("Belgium", text(edit, R.id.edit_country));
        Steps.type(edit, R.id.edit_mobile, "+32 470 12 34 56");

        Steps.click(edit, R.id.fab_edit_profile);
        waitFor(() -> edit.getString(R.string.success).equals(Steps.dialogTitle()));
        JsonObject m = janMembership(), info = J.o(m, "personal_info");
        assertEquals("Madam Female 1975-04-09 Belgium", J.s(info, "salutation") + " " + J.s(info, "gender") + " " + J.s(info, "birth_date") + " " + J.s(info, "country"));
        // Home club 2 is Haagsche Duinen in the server's data, so the club chosen in search was
        // saved by id.
        assertEquals(2, J.i(m, "homeclub_id"));
        // The photo was uploaded: the membership's icon id is a key in the server's file store.
        assertTrue(TestServer.data().files.containsKey(J.s(m, "icon_image_id")));
        pressDialog(DialogAction.POSITIVE);
        assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());

        // The edit screen has set RESULT_OK; passing that result to main makes the profile reload
        // its values.
        shadowOf(main).receiveResult(editIntent, Activity.RESULT_OK, new Intent());
        waitFor(() -> "Haagsche Duinen Golf & Country Club".equals(text(profile, R.id.profile_home_course)));
        assertEquals("+32 470 12 34 56", text(profile, R.id.profile_telp));
    }

    @Test
    public void editProfileFromSettingsRefusesAnEmptyMobileAndABadEmail() throws Exception {
        MainActivity main = Steps.mainSignedIn("jan@example.nl", "golf1234", "Jan van Dijk");
        pickFromDrawer(main, R.id.drawer_settings);
        Steps.click(Steps.shown(main, "SettingsFragment"), R.id.settings_edit_profile);
        EditProfileActivity edit = nextScreen(main, EditProfileActivity.class);
        waitFor(() -> "Jan".equals(text(edit, R.id.edit_firstname)));
        Steps.type(edit, R.id.edit_mobile, "");
        Steps.click(edit, R.id.fab_edit_profile);
        // An emptied mobile field gives the required error and stops the save.
        assertEquals(edit.getString(R.string.validation_required), Steps.error(edit, R.id.edit_mobile));
        Steps.type(edit, R.id.edit_mobile, "+31 6 0000 0000");
        Steps.type(edit, R.id.edit_email, "jan@");
        Steps.click(edit, R.id.fab_edit_profile);
        assertEquals(edit.getString(R.string.validation_email), Steps.error(edit, R.id.edit_email));
        assertNull(Steps.dialogTitle());
        // No dialog appeared and the server still holds the old number, so neither invalid form
        // was sent.
        assertEquals("+31 6 1234 5678", J.s(J.o(janMembership(), "personal_info"), "phone_mobile"));
    }
}
