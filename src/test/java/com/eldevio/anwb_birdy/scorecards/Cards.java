package com.eldevio.anwb_birdy.scorecards;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.Spinner;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.eldevio.anwb_birdy.AppTest;
import com.eldevio.anwb_birdy.api.ApiManager;
import com.eldevio.anwb_birdy.api.body.LoginBody;
import com.eldevio.anwb_birdy.api.callbacks.ApiSettingsCallback;
import com.eldevio.anwb_birdy.api.callbacks.AuthenticationCallback;
import com.eldevio.anwb_birdy.api.callbacks.ProfileCallback;
import com.eldevio.anwb_birdy.api.exceptions.ApiError;
import com.eldevio.anwb_birdy.api.models.ScoreHole;
import com.eldevio.anwb_birdy.api.models.apisettings.ApiSettings;
import com.eldevio.anwb_birdy.api.models.user.ProfileResponse;
import com.eldevio.anwb_birdy.app.App;
import com.eldevio.anwb_birdy.helpers.PreferencesHelper;
import com.eldevio.anwb_birdy.ui.activities.ChangeScoreActivity;
import com.eldevio.anwb_birdy.ui.activities.ClubSelectActivity;
import com.eldevio.anwb_birdy.ui.activities.CreateScoreCardActivity;
import com.eldevio.anwb_birdy.ui.activities.MainActivity;
import com.eldevio.golfy.R;
import com.google.gson.JsonObject;

import org.joda.time.LocalDate;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowView;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import stubs.server.J;
import stubs.server.TestServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Steps the score card tests share: signing in, the list, taps, dialogs, a new card and its holes. */
final class Cards {
    private Cards() {}

    /** Loads the settings, signs in and loads the profile (which stores the membership) as LoginActivity does. */
    static void signIn(String email, String password) {
        Object[] result = {null};
        ApiManager.getInstance().getApiSettings(new ApiSettingsCallback() {
            @Override public void onApiSettingsListed(ApiSettings s) {
                ApiManager.getInstance().authenticate(new LoginBody(email, password), new AuthenticationCallback() {
                    @Override public void onAuthenticated() {
                        ApiManager.getInstance().getProfile(new ProfileCallback() {
                            @Override public void onProfileListed(ProfileResponse p) { result[0] = p; }
                            @Override public void onApiError(ApiError e) { result[0] = e.getMessage(); }
                        });
                    }
                    @Override public void onApiError(ApiError e) { result[0] = e.getMessage(); }
                });
            }
            @Override public void onApiError(ApiError e) { result[0] = e.getMessage(); }
        });
        AppTest.waitFor(() -> result[0] != null);
        assertTrue("sign-in failed: " + result[0], result[0] instanceof ProfileResponse);
    }

    /** Starts the app from its launcher and opens Score cards in the drawer, until the first page shows. */
    static ActivityController<MainActivity> openList() throws Exception {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(App.get().getPackageName());
        String name = App.get().getPackageManager().resolveActivity(launcher, 0).activityInfo.name;
        Activity splash = Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class), launcher.setClassName(App.get(), name)).setup().get();
        AppTest.waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, shadowOf(splash).getNextStartedActivity()).setup().visible();
        ((NavigationView) main.get().findViewById(R.id.navigation_view)).getMenu().performIdentifierAction(R.id.drawer_scorecards, 0);
        AppTest.waitFor(() -> list(main.get()) != null && list(main.get()).getAdapter() != null);
        return main;
    }

    static RecyclerView list(Activity main) {
        return (RecyclerView) main.findViewById(R.id.score_card_list);
    }

    /** The text of the view with this id in each row of the list, all rows laid out. */
    static List<String> column(Activity main, int id) {
        View root = main.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 4000);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list(main).getChildCount(); i++) out.add(((TextView) list(main).getChildAt(i).findViewById(id)).getText().toString());
        return out;
    }

    /** Drags a finger down the refresh layout, then draws its spinner (a real view animation) until the animation ends. */
    static void pull(ViewGroup v) {
        ShadowView.setUseRealViewAnimations(true);
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
        for (int y = 30; y <= 900; y += 30) v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, y, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 900, 0));
        Canvas canvas = new Canvas(Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888));
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            for (int c = 0; c < v.getChildCount(); c++) ReflectionHelpers.callInstanceMethod(ViewGroup.class, v, "drawChild", ClassParameter.from(Canvas.class, canvas),
                    ClassParameter.from(View.class, v.getChildAt(c)), ClassParameter.from(long.class, SystemClock.uptimeMillis()));
        }
        ShadowView.setUseRealViewAnimations(false);
    }

    /** The first shown view with exactly this text, or null. */
    static TextView find(View root, String text) {
        if (root.getVisibility() != View.VISIBLE) return null;
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) return (TextView) root;
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            TextView found = find(((ViewGroup) root).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    /** Taps the view with this text, its nearest clickable parent or its row in a list view, once it is shown. */
    static void tap(View root, String text) {
        AppTest.waitFor(() -> find(root, text) != null);
        View v = find(root, text);
        while (!v.isClickable() && !(v.getParent() instanceof AdapterView)) v = (View) v.getParent();
        if (v.isClickable()) {
            v.performClick();
        } else {
            AdapterView<?> list = (AdapterView<?>) v.getParent();
            list.performItemClick(v, list.getPositionForView(v), 0);
        }
        AppTest.waitFor(() -> true);
    }

    static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        AppTest.waitFor(() -> true);
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Builds the screen the activity started last, with the intent it was started with. */
    static <T extends Activity> ActivityController<T> next(Activity from, Class<T> type) {
        AppTest.waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().visible();
    }

    static MaterialDialog dialog() {
        AppTest.waitFor(() -> ShadowDialog.getLatestDialog() instanceof MaterialDialog && ShadowDialog.getLatestDialog().isShowing());
        return (MaterialDialog) ShadowDialog.getLatestDialog();
    }

    static void press(DialogAction action) {
        dialog().getActionButton(action).performClick();
        AppTest.waitFor(() -> true);
    }

    /**
     * The list's add button, the club (from the list, or typed into the search) and the course; the
     * list's screen is paused meanwhile and gets the club screen's result.
     */
    static ActivityController<CreateScoreCardActivity> newCard(ActivityController<MainActivity> main, String club, String course, boolean search) {
        click(main.get(), R.id.fab_scorecards);
        Intent intent = shadowOf(main.get()).peekNextStartedActivityForResult().intent;
        main.pause();
        ActivityController<ClubSelectActivity> select = next(main.get(), ClubSelectActivity.class);
        AppTest.waitFor(() -> find(select.get().getWindow().getDecorView(), club) != null);
        if (search) {
            MenuItem item = ((Toolbar) select.get().findViewById(R.id.toolbar)).getMenu().findItem(R.id.action_search);
            item.expandActionView();
            ((SearchView) item.getActionView()).setQuery("H", false);  // the first letter opens the search
            AppTest.waitFor(() -> select.get().getSupportFragmentManager().findFragmentByTag("SEARCH_FRAGMENT") != null);
            ((SearchView) item.getActionView()).setQuery("Heide", false);
            tap(select.get().getSupportFragmentManager().findFragmentByTag("SEARCH_FRAGMENT").getView(), club);
        } else {
            tap(select.get().getWindow().getDecorView(), club);
        }
        tap(select.get().getWindow().getDecorView(), course);
        ActivityController<CreateScoreCardActivity> card = next(select.get(), CreateScoreCardActivity.class);
        assertTrue(select.get().isFinishing());
        shadowOf(main.get()).receiveResult(intent, shadowOf(select.get()).getResultCode(), null);
        AppTest.waitFor(() -> ((TextView) card.get().findViewById(R.id.createscorecard_player)).length() > 0);
        return card;
    }

    /** Picks a day in the card's date picker and confirms it. */
    static void pickDate(CreateScoreCardActivity card, LocalDate day) {
        click(card, R.id.createscorecard_date);
        View picker = card.getSupportFragmentManager().findFragmentByTag("SUBLIME_PICKER").getView();
        ((DatePicker) picker.findViewById(R.id.picker_date)).updateDate(day.getYear(), day.getMonthOfYear() - 1, day.getDayOfMonth());
        picker.findViewById(R.id.picker_ok).performClick();
        AppTest.waitFor(() -> true);
    }

    /** Taps the card's enter button, which opens the hole entry screen over the paused card. */
    static ActivityController<ChangeScoreActivity> enterScores(ActivityController<CreateScoreCardActivity> card) {
        click(card.get(), R.id.createscorecard_enter_score);
        card.pause();
        return next(card.get(), ChangeScoreActivity.class);
    }

    /** Waits until the hole pages hold the server's points, this many in all (a page stores its hole when paused). */
    static void settle(ActivityController<ChangeScoreActivity> change, int holes, int points) {
        AppTest.waitFor(() -> {
            change.pause();
            int sum = 0;
            for (ScoreHole h : PreferencesHelper.getInstance(App.get()).getScrorecard().values()) sum += h.getPlayerScore();
            change.resume();
            return PreferencesHelper.getInstance(App.get()).getScrorecard().size() == holes && sum == points;
        });
    }

    /** The entry screen's save button: it closes and the card is back on top. */
    static void save(ActivityController<ChangeScoreActivity> change, ActivityController<CreateScoreCardActivity> card) {
        click(change.get(), R.id.save_scores);
        assertTrue(change.get().isFinishing());
        change.pause().stop().destroy();
        card.resume();
        AppTest.waitFor(() -> true);
    }

    /** The entry screen's page of this hole. */
    static View hole(ChangeScoreActivity change, int nr) {
        for (Fragment f : change.getSupportFragmentManager().findFragmentByTag("SetScoreFragment").getChildFragmentManager().getFragments()) {
            if (("Hole " + nr).equals(((TextView) f.getView().findViewById(R.id.set_score_title)).getText().toString())) return f.getView();
        }
        throw new AssertionError("no page for hole " + nr);
    }

    static List<String> labels(Spinner spinner) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < spinner.getAdapter().getCount(); i++) out.add(((TextView) spinner.getAdapter().getView(i, null, spinner).findViewById(android.R.id.text1)).getText().toString());
        return out;
    }

    /** The view of the card's pager page of this class. */
    static View page(FragmentActivity a, Class<? extends Fragment> type) {
        for (Fragment f : a.getSupportFragmentManager().getFragments()) if (type.isInstance(f) && f.getView() != null) return f.getView();
        throw new AssertionError("no " + type.getSimpleName());
    }

    /** The texts of a hole's row in a card table (hole 1 is tableRow2); none when the row is hidden. */
    static List<String> row(View page, int hole) {
        ViewGroup row = (ViewGroup) page.findViewById(page.getResources().getIdentifier("tableRow" + (hole + 1), "id", page.getContext().getPackageName()));
        List<String> out = new ArrayList<>();
        for (int i = 0; row.getVisibility() == View.VISIBLE && i < row.getChildCount(); i++) {
            if (row.getChildAt(i) instanceof TextView) out.add(((TextView) row.getChildAt(i)).getText().toString());
        }
        return out;
    }

    /** A total of the card's player or marker row (title_row_2 strokes, title_row_3 points). */
    static String total(Activity card, int rowId, int columnId) {
        return ((TextView) card.findViewById(rowId).findViewById(columnId)).getText().toString();
    }

    /** The server's cards of a user. */
    static List<JsonObject> stored(int userId) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject c : J.objs(TestServer.data().list("scorecards"))) if (J.i(c, "user_id") == userId) out.add(c);
        return out;
    }
}
