/*
 * Checks what the dossier tabs show: the seeded items per tab, newest first, with the notes also
 * cached in the local database; the checks the drawer makes before opening the dossier; and paging
 * when scrolling to the end. Each test signs in through the base class helpers and reads rows by
 * tab index.
 */
package com.eldevio.anwb_birdy.dossier;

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
import java.util.List;

import stubs.server.J;
import stubs.server.TestServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The dossier's tabs list the member's items from the server (cached in the local database), with load-more. */
public class DossierListTest extends DossierBase {

    @Test
    public void tabsListTheMembersItemsNewestFirst() throws Exception {
        MainActivity main = dossier();
        // Tab titles in order; the row helpers use these positions as 0 to 3.
        assertEquals(Arrays.asList("Notes", "Videos", "Images", "Distances"), StartTest.texts(main.findViewById(R.id.dossier_tabs)));

        List<List<String>> notes = rows(main, 0);
        // Exactly the two seeded notes, the newer one first.
        assertEquals(2, notes.size());
        assertTrue(notes.get(0).contains("Keep the left arm straight at the top of the backswing."));
        assertTrue(notes.get(1).contains("Putting drill: three balls from one metre, then two metres."));
        // The images and tables tabs fill separately from the notes, so they are awaited on their
        // own.
        waitFor(() -> rows(main, 2).size() == 1 && rows(main, 3).size() == 1);
        assertTrue(rows(main, 2).get(0).contains("Grip seen from the front"));
        // The empty videos tab has no rows; its parent shows the no-files text instead.
        assertNotNull(withText((View) list(main, 1).getParent(), main.getString(R.string.NoFilesAvailable)));
        // Texts 1 and 2 of the table row are its location and its pro.
        assertEquals(Arrays.asList("Driving range De Hooge Heide", "Mark de Wit (Hooge Heide)"), rows(main, 3).get(0).subList(1, 3));

        List<Dossier> cached = new ArrayList<>();
        // The cached notes come back through the callback, which may arrive later, hence the wait
        // below.
        DatabaseController.getInstance(App.get()).getAllDossiers("notes", new DbDossierListCallback() {
            @Override public void onDossierListLoaded(List<Dossier> l) { cached.addAll(l); }
            @Override public void onDbError() { }
        });
        waitFor(() -> cached.size() == 2);
        // The second cached note is stored as public (1).
        assertEquals(1, cached.get(1).getPublicItem());
    }

    /** The drawer opens the dossier only for a signed-in member with a linked iGolf account. */
    @Test
    public void dossierNeedsASignedInMemberWithIGolf() throws Exception {
        MainActivity signedOut = (MainActivity) startApp().get();
        pickFromDrawer(signedOut, R.id.drawer_my_golf_dossier);
        // A signed-out user gets the not-logged-in dialog, and the dossier fragment is never
        // added.
        assertEquals(signedOut.getString(R.string.not_logged_in), shownDialog().getTitleView().getText().toString());
        assertNull(signedOut.getSupportFragmentManager().findFragmentByTag("DossierFragment"));
        shownDialog().dismiss();

        MainActivity jan = signedIn("jan@example.nl", "golf1234");
        pickFromDrawer(jan, R.id.drawer_my_golf_dossier);
        // A signed-in user without the linked account gets the instructor dialog instead.
        assertEquals(jan.getString(R.string.iGolfinstructor_dialog_title), shownDialog().getTitleView().getText().toString());
        assertNull(jan.getSupportFragmentManager().findFragmentByTag("DossierFragment"));
    }

    /** Ten items a page; the next page is asked once, also when the list came from the cache first. */
    @Test
    public void scrollingToTheEndLoadsTheNextPage() throws Exception {
        // Twelve extra notes at 01:00 to 12:00 on the same day; with the two seeded notes, 14 in
        // all, which needs a second page.
        for (int i = 1; i <= 12; i++)
            TestServer.data().insert("dossier_items", J.obj("user_id", PIET, "lesson_book_id", 1, "description", "Drill " + i,
                    "lesson_type", "Short game", "public", 0, "archived", 0, "day", -30, "time", String.format("%02d:00", i)));
        MainActivity main = dossier();
        // Leaving and reopening the dossier makes the list come from the cache first, the case
        // where the next page must still be asked once.
        pickFromDrawer(main, R.id.drawer_home);
        pickFromDrawer(main, R.id.drawer_my_golf_dossier);
        waitFor(() -> rows(main, 0).size() > 0);
        RecyclerView list = list(main, 0);
        // Scrolls far down until all 14 items are in the adapter, meaning the second page arrived.
        waitFor(() -> { layout(root(main)); list.scrollBy(0, 100000); return list.getAdapter().getItemCount() >= 14; });
        // Twenty more scrolls past the end; a repeated page request would push the count above 14.
        for (int k = 0; k < 20; k++) { layout(root(main)); list.scrollBy(0, 100000); idle(); }
        assertEquals(14, list.getAdapter().getItemCount());
        list.scrollToPosition(13);
        layout(root(main));
        // The last row is Drill 1, the oldest of the added notes at 01:00, since the list is
        // newest first.
        assertTrue(StartTest.texts(list.findViewHolderForAdapterPosition(13).itemView).contains("Drill 1"));
    }
}
