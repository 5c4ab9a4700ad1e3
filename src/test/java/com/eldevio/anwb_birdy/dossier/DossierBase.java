package com.eldevio.anwb_birdy.dossier;

import android.app.Activity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.eldevio.anwb_birdy.AppTest;
import com.eldevio.anwb_birdy.StartTest;
import com.eldevio.anwb_birdy.app.App;
import com.eldevio.anwb_birdy.db.DatabaseController;
import com.eldevio.anwb_birdy.ui.activities.MainActivity;
import com.eldevio.golfy.R;
import com.google.gson.JsonObject;

import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.List;

import stubs.server.J;
import stubs.server.TestServer;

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
        signInAs(email, password);
        MainActivity main = (MainActivity) startApp().get();
        waitFor(() -> DatabaseController.getInstance(App.get()).getCurrentMembership() != null);
        return main;
    }

    /** Piet signed in opens "My golf dossier" from the drawer; waits until the notes are listed. */
    static MainActivity dossier() throws Exception {
        MainActivity main = signedIn();
        pickFromDrawer(main, R.id.drawer_my_golf_dossier);
        waitFor(() -> rows(main, 0).size() > 0);
        return main;
    }

    /** The list of a dossier tab (0 notes, 1 videos, 2 images, 3 distance tables), null before it shows. */
    static RecyclerView list(Activity a, int tab) {
        ViewPager pager = (ViewPager) a.findViewById(R.id.dossier_pager);
        View page = pager == null ? null : ((FragmentPagerAdapter) pager.getAdapter()).getItem(tab).getView();
        return page == null ? null : (RecyclerView) page.findViewById(R.id.recyclerview);
    }

    /** The texts of each row a tab's list shows. */
    static List<List<String>> rows(Activity a, int tab) {
        layout(root(a));
        RecyclerView list = list(a, tab);
        List<List<String>> out = new ArrayList<>();
        for (int i = 0; list != null && list.getVisibility() == View.VISIBLE && i < list.getChildCount(); i++)
            out.add(StartTest.texts(list.getChildAt(i)));
        return out;
    }

    static String dialogText() {
        return shownDialog().getContentView().getText().toString();
    }

    /** The dossier's add button, then a choice: 0 note, 1 video, 2 picture, 3 distance table. */
    static void add(Activity a, int choice) {
        a.findViewById(R.id.dossier_add).performClick();
        int[] ids = {R.string.addnote, R.string.addvideo, R.string.addpicture, R.string.create_distance_table};
        tapText(shownDialog().getView(), a.getString(ids[choice]));
    }

    static void idle() {
        waitFor(() -> true);
    }

    /** Piet's items ("dossier_items") or distance tables ("distance_tables") on the server, oldest first. */
    static List<JsonObject> mine(String list) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject d : J.objs(TestServer.data().list(list))) if (J.i(d, "user_id") == PIET) out.add(d);
        return out;
    }
}
