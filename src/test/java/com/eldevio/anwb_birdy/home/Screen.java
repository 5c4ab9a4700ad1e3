package com.eldevio.anwb_birdy.home;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.view.menu.MenuView;
import android.view.View;
import android.view.ViewGroup;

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
import com.eldevio.golfy.R;

import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Shared steps of the home tests: signing in as the app does, the drawer, the shown screen, dialogs. */
final class Screen {
    private Screen() {}

    /** Signs in through the api as LoginActivity does (settings, request and access token, profile). */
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

    /** Taps a row of the drawer's menu, as a finger does. */
    static void tapDrawer(Activity main, int itemId) {
        View item = find(main.findViewById(R.id.navigation_view), itemId);
        assertNotNull("no drawer row " + main.getResources().getResourceEntryName(itemId), item);
        item.performClick();
        idle();
    }

    private static View find(View v, int itemId) {
        if (v instanceof MenuView.ItemView && ((MenuView.ItemView) v).getItemData() != null
                && ((MenuView.ItemView) v).getItemData().getItemId() == itemId) return v;
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
            View found = find(((ViewGroup) v).getChildAt(i), itemId);
            if (found != null) return found;
        }
        return null;
    }

    /** The tag of the screen in main_content. */
    static String shown(Activity main) {
        Fragment f = ((AppCompatActivity) main).getSupportFragmentManager().findFragmentById(R.id.main_content);
        return f == null ? null : f.getTag() == null ? f.getClass().getSimpleName() : f.getTag();
    }

    /** The drawer row that is highlighted. */
    static int checked(Activity main) {
        android.view.Menu menu = ((android.support.design.widget.NavigationView) main.findViewById(R.id.navigation_view)).getMenu();
        for (int i = 0; i < menu.size(); i++) if (menu.getItem(i).isChecked()) return menu.getItem(i).getItemId();
        return 0;
    }

    /** The dialog on screen, or null. */
    static MaterialDialog dialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        return d != null && d.isShowing() ? (MaterialDialog) d : null;
    }

    static String dialogTitle() {
        MaterialDialog d = dialog();
        return d == null ? null : d.getTitleView().getText().toString();
    }

    static void press(DialogAction action) {
        dialog().getActionButton(action).performClick();
        idle();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
