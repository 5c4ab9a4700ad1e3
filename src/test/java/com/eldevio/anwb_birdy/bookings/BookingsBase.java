package com.eldevio.anwb_birdy.bookings;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.design.widget.NavigationView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.eldevio.anwb_birdy.AppTest;
import com.eldevio.anwb_birdy.StartTest;
import com.eldevio.anwb_birdy.api.ApiManager;
import com.eldevio.anwb_birdy.api.body.LoginBody;
import com.eldevio.anwb_birdy.api.callbacks.ApiSettingsCallback;
import com.eldevio.anwb_birdy.api.callbacks.AuthenticationCallback;
import com.eldevio.anwb_birdy.api.callbacks.ProfileCallback;
import com.eldevio.anwb_birdy.api.exceptions.ApiError;
import com.eldevio.anwb_birdy.api.models.apisettings.ApiSettings;
import com.eldevio.anwb_birdy.api.models.user.ProfileResponse;
import com.eldevio.anwb_birdy.app.App;
import com.eldevio.anwb_birdy.api.helpers.AppStateHelper;
import com.eldevio.anwb_birdy.db.DatabaseController;
import com.eldevio.anwb_birdy.db.DbOpenHelper;
import com.eldevio.anwb_birdy.helpers.PreferencesHelper;
import com.eldevio.anwb_birdy.ui.activities.MainActivity;
import com.eldevio.golfy.R;

import org.joda.time.DateTimeZone;
import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Steps the bookings and lessons tests share. The member and the back end are in the Netherlands
 * (the lesson form shows and sends Amsterdam time), so the tests run in that zone.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class BookingsBase extends AppTest {
    static final int JAN = 1, PIET = 3;
    private TimeZone zone;
    private DateTimeZone jodaZone;

    /** The app's singletons keep the previous test's context and session: start each test without them. */
    @Before
    public void dutchTimeNoSession() {
        for (Class<?> c : new Class<?>[]{PreferencesHelper.class, AppStateHelper.class, DatabaseController.class})
            ReflectionHelpers.setStaticField(c, "instance", null);
        ReflectionHelpers.setStaticField(DbOpenHelper.class, "sInstance", null);
        zone = TimeZone.getDefault();
        jodaZone = DateTimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("Europe/Amsterdam"));
        DateTimeZone.setDefault(DateTimeZone.forID("Europe/Amsterdam"));
    }

    @After
    public void ownTime() {
        TimeZone.setDefault(zone);
        DateTimeZone.setDefault(jodaZone);
    }

    /** Signs in through the api as the login screen does, then starts the app from its launcher. */
    static MainActivity signedIn(String email, String password) throws Exception {
        final Object[] result = {null};
        ApiManager.getInstance().getApiSettings(new ApiSettingsCallback() {
            @Override public void onApiSettingsListed(ApiSettings s) {
                ApiManager.getInstance().authenticate(new LoginBody(email, password), new AuthenticationCallback() {
                    @Override public void onAuthenticated() {
                        ApiManager.getInstance().getProfile(new ProfileCallback() {
                            @Override public void onProfileListed(ProfileResponse p) { result[0] = p; }
                            @Override public void onApiError(ApiError e) { result[0] = e; }
                        });
                    }
                    @Override public void onApiError(ApiError e) { result[0] = e; }
                });
            }
            @Override public void onApiError(ApiError e) { result[0] = e; }
        });
        waitFor(() -> result[0] != null);
        if (result[0] instanceof ApiError) fail("sign-in: " + ((ApiError) result[0]).getMessage());
        MainActivity main = (MainActivity) StartTest.launch();
        waitFor(() -> DatabaseController.getInstance(App.get()).getCurrentMembership() != null);
        return main;
    }

    static MainActivity piet() throws Exception {
        return signedIn("piet@example.nl", "eagle2020");
    }

    /** The row (card) of a list that holds this view. */
    static View rowOf(View v) {
        while (!(v.getParent() instanceof android.support.v7.widget.RecyclerView)) v = (View) v.getParent();
        return v;
    }

    /** Scrolls the list under v row by row until this text shows, and returns the view showing it. */
    static TextView scrollTo(Activity a, View v, String text) {
        android.support.v7.widget.RecyclerView list = (android.support.v7.widget.RecyclerView) v;
        for (int p = 0; p < list.getAdapter().getItemCount() && find(layout(a), text) == null; p++) {
            list.scrollToPosition(p);
            idle();
        }
        return shown(a, text);
    }

    /** Picks an item of the drawer menu. */
    static void drawer(Activity main, int itemId) {
        ((NavigationView) main.findViewById(R.id.navigation_view)).getMenu().performIdentifierAction(itemId, 0);
        idle();
    }

    /** Opens "Book lessons" from the drawer and waits for the member's pros in the toolbar. */
    static void lessons(MainActivity main) {
        drawer(main, R.id.drawer_book_golf_lessons);
        waitFor(() -> main.findViewById(R.id.toolbar_spinner) != null && main.findViewById(R.id.toolbar_spinner).getVisibility() == View.VISIBLE
                && ShadowDialog.getLatestDialog() != null && !ShadowDialog.getLatestDialog().isShowing());
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lays the window out at phone size, as a frame does. */
    static View layout(Activity a) {
        View root = a.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        return root;
    }

    /** Waits until the window shows this text, then returns the view showing it. */
    static TextView shown(Activity a, String text) {
        try {
            waitFor(() -> find(layout(a), text) != null);
        } catch (AssertionError e) {
            throw new AssertionError("no \"" + text + "\" in " + texts(a.getWindow().getDecorView()));
        }
        return find(a.getWindow().getDecorView(), text);
    }

    static List<String> texts(View v) {
        return StartTest.texts(v);
    }

    /** The visible view with this text under v (the first one), or null. */
    static TextView find(View v, String text) {
        if (v.getVisibility() != View.VISIBLE) return null;
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return (TextView) v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            TextView t = find(((ViewGroup) v).getChildAt(i), text);
            if (t != null) return t;
        }
        return null;
    }

    /** Today plus offset days. */
    static Calendar day(int offset) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, offset);
        return c;
    }

    /** The cell of a day in the month calendar. */
    static TextView dayCell(View v, Calendar day) {
        String month = new SimpleDateFormat("MMMM yyyy", Locale.getDefault()).format(day.getTime());
        if (v.getClass().getSimpleName().equals("SimpleMonthView") && month.equals(((TextView) ((ViewGroup) v).getChildAt(0)).getText().toString()))
            return find(v, String.valueOf(day.get(Calendar.DAY_OF_MONTH)));
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            TextView cell = dayCell(((ViewGroup) v).getChildAt(i), day);
            if (cell != null) return cell;
        }
        return null;
    }

    /** The colour of the dot under a day cell (0 = none). */
    static int dotColor(TextView cell) {
        Bitmap bitmap = Bitmap.createBitmap(cell.getWidth(), cell.getHeight(), Bitmap.Config.ARGB_8888);
        cell.draw(new Canvas(bitmap));
        return bitmap.getPixel(cell.getWidth() / 2, cell.getHeight() - Math.round(5 * cell.getResources().getDisplayMetrics().density));
    }

    /** Answers the dialog on screen that shows this content. */
    static void answer(String content, DialogAction action) {
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof MaterialDialog && ShadowDialog.getLatestDialog().isShowing()
                && content.equals(String.valueOf(((MaterialDialog) ShadowDialog.getLatestDialog()).getContentView().getText())));
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(action).performClick();
        idle();
    }

    /** Builds the screen the app started last, with the intent it was started with. */
    static <T extends Activity> T next(Activity from, Class<T> type) {
        waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().visible().get();
    }
}
