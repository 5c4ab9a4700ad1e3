package com.eldevio.anwb_birdy.dossier;

import android.support.design.widget.NavigationView;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.eldevio.anwb_birdy.StartTest;

import com.eldevio.anwb_birdy.api.callbacks.DbDossierListCallback;
import com.eldevio.anwb_birdy.api.models.dossier.Dossier;
import com.eldevio.anwb_birdy.app.App;
import com.eldevio.anwb_birdy.db.DatabaseController;
import com.eldevio.anwb_birdy.ui.activities.MainActivity;
import com.eldevio.golfy.R;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import stubs.server.J;
import stubs.server.TestServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** O1: the dossier's tabs list the member's items from the server, cached in the local database. */
public class DossierListTest extends DossierBase {

    @Test
    public void tabsListTheMembersItemsNewestFirst() throws Exception {
        MainActivity main = dossier();
        TabLayout tabs = (TabLayout) main.findViewById(R.id.dossier_tabs);
        List<String> titles = new ArrayList<>();
        for (int t = 0; t < tabs.getTabCount(); t++) titles.add(String.valueOf(tabs.getTabAt(t).getText()));
        assertEquals(Arrays.asList("Notes", "Videos", "Images", "Distances"), titles);

        List<List<String>> notes = rows(main, 0);
        assertEquals(2, notes.size());
        assertTrue(notes.get(0).contains("Keep the left arm straight at the top of the backswing."));
        assertTrue(notes.get(1).contains("Putting drill: three balls from one metre, then two metres."));
        waitFor(() -> rows(main, 2).size() == 1 && rows(main, 3).size() == 1);
        assertTrue(rows(main, 2).get(0).contains("Grip seen from the front"));
        assertTrue(find((View) list(main, 1).getParent(), main.getString(R.string.NoFilesAvailable)) != null);
        assertEquals(Arrays.asList(rows(main, 3).get(0).get(1), rows(main, 3).get(0).get(2)),
                Arrays.asList("Driving range De Hooge Heide", "Mark de Wit (Hooge Heide)"));

        // the notes are kept in the local database as the list shows them
        final List<Dossier> cached = new ArrayList<>();
        DatabaseController.getInstance(App.get()).getAllDossiers("notes", new DbDossierListCallback() {
            @Override public void onDossierListLoaded(List<Dossier> l) { cached.addAll(l); }
            @Override public void onDbError() { }
        });
        waitFor(() -> cached.size() == 2);
        assertEquals(1, cached.get(1).getPublicItem());
    }

    /** The drawer opens the dossier only for a signed-in member with a linked iGolf account. */
    @Test
    public void dossierNeedsASignedInMemberWithIGolf() throws Exception {
        MainActivity out = (MainActivity) StartTest.launch();
        openDossier(out);
        assertEquals(out.getString(R.string.not_logged_in), dialog().getTitleView().getText().toString());
        assertNull(out.getSupportFragmentManager().findFragmentByTag("DossierFragment"));
        dialog().dismiss();

        MainActivity jan = signedIn("jan@example.nl", "golf1234");
        openDossier(jan);
        assertEquals(jan.getString(R.string.iGolfinstructor_dialog_title), dialog().getTitleView().getText().toString());
        assertNull(jan.getSupportFragmentManager().findFragmentByTag("DossierFragment"));
    }

    @Test
    public void scrollingToTheEndLoadsTheNextPage() throws Exception {
        for (int i = 1; i <= 12; i++)
            TestServer.data().insert("dossier_items", J.obj("user_id", PIET, "lesson_book_id", 1, "description", "Drill " + i,
                    "lesson_type", "Short game", "public", 0, "archived", 0, "day", -30, "time", String.format("%02d:00", i)));
        MainActivity main = dossier();
        // away and back: the notes now come from the cache first, then from the server
        ((NavigationView) main.findViewById(R.id.navigation_view)).getMenu().performIdentifierAction(R.id.drawer_home, 0);
        openDossier(main);
        for (int k = 0; k < 100; k++) { idle(); Thread.sleep(10); }
        RecyclerView l0 = list(main, 0);
        System.out.println("DBG " + StartTest.texts(layout(main)) + " list " + l0 + " vis " + (l0 == null ? -1 : l0.getVisibility()) + " ad " + (l0 == null ? null : l0.getAdapter()) + " ch " + (l0 == null ? -1 : l0.getChildCount()) + " h " + (l0 == null ? -1 : l0.getHeight()) + " att " + (l0 == null ? null : l0.isAttachedToWindow()));
        waitFor(() -> rows(main, 0).size() > 0);
        RecyclerView list = list(main, 0);
        waitFor(() -> { layout(main); list.scrollBy(0, 100000); return list.getAdapter().getItemCount() >= 14; });
        for (int k = 0; k < 20; k++) { layout(main); list.scrollBy(0, 100000); idle(); }
        assertEquals(14, list.getAdapter().getItemCount());
        HashSet<String> shown = new HashSet<>();
        for (int i = 0; i < 14; i++) {
            list.scrollToPosition(i);
            layout(main);
            shown.addAll(StartTest.texts(list.findViewHolderForAdapterPosition(i).itemView));
        }
        for (int i = 1; i <= 12; i++) assertTrue("Drill " + i, shown.contains("Drill " + i));
    }
}
