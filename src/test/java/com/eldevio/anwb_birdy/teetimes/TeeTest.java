package com.eldevio.anwb_birdy.teetimes;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;

import com.eldevio.anwb_birdy.AppTest;
import com.eldevio.anwb_birdy.api.models.filter.FilterModel;
import com.eldevio.anwb_birdy.api.models.user.Membership;
import com.eldevio.anwb_birdy.app.App;
import com.eldevio.anwb_birdy.db.DatabaseController;
import com.eldevio.anwb_birdy.db.callbacks.DbMemberLoadingCallback;
import com.eldevio.anwb_birdy.helpers.PreferencesHelper;

import org.joda.time.LocalDate;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import static org.robolectric.Shadows.shadowOf;

/** Base of the tee-time tests (a tall screen) and the steps only they take. */
@Config(qualifiers = "w400dp-h1400dp")
abstract class TeeTest extends AppTest {
    static final String TOMORROW = LocalDate.now().plusDays(1).toString();

    /** The settings as the launcher loads them. */
    @Before
    public void settingsFirst() {
        loadSettings();
    }

    /** Signs in as the login screen does, then loads the membership as the main screen does. */
    static void signIn(String email, String password) {
        signInAs(email, password);
        final Membership[] result = {null};
        DatabaseController.getInstance(App.get()).getCurrentMembership(new DbMemberLoadingCallback() {
            @Override public void onMemberLoaded(Membership membership) { result[0] = membership; }
            @Override public void onMemberNotFound() { }
        });
        waitFor(() -> result[0] != null);
    }

    /** The filter as the filter screen's search saves it. */
    static void saveFilter(int players, int holes, int maxPrice) {
        FilterModel filter = new FilterModel();
        filter.setDefaults();
        filter.setDate(TOMORROW);
        filter.setAmountPlayers(String.valueOf(players));
        filter.setHoles(String.valueOf(holes));
        filter.setMaxPrice(String.valueOf(maxPrice));
        PreferencesHelper.getInstance(App.get()).saveFilterToPrefs(filter);
    }

    /** Lets an app on the device answer intents like this one. */
    static void appFor(Intent intent, String label) {
        ResolveInfo app = new ResolveInfo();
        app.activityInfo = new ActivityInfo();
        app.activityInfo.packageName = "app.example";
        app.activityInfo.name = "app.example." + label;
        app.nonLocalizedLabel = label;
        shadowOf(App.get().getPackageManager()).addResolveInfoForIntent(intent, app);
    }

    /** The screen the activity started last, built with the intent it was started with, as a controller. */
    static <T extends Activity> ActivityController<T> nextController(Activity from, Class<T> type) {
        return Robolectric.buildActivity(type, nextIntent(from, type)).setup().visible();
    }
}
