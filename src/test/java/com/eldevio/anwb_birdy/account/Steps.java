package com.eldevio.anwb_birdy.account;

import android.app.Activity;
import android.app.Dialog;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.eldevio.anwb_birdy.StartTest;
import com.eldevio.anwb_birdy.api.models.user.Membership;
import com.eldevio.anwb_birdy.app.App;
import com.eldevio.anwb_birdy.db.DatabaseController;
import com.eldevio.anwb_birdy.ui.activities.MainActivity;
import com.eldevio.golfy.R;
import com.google.gson.JsonObject;

import org.robolectric.shadows.ShadowDialog;

import stubs.server.J;
import stubs.server.TestServer;

import static com.eldevio.anwb_birdy.AppTest.root;
import static com.eldevio.anwb_birdy.AppTest.settle;
import static com.eldevio.anwb_birdy.AppTest.signInAs;
import static com.eldevio.anwb_birdy.AppTest.text;
import static com.eldevio.anwb_birdy.AppTest.waitFor;

/** Steps only the account tests take: the member's main screen and profile, typing, tapping by id, field errors, dialog titles. */
final class Steps {
    private Steps() {}

    /** Signed in, then the app started from its launcher, the member in the drawer's header. */
    static MainActivity mainSignedIn(String email, String password, String name) throws Exception {
        signInAs(email, password);
        MainActivity main = (MainActivity) StartTest.launch();
        waitFor(() -> name.equals(text(main, R.id.drawer_username)));
        return main;
    }

    /** The profile, opened by a tap on the avatar in the drawer's header, once the server's profile is in. */
    static View openProfile(MainActivity main) {
        click(main, R.id.avatar);
        View profile = shown(main, "ProfileFragment");
        settle();
        return profile;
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

    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    static void click(Activity a, int id) {
        click(root(a), id);
    }

    static void click(View root, int id) {
        root.findViewById(id).performClick();
        waitFor(() -> true);
    }

    static String error(Activity a, int id) {
        CharSequence e = ((TextView) a.findViewById(id)).getError();
        return e == null ? null : e.toString();
    }

    /** The title of the dialog on top, or null. */
    static String dialogTitle() {
        Dialog d = ShadowDialog.getLatestDialog();
        return d instanceof MaterialDialog && d.isShowing() ? ((MaterialDialog) d).getTitleView().getText().toString() : null;
    }
}
