package com.eldevio.anwb_birdy.teetimes;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.eldevio.anwb_birdy.AppTest;
import com.eldevio.anwb_birdy.api.ApiManager;
import com.eldevio.anwb_birdy.api.body.LoginBody;
import com.eldevio.anwb_birdy.api.callbacks.ApiSettingsCallback;
import com.eldevio.anwb_birdy.api.callbacks.AuthenticationCallback;
import com.eldevio.anwb_birdy.api.callbacks.ProfileCallback;
import com.eldevio.anwb_birdy.api.exceptions.ApiError;
import com.eldevio.anwb_birdy.api.helpers.AppStateHelper;
import com.eldevio.anwb_birdy.api.models.apisettings.ApiSettings;
import com.eldevio.anwb_birdy.api.models.filter.FilterModel;
import com.eldevio.anwb_birdy.api.models.user.Membership;
import com.eldevio.anwb_birdy.api.models.user.ProfileResponse;
import com.eldevio.anwb_birdy.app.App;
import com.eldevio.anwb_birdy.db.DatabaseController;
import com.eldevio.anwb_birdy.db.DbOpenHelper;
import com.eldevio.anwb_birdy.db.callbacks.DbMemberLoadingCallback;
import com.eldevio.anwb_birdy.helpers.PreferencesHelper;
import com.eldevio.anwb_birdy.ui.fragments.search.club.ClubSearchController;

import org.joda.time.LocalDate;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Base of the tee-time tests (a tall screen) and the steps they share. */
@Config(qualifiers = "w400dp-h1400dp")
abstract class TeeTest extends AppTest {
    static final String TOMORROW = LocalDate.now().plusDays(1).toString();

    /** A fresh process (the app's singletons keep the last test's context and session); the settings as the launcher loads them. */
    @Before
    public void freshStart() {
        for (Class<?> c : new Class<?>[]{PreferencesHelper.class, AppStateHelper.class, DatabaseController.class, ClubSearchController.class})
            ReflectionHelpers.setStaticField(c, "instance", null);
        ReflectionHelpers.setStaticField(DbOpenHelper.class, "sInstance", null);
        final Object[] result = {null};
        ApiManager.getInstance().getApiSettings(new ApiSettingsCallback() {
            @Override public void onApiSettingsListed(ApiSettings settings) { result[0] = settings; }
            @Override public void onApiError(ApiError apiError) { result[0] = apiError; }
        });
        waitFor(() -> result[0] != null);
    }

    /** Signs in as the login screen does (tokens, profile), then loads the membership as the main screen does. */
    static void signIn(String email, String password) {
        final Object[] result = {null};
        ApiManager.getInstance().authenticate(new LoginBody(email, password), new AuthenticationCallback() {
            @Override public void onAuthenticated() {
                ApiManager.getInstance().getProfile(new ProfileCallback() {
                    @Override public void onProfileListed(ProfileResponse profile) {
                        DatabaseController.getInstance(App.get()).getCurrentMembership(new DbMemberLoadingCallback() {
                            @Override public void onMemberLoaded(Membership membership) { result[0] = membership; }
                            @Override public void onMemberNotFound() { }
                        });
                    }
                    @Override public void onApiError(ApiError apiError) { result[0] = apiError; }
                });
            }
            @Override public void onApiError(ApiError apiError) { result[0] = apiError; }
        });
        waitFor(() -> result[0] != null);
        if (!(result[0] instanceof Membership)) fail("sign-in: " + ((ApiError) result[0]).getMessage());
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

    /** The screen the activity started last, built with the intent it was started with. */
    static <T extends Activity> T next(Activity from, Class<T> type) {
        return nextController(from, type).get();
    }

    static <T extends Activity> ActivityController<T> nextController(Activity from, Class<T> type) {
        waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        return Robolectric.buildActivity(type, shadowOf(from).getNextStartedActivity()).setup().visible();
    }

    static View root(Activity activity) {
        return activity.getWindow().getDecorView();
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The first shown view with exactly this text, or null. */
    static TextView find(View root, String text) {
        if (root.getVisibility() != View.VISIBLE) return null;
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) return (TextView) root;
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            TextView found = find(((ViewGroup) root).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    /** Taps the view with this text once it is shown. */
    static void tap(View root, String text) {
        waitFor(() -> find(root, text) != null);
        tap(find(root, text));
    }

    /** Taps the view, its nearest clickable parent or its row in a list. */
    static void tap(View v) {
        while (!v.isClickable() && !(v.getParent() instanceof AdapterView) && v.getParent() instanceof View) v = (View) v.getParent();
        if (v.isClickable()) {
            v.performClick();
        } else {
            AdapterView<?> list = (AdapterView<?>) v.getParent();
            int position = list.getPositionForView(v);
            list.performItemClick(v, position, list.getItemIdAtPosition(position));
        }
        waitFor(() -> true);
    }

    /** The dialog on top, once shown. */
    static MaterialDialog dialog() {
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof MaterialDialog && ShadowDialog.getLatestDialog().isShowing());
        return (MaterialDialog) ShadowDialog.getLatestDialog();
    }

    /** Presses a button of the dialog on top. */
    static void press(DialogAction action) {
        dialog().getActionButton(action).performClick();
        waitFor(() -> true);
    }
}
