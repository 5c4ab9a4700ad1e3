package com.eldevio.anwb_birdy.teetimes;

import android.app.Activity;
import android.content.Intent;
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
import com.eldevio.anwb_birdy.api.models.apisettings.ApiSettings;
import com.eldevio.anwb_birdy.api.models.user.Membership;
import com.eldevio.anwb_birdy.api.models.user.ProfileResponse;
import com.eldevio.anwb_birdy.db.callbacks.DbMemberLoadingCallback;
import com.eldevio.anwb_birdy.app.App;
import com.eldevio.anwb_birdy.db.DatabaseController;
import com.eldevio.anwb_birdy.api.models.filter.FilterModel;
import com.eldevio.anwb_birdy.helpers.PreferencesHelper;

import org.joda.time.LocalDate;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Steps the tee-time tests share: signing in as the login screen does, tapping, dialogs, the next screen. */
final class Ui {

    /** Loads the settings (the api's address) as the launcher does. */
    static void settings() {
        final Object[] result = {null};
        ApiManager.getInstance().getApiSettings(new ApiSettingsCallback() {
            @Override
            public void onApiSettingsListed(ApiSettings settings) {
                result[0] = settings;
            }

            @Override
            public void onApiError(ApiError apiError) {
                result[0] = apiError;
            }
        });
        AppTest.waitFor(() -> result[0] != null);
        if (!(result[0] instanceof ApiSettings)) fail("settings: " + ((ApiError) result[0]).getMessage());
    }

    /** Signs in as the login screen does (tokens, profile), then loads the membership as the main screen does. */
    static void signIn(String email, String password) {
        final Object[] result = {null};
        ApiManager.getInstance().authenticate(new LoginBody(email, password), new AuthenticationCallback() {
            @Override
            public void onAuthenticated() {
                ApiManager.getInstance().getProfile(new ProfileCallback() {
                    @Override
                    public void onProfileListed(ProfileResponse profileResponse) {
                        DatabaseController.getInstance(App.get()).getCurrentMembership(new DbMemberLoadingCallback() {
                            @Override
                            public void onMemberLoaded(Membership membership) {
                                result[0] = membership;
                            }

                            @Override
                            public void onMemberNotFound() {
                            }
                        });
                    }

                    @Override
                    public void onApiError(ApiError apiError) {
                        result[0] = apiError;
                    }
                });
            }

            @Override
            public void onApiError(ApiError apiError) {
                result[0] = apiError;
            }
        });
        AppTest.waitFor(() -> result[0] != null);
        if (!(result[0] instanceof Membership)) fail("sign-in: " + ((ApiError) result[0]).getMessage());
    }

    /** Saves the filter as the filter screen's search does: tomorrow, players, holes, default price and distance. */
    static void saveFilter(int players, int holes) {
        FilterModel filter = new FilterModel();
        filter.setDefaults();
        filter.setDate(LocalDate.now().plusDays(1).toString());
        filter.setAmountPlayers(String.valueOf(players));
        filter.setHoles(String.valueOf(holes));
        PreferencesHelper.getInstance(App.get()).saveFilterToPrefs(filter);
    }

    /** Builds the screen the activity started last, with the intent it was started with. */
    static <T extends Activity> T next(Activity from, Class<T> type) {
        AppTest.waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().visible().get();
    }

    /** The first shown view with exactly this text, or null. */
    static TextView find(View root, String text) {
        if (root.getVisibility() != View.VISIBLE) return null;
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) return (TextView) root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = find(((ViewGroup) root).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Taps the view with this text, its nearest clickable parent or its row in a list, once it is shown. */
    static void tap(View root, String text) {
        AppTest.waitFor(() -> find(root, text) != null);
        tap(find(root, text));
    }

    static void tap(View v) {
        while (!v.isClickable() && !(v.getParent() instanceof AdapterView) && v.getParent() instanceof View) v = (View) v.getParent();
        if (v.isClickable()) {
            v.performClick();
        } else {
            AdapterView<?> list = (AdapterView<?>) v.getParent();
            int position = list.getPositionForView(v);
            list.performItemClick(v, position, list.getItemIdAtPosition(position));
        }
        AppTest.waitFor(() -> true);
    }

    static MaterialDialog dialog() {
        AppTest.waitFor(() -> ShadowDialog.getLatestDialog() instanceof MaterialDialog && ShadowDialog.getLatestDialog().isShowing());
        return (MaterialDialog) ShadowDialog.getLatestDialog();
    }

    /** Presses a button of the dialog on top. */
    static void press(DialogAction action) {
        MaterialDialog d = dialog();
        assertNotNull(d.getActionButton(action));
        d.getActionButton(action).performClick();
        AppTest.waitFor(() -> true);
    }
}
