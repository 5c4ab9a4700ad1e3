package com.eldevio.anwb_birdy;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.support.design.widget.NavigationView;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import com.eldevio.anwb_birdy.api.ApiManager;
import com.eldevio.anwb_birdy.api.body.LoginBody;
import com.eldevio.anwb_birdy.api.callbacks.ApiSettingsCallback;
import com.eldevio.anwb_birdy.api.callbacks.AuthenticationCallback;
import com.eldevio.anwb_birdy.api.callbacks.ProfileCallback;
import com.eldevio.anwb_birdy.api.exceptions.ApiError;
import com.eldevio.anwb_birdy.api.helpers.AppStateHelper;
import com.eldevio.anwb_birdy.api.models.apisettings.ApiSettings;
import com.eldevio.anwb_birdy.api.models.user.ProfileResponse;
import com.eldevio.anwb_birdy.app.App;
import com.eldevio.anwb_birdy.db.DatabaseController;
import com.eldevio.anwb_birdy.db.DbOpenHelper;
import com.eldevio.anwb_birdy.helpers.PreferencesHelper;
import com.eldevio.anwb_birdy.ui.fragments.search.club.ClubSearchController;
import com.eldevio.anwb_birdy.ui.fragments.search.deal.DealSearchController;
import com.eldevio.golfy.R;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import stubs.server.TestServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Base of the tests: Robolectric with the replacement server, its data fresh for each test; the steps tests share. */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public abstract class AppTest {

    @Before
    public void startServer() {
        TestServer.reset();
    }

    /** On a device an exception that reaches the main thread's handler ends the app: here it fails the test. */
    @Before
    public void crashOnUncaughtExceptions() {
        Thread.currentThread().setUncaughtExceptionHandler((thread, e) -> {
            throw new AssertionError("the app crashed", e);
        });
    }

    /** A fresh process for each test (and a fresh database): the app's singletons would keep the previous test's context and session. */
    @Before
    public void forgetSingletons() {
        for (Class<?> c : new Class<?>[]{ApiManager.class, DatabaseController.class, PreferencesHelper.class, AppStateHelper.class,
                ClubSearchController.class, DealSearchController.class}) {
            ReflectionHelpers.setStaticField(c, "instance", null);
        }
        ReflectionHelpers.setStaticField(DbOpenHelper.class, "sInstance", null);
        // a write the previous test left running may still land in the database file
        App.get().deleteDatabase("_anwb.db");
    }

    /** Idles the main looper until the condition holds (requests answer on a background thread). */
    public static void waitFor(Callable<Boolean> condition) {
        try {
            // up to 30 s: a loaded machine answers slowly
            for (long end = System.currentTimeMillis() + 30000; System.currentTimeMillis() < end; ) {
                shadowOf(Looper.getMainLooper()).idle();
                if (Boolean.TRUE.equals(condition.call())) return;
                Thread.sleep(10);
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        fail("condition not met in time");
    }

    /** Idles until the app's requests have answered: the server has taken no new one for a while and answers none. */
    public static void settle() {
        try {
            long seen = -1;
            for (int calm = 0, turns = 0; calm < 5 && turns < 250; turns++) {
                shadowOf(Looper.getMainLooper()).idle();
                long now = TestServer.requests();
                calm = now >= 0 && now == seen ? calm + 1 : 0;
                seen = now;
                Thread.sleep(20);
            }
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    /** A reply that lands after the test would write into the next test's fresh database. */
    @After
    public void letRequestsAnswer() {
        settle();
    }

    /** Starts the app as Android does: the MAIN/LAUNCHER activity of the manifest, then the screen it opens. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> ActivityController<T> startApp() throws Exception {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(App.get().getPackageName());
        ResolveInfo info = App.get().getPackageManager().resolveActivity(launcher, 0);
        assertNotNull("no launcher activity in the manifest", info);
        launcher.setClassName(info.activityInfo.packageName, info.activityInfo.name);
        Activity splash = show(Class.forName(info.activityInfo.name).asSubclass(Activity.class), launcher);
        waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);
        Intent next = shadowOf(splash).getNextStartedActivity();
        return Robolectric.buildActivity((Class<T>) Class.forName(next.getComponent().getClassName()), next).setup().visible();
    }

    /** Loads the settings (the server's addresses) as the launcher does. */
    public static void loadSettings() {
        final Object[] result = {null};
        ApiManager.getInstance().getApiSettings(new ApiSettingsCallback() {
            @Override public void onApiSettingsListed(ApiSettings settings) { result[0] = settings; }
            @Override public void onApiError(ApiError apiError) { result[0] = apiError.getMessage(); }
        });
        waitFor(() -> result[0] != null);
        assertTrue("settings failed: " + result[0], result[0] instanceof ApiSettings);
    }

    /** Signs in through the api as LoginActivity does: settings, tokens, then the profile (which stores the membership). */
    public static void signInAs(String email, String password) {
        loadSettings();
        final Object[] result = {null};
        ApiManager.getInstance().authenticate(new LoginBody(email, password), new AuthenticationCallback() {
            @Override public void onAuthenticated() {
                ApiManager.getInstance().getProfile(new ProfileCallback() {
                    @Override public void onProfileListed(ProfileResponse profile) { result[0] = profile; }
                    @Override public void onApiError(ApiError apiError) { result[0] = apiError.getMessage(); }
                });
            }
            @Override public void onApiError(ApiError apiError) { result[0] = apiError.getMessage(); }
        });
        waitFor(() -> result[0] != null);
        assertTrue("sign-in failed: " + result[0], result[0] instanceof ProfileResponse);
    }

    /** Picks an item of the drawer's menu, as a tap on it does. */
    public static void pickFromDrawer(Activity main, int itemId) {
        ((NavigationView) main.findViewById(R.id.navigation_view)).getMenu().performIdentifierAction(itemId, 0);
        waitFor(() -> true);
    }

    /** Builds a screen with this intent and shows it. */
    public static <T extends Activity> T show(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().visible().get();
    }

    /** The intent the activity started last, once it has, checked to be for a screen of this type. */
    public static Intent nextIntent(Activity from, Class<? extends Activity> type) {
        waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** Builds the screen the activity started last, with the intent it was started with. */
    public static <T extends Activity> T nextScreen(Activity from, Class<T> type) {
        return show(type, nextIntent(from, type));
    }

    /** The MaterialDialog on top, once it shows. */
    public static MaterialDialog shownDialog() {
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof MaterialDialog && ShadowDialog.getLatestDialog().isShowing());
        return (MaterialDialog) ShadowDialog.getLatestDialog();
    }

    /** Presses a button of the dialog on top. */
    public static void pressDialog(DialogAction action) {
        shownDialog().getActionButton(action).performClick();
        waitFor(() -> true);
    }

    public static View root(Activity activity) {
        return activity.getWindow().getDecorView();
    }

    /** Lays the view out at this size, as a frame would (Robolectric draws no frames); the view. */
    public static View layout(View root, int width, int height) {
        root.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, width, height);
        return root;
    }

    /** Lays the view out at a phone's size. */
    public static View layout(View root) {
        return layout(root, 1080, 1920);
    }

    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    public static String text(Activity activity, int id) {
        return text(root(activity), id);
    }

    /** The first shown text view with exactly this text, or null. */
    public static TextView withText(View root, String text) {
        if (root.getVisibility() != View.VISIBLE) return null;
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) return (TextView) root;
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            TextView found = withText(((ViewGroup) root).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    /** Taps the view with this text once it shows. */
    public static void tapText(View root, String text) {
        try {
            waitFor(() -> withText(root, text) != null);
        } catch (AssertionError e) {
            throw new AssertionError("no \"" + text + "\" among " + StartTest.texts(root));
        }
        tap(withText(root, text));
    }

    /** Taps the view, its nearest clickable parent or its row in a list. */
    public static void tap(View v) {
        while (!v.isClickable() && !(v.getParent() instanceof AdapterView) && v.getParent() instanceof View) v = (View) v.getParent();
        if (v.isClickable() || !(v.getParent() instanceof AdapterView)) {
            v.performClick();
        } else {
            AdapterView<?> list = (AdapterView<?>) v.getParent();
            int position = list.getPositionForView(v);
            list.performItemClick(v, position, list.getItemIdAtPosition(position));
        }
        waitFor(() -> true);
    }

    /**
     * Drags the list down with a finger and lets go; the spinner then runs. Robolectric draws no
     * frames, so its animation never ends: the listener it would call at the end is called here.
     */
    public static void pull(SwipeRefreshLayout list) throws Exception {
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 500, 100, 0));
        for (int y = 120; y <= 900; y += 60) list.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 500, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_UP, 500, 900, 0));
        assertTrue(list.isRefreshing());
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(list)).onRefresh();
    }

    /** Lets the app use the device's location; a GPS fix at this place, now. */
    public static Location gpsFix(double latitude, double longitude) {
        shadowOf(App.get()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(latitude);
        fix.setLongitude(longitude);
        fix.setTime(System.currentTimeMillis());
        return fix;
    }
}
