package com.eldevio.anwb_birdy;

import android.os.Looper;

import com.eldevio.anwb_birdy.api.ApiManager;
import com.eldevio.anwb_birdy.api.helpers.AppStateHelper;
import com.eldevio.anwb_birdy.db.DatabaseController;
import com.eldevio.anwb_birdy.db.DbOpenHelper;
import com.eldevio.anwb_birdy.helpers.PreferencesHelper;
import com.eldevio.anwb_birdy.ui.fragments.search.club.ClubSearchController;
import com.eldevio.anwb_birdy.ui.fragments.search.deal.DealSearchController;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.Callable;

import stubs.server.TestServer;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Base of the tests: Robolectric with the replacement server, its data fresh for each test. */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public abstract class AppTest {

    @Before
    public void startServer() {
        TestServer.reset();
    }

    /** A fresh process for each test: the app's singletons would keep the previous test's context and session. */
    @Before
    public void forgetSingletons() {
        for (Class<?> c : new Class<?>[]{ApiManager.class, DatabaseController.class, PreferencesHelper.class, AppStateHelper.class,
                ClubSearchController.class, DealSearchController.class}) {
            ReflectionHelpers.setStaticField(c, "instance", null);
        }
        ReflectionHelpers.setStaticField(DbOpenHelper.class, "sInstance", null);
    }

    /** Idles the main looper until the condition holds (requests answer on a background thread). */
    public static void waitFor(Callable<Boolean> condition) {
        try {
            for (int i = 0; i < 1000; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                if (Boolean.TRUE.equals(condition.call())) return;
                Thread.sleep(10);
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        fail("condition not met in time");
    }
}
