package com.eldevio.anwb_birdy.account;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.design.widget.NavigationView;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.eldevio.anwb_birdy.StartTest;
import com.eldevio.anwb_birdy.api.ApiManager;
import com.eldevio.anwb_birdy.api.body.LoginBody;
import com.eldevio.anwb_birdy.api.callbacks.ApiSettingsCallback;
import com.eldevio.anwb_birdy.api.callbacks.AuthenticationCallback;
import com.eldevio.anwb_birdy.api.callbacks.ProfileCallback;
import com.eldevio.anwb_birdy.api.exceptions.ApiError;
import com.eldevio.anwb_birdy.api.models.apisettings.ApiSettings;
import com.eldevio.anwb_birdy.api.models.user.Membership;
import com.eldevio.anwb_birdy.api.models.user.ProfileResponse;
import com.eldevio.anwb_birdy.app.App;
import com.eldevio.anwb_birdy.db.DatabaseController;
import com.eldevio.anwb_birdy.ui.activities.MainActivity;
import com.eldevio.golfy.R;
import com.google.gson.JsonObject;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import stubs.server.J;
import stubs.server.TestServer;

import static com.eldevio.anwb_birdy.AppTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Steps the account tests share: signing in as the login screen does, typing, tapping, dialogs, the next screen. */
final class Steps {
    private Steps() {}

    /** Loads the settings, signs in through the api and loads the profile (LoginActivity's flow). */
    static void signIn(String email, String password) {
        final Object[] result = {null};
        ApiManager.getInstance().getApiSettings(new ApiSettingsCallback() {
            @Override public void onApiSettingsListed(ApiSettings s) {
                ApiManager.getInstance().authenticate(new LoginBody(email, password), new AuthenticationCallback() {
                    @Override public void onAuthenticated() {
                        ApiManager.getInstance().getProfile(new ProfileCallback() {
                            @Override public void onProfileListed(ProfileResponse p) { result[0] = p; }
                            @Override public void onApiError(ApiError e) { result[0] = e.getMessage(); }
                        });
                    }
                    @Override public void onApiError(ApiError e) { result[0] = e.getMessage(); }
                });
            }
            @Override public void onApiError(ApiError e) { result[0] = e.getMessage(); }
        });
        waitFor(() -> result[0] != null);
        assertTrue("sign-in failed: " + result[0], result[0] instanceof ProfileResponse);
    }

    /** Signed in, then the app started from its launcher, the member in the drawer's header. */
    static MainActivity mainSignedIn(String email, String password, String name) throws Exception {
        signIn(email, password);
        MainActivity main = (MainActivity) StartTest.launch();
        waitFor(() -> name.equals(text(main, R.id.drawer_username)));
        return main;
    }

    /** The profile, opened by a tap on the avatar in the drawer's header. */
    static View openProfile(MainActivity main) {
        click(main, R.id.avatar);
        return shown(main, "ProfileFragment");
    }

    /** The view of the fragment with this tag, once it shows. */
    static View shown(FragmentActivity a, String tag) {
        waitFor(() -> a.getSupportFragmentManager().findFragmentByTag(tag) != null && a.getSupportFragmentManager().findFragmentByTag(tag).getView() != null);
        return a.getSupportFragmentManager().findFragmentByTag(tag).getView();
    }

    static JsonObject user(String email) {
        for (JsonObject u : J.objs(TestServer.data().list("users"))) if (email.equals(J.s(u, "email"))) return u;
        return null;
    }

    static Membership stored() {
        return DatabaseController.getInstance(App.get()).getCurrentMembership();
    }

    /** Builds the screen the activity started last, with the intent it was started with. */
    static <T extends Activity> T next(Activity from, Class<T> type) {
        waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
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
        root.findViewById(id).performClick();
        waitFor(() -> true);
    }

    static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static String error(Activity a, int id) {
        CharSequence e = ((TextView) a.findViewById(id)).getError();
        return e == null ? null : e.toString();
    }

    static void tapDrawer(Activity main, int itemId) {
        ((NavigationView) main.findViewById(R.id.navigation_view)).getMenu().performIdentifierAction(itemId, 0);
        waitFor(() -> true);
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

    /** Taps the view with this text (its nearest clickable parent, or its row in a list), once it shows. */
    static void tap(View root, String text) {
        try {
            waitFor(() -> withText(root, text) != null);
        } catch (AssertionError e) {
            throw new AssertionError("no \"" + text + "\" among " + StartTest.texts(root));
        }
        View v = withText(root, text);
        while (!v.isClickable() && !(v.getParent() instanceof AdapterView) && v.getParent() instanceof View) v = (View) v.getParent();
        if (v.getParent() instanceof AdapterView) {
            AdapterView<?> list = (AdapterView<?>) v.getParent();
            list.performItemClick(v, list.getPositionForView(v), 0);
        } else {
            v.performClick();
        }
        waitFor(() -> true);
    }

    static MaterialDialog dialog() {
        waitFor(() -> dialogTitle() != null);
        return (MaterialDialog) ShadowDialog.getLatestDialog();
    }

    /** The title of the dialog on top, or null. */
    static String dialogTitle() {
        Dialog d = ShadowDialog.getLatestDialog();
        return d instanceof MaterialDialog && d.isShowing() ? ((MaterialDialog) d).getTitleView().getText().toString() : null;
    }

    static void press(DialogAction action) {
        dialog().getActionButton(action).performClick();
        waitFor(() -> true);
    }
}
