package com.eldevio.anwb_birdy.home;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.view.menu.MenuView;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import com.afollestad.materialdialogs.MaterialDialog;
import com.eldevio.anwb_birdy.AppTest;
import com.eldevio.anwb_birdy.api.models.filter.FilterTypeEnum;
import com.eldevio.anwb_birdy.ui.activities.ClubSelectActivity;
import com.eldevio.anwb_birdy.ui.activities.FilterActivity;
import com.eldevio.golfy.R;

import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Base of the home tests: a screen tall enough for the whole drawer, and the steps they share. */
@Config(qualifiers = "w400dp-h900dp")
abstract class MainScreen extends AppTest {

    /** Opens the drawer with the menu button of the shown screen's toolbar. */
    static void openDrawer(Activity main) {
        ViewGroup bar = (ViewGroup) main.findViewById(R.id.main_content).findViewById(R.id.toolbar);
        for (int i = 0; i < bar.getChildCount(); i++) if (bar.getChildAt(i) instanceof ImageButton) bar.getChildAt(i).performClick();
        frames(main);
        assertTrue("drawer did not open", drawerOpen(main));
    }

    /** Opens the drawer, taps a row, and checks that the drawer closes. */
    static void tapDrawer(Activity main, int itemId) {
        openDrawer(main);
        View row = row(main, itemId);
        assertNotNull("no drawer row " + main.getResources().getResourceEntryName(itemId), row);
        row.performClick();
        frames(main);
        assertFalse("drawer did not close", drawerOpen(main));
    }

    /** The drawer row of a menu item, null when it is not shown. */
    static View row(Activity main, int itemId) {
        return find(main.findViewById(R.id.navigation_view), itemId);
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

    static boolean drawerOpen(Activity main) {
        return ((DrawerLayout) main.findViewById(R.id.drawer_layout)).isDrawerOpen(GravityCompat.START);
    }

    /** Lets the drawer's slide run to its end, as the frames of a real screen do. */
    static void frames(Activity main) {
        View drawer = main.findViewById(R.id.drawer_layout);
        waitFor(() -> true);
        for (int i = 0; i < 40; i++) {
            ShadowSystemClock.advanceBy(Duration.ofMillis(20));
            drawer.computeScroll();
        }
        waitFor(() -> true);
    }

    /** The tag of the screen in main_content (the class name when it has none). */
    static String shown(Activity main) {
        Fragment f = ((AppCompatActivity) main).getSupportFragmentManager().findFragmentById(R.id.main_content);
        return f == null ? null : f.getTag() != null ? f.getTag() : f.getClass().getSimpleName();
    }

    /** The highlighted drawer row. */
    static int checked(Activity main) {
        Menu menu = ((android.support.design.widget.NavigationView) main.findViewById(R.id.navigation_view)).getMenu();
        for (int i = 0; i < menu.size(); i++) if (menu.getItem(i).isChecked()) return menu.getItem(i).getItemId();
        return 0;
    }

    /** The title of the dialog on screen, or null. */
    static String dialogTitle() {
        Dialog d = ShadowDialog.getLatestDialog();
        return d != null && d.isShowing() ? ((MaterialDialog) d).getTitleView().getText().toString() : null;
    }

    /** The tee-time filter was opened for clubs: applying it leads to the club list. */
    static void applyClubFilter(Activity main) {
        ShadowActivity.IntentForResult filter = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(FilterActivity.class.getName(), filter.intent.getComponent().getClassName());
        assertEquals(FilterTypeEnum.CLUBS, filter.intent.getSerializableExtra("FILTER_TYPE"));
        assertEquals(111, filter.requestCode & 0xffff);
        shadowOf(main).receiveResult(filter.intent, Activity.RESULT_OK, new Intent());
        assertTrue(nextIntent(main, ClubSelectActivity.class).getBooleanExtra("EXTRA_FILTER", false));
    }

    static void back(Activity main) {
        main.onBackPressed();
        waitFor(() -> true);
    }
}
