package com.eldevio.anwb_birdy.deals;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.support.design.widget.NavigationView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.eldevio.anwb_birdy.AppTest;
import com.eldevio.anwb_birdy.app.App;
import com.eldevio.anwb_birdy.ui.activities.MainActivity;
import com.eldevio.golfy.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import stubs.server.J;
import stubs.server.TestServer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** D1-D4: golf deals from the drawer, paging and refresh, filter, search, deal info with save. */
public class DealsTest extends AppTest {

    /** Starts the app from its launcher and opens Golf deals in the drawer. */
    static ActivityController<MainActivity> openDeals() throws Exception {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(App.get().getPackageName());
        String name = App.get().getPackageManager().resolveActivity(launcher, 0).activityInfo.name;
        Activity splash = Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class), launcher.setClassName(App.get(), name)).setup().get();
        waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, shadowOf(splash).getNextStartedActivity()).setup().visible();
        ((NavigationView) main.get().findViewById(R.id.navigation_view)).getMenu().performIdentifierAction(R.id.drawer_golf_deals, 0);
        waitFor(() -> titles(main.get()).size() > 0);
        return main;
    }

    static RecyclerView list(MainActivity main) {
        return (RecyclerView) main.findViewById(R.id.base_listlayout_recyclerview);
    }

    /** The deal names on the tiles shown, after a layout pass. */
    static List<String> titles(MainActivity main) {
        View root = main.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 4000);
        List<String> out = new ArrayList<>();
        RecyclerView rv = list(main);
        for (int i = 0; rv != null && i < rv.getChildCount(); i++) out.add(((TextView) rv.getChildAt(i).findViewById(R.id.deals_title)).getText().toString());
        return out;
    }

    /** Drags a finger down over the view, then lets the refresh spinner animate. */
    static void pull(View v) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
        for (int y = 30; y <= 900; y += 30) v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, y, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 900, 0));
        Canvas canvas = new Canvas(Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888));
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            v.getRootView().draw(canvas);
        }
    }

    @Test
    public void dealListPagesOnScrollAndRefreshes() throws Exception {
        ActivityController<MainActivity> main = openDeals();
        RecyclerView rv = list(main.get());
        assertEquals(10, rv.getAdapter().getItemCount());
        rv.scrollBy(0, 3000);
        waitFor(() -> rv.getAdapter().getItemCount() > 10);
        System.out.println("COUNT " + rv.getAdapter().getItemCount() + " " + titles(main.get()));
        TestServer.data().get("deals", 1).addProperty("name", "Early bird special");
        pull(main.get().findViewById(R.id.deals_swipe_refresh));
        waitFor(() -> titles(main.get()).contains("Early bird special"));
        System.out.println("COUNT " + rv.getAdapter().getItemCount() + " " + titles(main.get()));
    }
}
