package com.eldevio.anwb_birdy.dossier;

import android.app.Activity;
import android.content.Intent;
import android.support.design.widget.NavigationView;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.eldevio.anwb_birdy.AppTest;
import com.eldevio.anwb_birdy.StartTest;
import com.eldevio.anwb_birdy.api.ApiManager;
import com.eldevio.anwb_birdy.api.body.LoginBody;
import com.eldevio.anwb_birdy.api.callbacks.ApiSettingsCallback;
import com.eldevio.anwb_birdy.api.callbacks.AuthenticationCallback;
import com.eldevio.anwb_birdy.api.callbacks.ProfileCallback;
import com.eldevio.anwb_birdy.api.exceptions.ApiError;
import com.eldevio.anwb_birdy.api.models.apisettings.ApiSettings;
import com.eldevio.anwb_birdy.api.models.user.ProfileResponse;
import com.eldevio.anwb_birdy.app.App;
import com.eldevio.anwb_birdy.db.DatabaseController;
import com.eldevio.anwb_birdy.ui.activities.MainActivity;
import com.eldevio.golfy.R;
import com.google.gson.JsonObject;

import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import stubs.server.J;
import stubs.server.TestServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Steps the dossier tests share: Piet (iGolf account linked) signed in, his dossier, lists, dialogs; a phone-sized screen. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "xxhdpi")
public abstract class DossierBase extends AppTest {
    static final int PIET = 3;

    static MainActivity signedIn() throws Exception {
        return signedIn("piet@example.nl", "eagle2020");
    }

    /** Signs in through the api as the login screen does, then starts the app from its launcher. */
    static MainActivity signedIn(String email, String password) throws Exception {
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
        waitFor(() -> result[0] != null);
        if (result[0] instanceof ApiError) fail("sign-in: " + ((ApiError) result[0]).getMessage());
        MainActivity main = (MainActivity) StartTest.launch();
        waitFor(() -> DatabaseController.getInstance(App.get()).getCurrentMembership() != null);
        return main;
    }

    /** Piet signed in opens "My golf dossier" from the drawer; waits until the notes are listed. */
    static MainActivity dossier() throws Exception {
        MainActivity main = signedIn();
        drawer(main, R.id.drawer_my_golf_dossier);
        waitFor(() -> rows(main, 0).size() > 0);
        return main;
    }

    static void drawer(MainActivity main, int item) {
        ((NavigationView) main.findViewById(R.id.navigation_view)).getMenu().performIdentifierAction(item, 0);
        idle();
    }

    /** The list of a dossier tab (0 notes, 1 videos, 2 images, 3 distance tables), null before it shows. */
    static RecyclerView list(Activity a, int tab) {
        ViewPager pager = (ViewPager) a.findViewById(R.id.dossier_pager);
        View page = pager == null ? null : ((FragmentPagerAdapter) pager.getAdapter()).getItem(tab).getView();
        return page == null ? null : (RecyclerView) page.findViewById(R.id.recyclerview);
    }

    /** The texts of each row a tab's list shows. */
    static List<List<String>> rows(Activity a, int tab) {
        layout(a);
        RecyclerView list = list(a, tab);
        List<List<String>> out = new ArrayList<>();
        for (int i = 0; list != null && list.getVisibility() == View.VISIBLE && i < list.getChildCount(); i++)
            out.add(StartTest.texts(list.getChildAt(i)));
        return out;
    }

    static View layout(Activity a) {
        View root = a.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        return root;
    }

    /** The visible view with exactly this text under v, or null. */
    static TextView find(View v, String text) {
        if (v.getVisibility() != View.VISIBLE) return null;
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return (TextView) v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            TextView t = find(((ViewGroup) v).getChildAt(i), text);
            if (t != null) return t;
        }
        return null;
    }

    /** Taps the view with this text (or its nearest clickable parent), once it shows. */
    static void tap(View root, String text) {
        waitFor(() -> find(root, text) != null);
        View v = find(root, text);
        while (!v.isClickable() && v.getParent() instanceof View) v = (View) v.getParent();
        v.performClick();
        idle();
    }

    static MaterialDialog dialog() {
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof MaterialDialog && ShadowDialog.getLatestDialog().isShowing());
        return (MaterialDialog) ShadowDialog.getLatestDialog();
    }

    static String dialogText() {
        return dialog().getContentView().getText().toString();
    }

    static void press(DialogAction action) {
        dialog().getActionButton(action).performClick();
        idle();
    }

    /** The dossier's add button, then a choice: 0 note, 1 video, 2 picture, 3 distance table. */
    static void add(Activity a, int choice) {
        a.findViewById(R.id.dossier_add).performClick();
        int[] ids = {R.string.addnote, R.string.addvideo, R.string.addpicture, R.string.create_distance_table};
        tap(dialog().getView(), a.getString(ids[choice]));
    }

    static void idle() {
        waitFor(() -> true);
    }

    /** Builds the screen the app started last, with the intent it was started with. */
    static <T extends Activity> T next(Activity from, Class<T> type) {
        waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().visible().get();
    }

    /** Piet's items ("dossier_items") or distance tables ("distance_tables") on the server, oldest first. */
    static List<JsonObject> mine(String list) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject d : J.objs(TestServer.data().list(list))) if (J.i(d, "user_id") == PIET) out.add(d);
        return out;
    }
}
