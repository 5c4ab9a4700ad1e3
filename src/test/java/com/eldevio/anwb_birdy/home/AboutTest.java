/*
 * Checks the about screen against the test server's about pages and the walkthrough reached from
 * it. The first test adds a page on the server, then compares the rows with the server's page
 * names. It opens each page's row in the web view and reads the page's HTML straight from the
 * server. The walkthrough tests check its seven pages, its closing, and that it comes back after
 * the screen is recreated. openAbout and openWalkthrough assume the drawer's about item was
 * already tapped.
 */
package com.eldevio.anwb_birdy.home;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.eldevio.anwb_birdy.StartTest;
import com.eldevio.anwb_birdy.app.App;
import com.eldevio.anwb_birdy.ui.activities.MainActivity;
import com.eldevio.anwb_birdy.ui.activities.WebViewActivity;
import com.eldevio.anwb_birdy.ui.fragments.WalkthroughtPageFragment;
import com.eldevio.golfy.R;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

import stubs.server.J;
import stubs.server.TestServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The about pages from the about host, each in the web view, and the walkthrough. */
public class AboutTest extends MainScreen {

    @Test
    public void aboutListsTheServersPagesAndOpensEachInTheWebView() throws Exception {
        // The page's body is a JSON array of paragraphs, added to about_pages before launch so the
        // app loads it along with the pages already there.
        JsonArray text = new JsonArray();
        text.add("Ask us anything.");
        TestServer.data().list("about_pages").add(J.obj("slug", "faq", "name", "Questions", "paragraphs", text));
        Activity main = StartTest.launch();
        tapDrawer(main, R.id.drawer_about);
        ViewGroup rows = openAbout(main);
        List<String> names = new ArrayList<>();
        // The expected rows are the server's pages in list order with the walkthrough row last, so
        // a page added anywhere in the list is checked too.
        for (JsonObject p : J.objs(TestServer.data().list("about_pages"))) names.add(J.s(p, "name"));
        names.add(main.getString(R.string.walkthrough));
        assertEquals(names, StartTest.texts(rows));

        String url = null;
        // The loop stops before the last name because that row is the walkthrough, which opens a
        // fragment and not the web view.
        for (int i = 0; i < names.size() - 1; i++) {
            rows.getChildAt(i).performClick();
            Intent page = nextIntent(main, WebViewActivity.class);
            // The URL is kept outside the loop so the last assertion can check the page opened in
            // the final pass.
            url = page.getStringExtra("EXTRA_URL");
            // The web screen is started with the very intent the row sent, so the URL it loads
            // must be the extra just read.
            Activity web = show(WebViewActivity.class, page);
            assertEquals(url, shadowOf((WebView) web.findViewById(R.id.web_view)).getLastLoadedUrl());
            // The "\\A" delimiter makes the Scanner return the whole stream as one token, so html
            // holds the full page.
            try (InputStream in = new URL(url).openStream()) {
                String html = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
                // The heading must equal the row's own name, which ties each row to its page; the
                // HTML is the failure message.
                assertTrue(html, html.contains("<h1>" + names.get(i) + "</h1>"));
            }
        }
        // The faq page was appended last, so the final pass opened it, and its URL is the about
        // host plus "/pages/faq".
        assertEquals(TestServer.aboutUrl() + "/pages/faq", url);
    }

    @Test
    public void walkthroughShowsSevenPagesWithIndicatorAndCloses() throws Exception {
        Activity main = StartTest.launch();
        tapDrawer(main, R.id.drawer_about);
        openWalkthrough(main);
        ViewPager pager = (ViewPager) main.findViewById(R.id.tour_pager);
        // Seven pages means indices 0 to 6, so item 6 is the last.
        assertEquals(7, pager.getAdapter().getCount());
        assertEquals(View.VISIBLE, main.findViewById(R.id.tour_indicator).getVisibility());
        assertTrue(StartTest.texts(pager).contains(main.getString(R.string.walkthrough_filter)));
        // Jumping straight to page 6 without the smooth scroll leaves the pager holding only pages
        // near 6, so the first page's filter text is gone.
        pager.setCurrentItem(6, false);
        waitFor(() -> true);
        List<String> last = StartTest.texts(pager);
        assertTrue(last.contains(main.getString(R.string.walkthrough_profile)));
        assertFalse(last.contains(main.getString(R.string.walkthrough_filter)));

        tap(main.findViewById(R.id.walkthrough_close));
        // Closing leaves the about screen in place with its drawer item still highlighted.
        assertEquals("AboutFragment", shown(main));
        assertEquals(R.id.drawer_about, checked(main));
    }

    @Test
    public void walkthroughComesBackAfterTheScreenIsRecreated() throws Exception {
        // The screen is built through a controller because recreate needs the controller, not just
        // the activity.
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class, new Intent(App.get(), MainActivity.class)).setup().visible();
        tapDrawer(screen.get(), R.id.drawer_about);
        openWalkthrough(screen.get());
        screen.recreate();
        waitFor(() -> true);
        // After recreate the controller holds a new activity, so it is fetched again rather than
        // reusing the old reference.
        MainActivity main = screen.get();
        assertEquals("WalkthroughFragment", shown(main));
        ViewPager pager = (ViewPager) main.findViewById(R.id.tour_pager);
        assertEquals(7, pager.getAdapter().getCount());
        assertTrue(StartTest.texts(pager).contains(main.getString(R.string.walkthrough_filter)));
        // the pages belong to the walkthrough, not to the main screen's own fragments
        for (Fragment f : main.getSupportFragmentManager().getFragments())
            assertFalse(f instanceof WalkthroughtPageFragment);
    }

    /** Waits for the rows of the about screen: one per page, then the walkthrough. */
    private static ViewGroup openAbout(Activity main) {
        // Checking the shown screen first makes a wrong screen fail here, not later on a missing
        // view.
        assertEquals("AboutFragment", shown(main));
        ViewGroup rows = (ViewGroup) main.findViewById(R.id.pages_holder);
        // The rows appear only after the pages load, so the helper waits for at least one.
        waitFor(() -> rows.getChildCount() > 0);
        return rows;
    }

    private static void openWalkthrough(Activity main) {
        ViewGroup rows = openAbout(main);
        // The walkthrough row is always the last child, after all the server pages.
        tap(rows.getChildAt(rows.getChildCount() - 1));
        assertEquals("WalkthroughFragment", shown(main));
    }
}
