package com.eldevio.anwb_birdy.bookings;

import android.app.Activity;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.widget.EditText;
import android.widget.TextView;

import com.eldevio.anwb_birdy.ui.activities.GolfProsListActivity;
import com.eldevio.anwb_birdy.ui.activities.MainActivity;
import com.eldevio.anwb_birdy.ui.activities.ToggleSubscriptionActivity;
import com.eldevio.golfy.R;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubs.server.TestServer;

import static org.junit.Assert.assertEquals;

/** The golf pros (the member's own from the drawer, all of them from its add button), search by name, a pro's profile. */
public class GolfProsTest extends BookingsBase {

    /** Opens the member's pros from the drawer. */
    static MainActivity membersPros(MainActivity main) {
        pickFromDrawer(main, R.id.drawer_golf_pros);
        return main;
    }

    /** Opens the list of all pros from the add button of the member's pros. */
    static GolfProsListActivity allPros(MainActivity main) {
        main.findViewById(R.id.fab).performClick();
        return nextScreen(main, GolfProsListActivity.class);
    }

    /** The names the list shows, once it shows this many. */
    static List<String> shownPros(Activity a, int count) {
        RecyclerView list = a.findViewById(R.id.student_list);
        waitFor(() -> layout(a) != null && list.getAdapter() != null && list.getAdapter().getItemCount() == count);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) out.add(((TextView) list.getChildAt(i).findViewById(R.id.name)).getText().toString());
        return out;
    }

    /** Opens the search of the toolbar and types a name. */
    static void search(GolfProsListActivity a, String name) {
        waitFor(() -> true);
        ((Toolbar) a.findViewById(R.id.toolbar)).getMenu().findItem(R.id.action_search).expandActionView();
        ((EditText) a.findViewById(R.id.search_src_text)).setText(name);
        waitFor(() -> true);
    }

    /** Taps a pro and opens the profile the list starts. */
    static ToggleSubscriptionActivity profile(Activity a, String label) {
        rowOf(withText(a.findViewById(R.id.student_list), label)).performClick();
        return nextScreen(a, ToggleSubscriptionActivity.class);
    }

    static boolean fabShows(ToggleSubscriptionActivity p, int icon) {
        FloatingActionButton fab = p.findViewById(R.id.fab);
        return fab.getDrawable().getConstantState().equals(p.getResources().getDrawable(icon).getConstantState());
    }

    @Test
    public void allProsAreSearchedByNameAndAProfileShowsTheContact() throws Exception {
        GolfProsListActivity all = allPros(membersPros(signedIn("jan@example.nl", "golf1234")));
        assertEquals("Choose a golf pro", ((TextView) all.findViewById(R.id.toolbar_title)).getText().toString());
        assertEquals(Arrays.asList("Mark de Wit (Hooge Heide)", "Sanne Jansen (Groesbeek)"), shownPros(all, 2));
        search(all, "JANSEN");
        assertEquals(Arrays.asList("Sanne Jansen (Groesbeek)"), shownPros(all, 1));

        ToggleSubscriptionActivity sanne = profile(all, "Sanne Jansen (Groesbeek)");
        assertEquals("Sanne Jansen (Groesbeek)", ((CollapsingToolbarLayout) sanne.findViewById(R.id.collapsing_toolbar)).getTitle().toString());
        shown(sanne, "sanne@pro.example");
        shown(sanne, "+31 24 555 0202");
        waitFor(() -> fabShows(sanne, R.drawable.ic_plus_white_24dp));    // not one of jan's pros
    }

    @Test
    public void theMembersProsAddOneFromAllProsAndOneProAlone() throws Exception {
        MainActivity host = membersPros(piet());
        assertEquals("Golf pros", ((TextView) host.findViewById(R.id.toolbar_title)).getText().toString());
        assertEquals(Arrays.asList("Mark de Wit (Hooge Heide)", "Sanne Jansen (Groesbeek)"), shownPros(host, 2));
        waitFor(() -> fabShows(profile(host, "Mark de Wit (Hooge Heide)"), R.drawable.ic_minus_white_24dp));    // one of piet's pros

        TestServer.data().list("pros").remove(1);
        assertEquals(Arrays.asList("Mark de Wit (Hooge Heide)"), shownPros(allPros(host), 1));
    }
}
