package com.eldevio.anwb_birdy.account;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.design.widget.NavigationView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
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
import com.eldevio.anwb_birdy.api.models.apisettings.ApiSettings;
import com.eldevio.anwb_birdy.api.models.user.ProfileResponse;
import com.eldevio.anwb_birdy.app.App;
import com.eldevio.anwb_birdy.api.helpers.AppStateHelper;
import com.eldevio.anwb_birdy.db.DatabaseController;
import com.eldevio.anwb_birdy.db.DbOpenHelper;
import com.eldevio.anwb_birdy.helpers.PreferencesHelper;
import com.facebook.AccessToken;
import com.facebook.FacebookSdk;
import com.eldevio.golfy.R;
import com.google.gson.JsonObject;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import stubs.server.J;
import stubs.server.TestServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Steps the account tests share: signing in as LoginActivity does, typing, tapping, dialogs, the next screen. */
final class Steps {
    private Steps() {}

    /**
     * A fresh process, as each test needs: the app's singletons (api, database, preferences, app
     * state) keep the previous test's application and data otherwise, and the SDK's Facebook session goes.
     */
    static void freshProcess() {
        try {
            for (Class<?> c : new Class<?>[]{ApiManager.class, DatabaseController.class, PreferencesHelper.class, AppStateHelper.class, DbOpenHelper.class}) {
                for (java.lang.reflect.Field f : c.getDeclaredFields()) {
                    if (f.getType() == c && java.lang.reflect.Modifier.isStatic(f.getModifiers())) {
                        f.setAccessible(true);
                        f.set(null, null);
                    }
                }
            }
        } catch (IllegalAccessException e) {
            throw new AssertionError(e);
        }
        FacebookSdk.sdkInitialize(App.get());
        AccessToken.setCurrentAccessToken(null);
    }

    /** Loads the settings, then signs in through the api and loads the profile, as the login screen does. */
    static void signIn(String email, String password) {
        final Object[] result = {null};
        ApiManager.getInstance().getApiSettings(new ApiSettingsCallback() {
            @Override public void onApiSettingsListed(ApiSettings s) {
                ApiManager.getInstance().authenticate(new LoginBody(email, password), new AuthenticationCallback() {
                    @Override public void onAuthenticated() {
                        ApiManager.getInstance().getProfile(new ProfileCallback() {
                            @Override public void onProfileListed(ProfileResponse p) { result[0] = p; }
                            @Override public void onApiError(ApiError e) { result[0] = e; }
                        });
                    }
                    @Override public void onApiError(ApiError e) { result[0] = e; }
                });
            }
            @Override public void onApiError(ApiError e) { result[0] = e; }
        });
        AppTest.waitFor(() -> result[0] != null);
        if (!(result[0] instanceof ProfileResponse)) fail("sign-in failed: " + ((ApiError) result[0]).getMessage());
    }

    /** The server's user record with this e-mail. */
    static JsonObject user(String email) {
        for (JsonObject u : J.objs(TestServer.data().list("users"))) if (email.equals(J.s(u, "email"))) return u;
        return null;
    }

    /** The stored membership, once the database has given it. */
    static com.eldevio.anwb_birdy.api.models.user.Membership stored() {
        return DatabaseController.getInstance(App.get()).getCurrentMembership();
    }

    /** Builds the screen the activity started last, with the intent it was started with. */
    static <T extends Activity> T next(Activity from, Class<T> type) {
        AppTest.waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().visible().get();
    }

    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    static void click(Activity a, int id) {
        click(a.getWindow().getDecorView(), id);
    }

    static void click(View root, int id) {
        View v = root.findViewById(id);
        assertNotNull(v);
        v.performClick();
        AppTest.waitFor(() -> true);
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Taps a row of the drawer's menu. */
    static void tapDrawer(Activity main, int itemId) {
        ((NavigationView) main.findViewById(R.id.navigation_view)).getMenu().performIdentifierAction(itemId, 0);
        AppTest.waitFor(() -> true);
    }

    /** The first shown view with exactly this text, or null. */
    static TextView withText(View root, String text) {
        if (root.getVisibility() != View.VISIBLE) return null;
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) return (TextView) root;
        if (root instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
            TextView found = withText(((ViewGroup) root).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    /** Taps the view with this text (or its nearest clickable parent), once it shows. */
    static void tap(View root, String text) {
        AppTest.waitFor(() -> withText(root, text) != null);
        View v = withText(root, text);
        while (!v.isClickable() && v.getParent() instanceof View) v = (View) v.getParent();
        v.performClick();
        AppTest.waitFor(() -> true);
    }

    /** The dialog on top, once one shows. */
    static MaterialDialog dialog() {
        AppTest.waitFor(() -> ShadowDialog.getLatestDialog() instanceof MaterialDialog && ShadowDialog.getLatestDialog().isShowing());
        return (MaterialDialog) ShadowDialog.getLatestDialog();
    }

    /** The title of the dialog on top, or null when none shows. */
    static String dialogTitle() {
        Dialog d = ShadowDialog.getLatestDialog();
        return d instanceof MaterialDialog && d.isShowing() ? ((MaterialDialog) d).getTitleView().getText().toString() : null;
    }

    static void press(DialogAction action) {
        dialog().getActionButton(action).performClick();
        AppTest.waitFor(() -> true);
    }
}
