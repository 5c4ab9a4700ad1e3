package com.eldevio.anwb_birdy.scorecards;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.Spinner;
import android.widget.TextView;

import com.eldevio.anwb_birdy.api.models.ScoreHole;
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

import java.util.ArrayList;
import java.util.List;

import stubs.server.J;
import stubs.server.TestServer;

import static com.eldevio.anwb_birdy.AppTest.layout;
import static com.eldevio.anwb_birdy.AppTest.nextIntent;
import static com.eldevio.anwb_birdy.AppTest.pickFromDrawer;
import static com.eldevio.anwb_birdy.AppTest.root;
import static com.eldevio.anwb_birdy.AppTest.startApp;
import static com.eldevio.anwb_birdy.AppTest.tap;
import static com.eldevio.anwb_birdy.AppTest.tapText;
import static com.eldevio.anwb_birdy.AppTest.waitFor;
import static com.eldevio.anwb_birdy.AppTest.withText;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Steps only the score card tests take: the list, a new card and its holes, the card tables. */
final class Cards {
    private Cards() {}

    /** Starts the app from its launcher and opens Score cards in the drawer, until the first page shows. */
    static ActivityController<MainActivity> openList() throws Exception {
        ActivityController<MainActivity> main = startApp();
        pickFromDrawer(main.get(), R.id.drawer_scorecards);
        waitFor(() -> list(main.get()) != null && list(main.get()).getAdapter() != null);
        return main;
    }

    static RecyclerView list(Activity main) {
        return (RecyclerView) main.findViewById(R.id.score_card_list);
    }

    /** The text of the view with this id in each row of the list, all rows laid out. */
    static List<String> column(Activity main, int id) {
        layout(root(main), 480, 4000);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list(main).getChildCount(); i++) out.add(((TextView) list(main).getChildAt(i).findViewById(id)).getText().toString());
        return out;
    }

    /** Builds the screen the activity started last, with the intent it was started with. */
    static <T extends Activity> ActivityController<T> next(Activity from, Class<T> type) {
        return Robolectric.buildActivity(type, nextIntent(from, type)).setup().visible();
    }

    /**
     * The list's add button, the club (from the list, or typed into the search) and the course; the
     * list's screen is paused meanwhile and gets the club screen's result.
     */
    static ActivityController<CreateScoreCardActivity> newCard(ActivityController<MainActivity> main, String club, String course, boolean search) {
        tap(main.get().findViewById(R.id.fab_scorecards));
        Intent intent = shadowOf(main.get()).peekNextStartedActivityForResult().intent;
        main.pause();
        ActivityController<ClubSelectActivity> select = next(main.get(), ClubSelectActivity.class);
        waitFor(() -> withText(root(select.get()), club) != null);
        if (search) {
            MenuItem item = ((Toolbar) select.get().findViewById(R.id.toolbar)).getMenu().findItem(R.id.action_search);
            item.expandActionView();
            ((SearchView) item.getActionView()).setQuery("H", false);  // the first letter opens the search
            waitFor(() -> select.get().getSupportFragmentManager().findFragmentByTag("SEARCH_FRAGMENT") != null);
            ((SearchView) item.getActionView()).setQuery("Heide", false);
            tapText(select.get().getSupportFragmentManager().findFragmentByTag("SEARCH_FRAGMENT").getView(), club);
        } else {
            tapText(root(select.get()), club);
        }
        tapText(root(select.get()), course);
        ActivityController<CreateScoreCardActivity> card = next(select.get(), CreateScoreCardActivity.class);
        assertTrue(select.get().isFinishing());
        shadowOf(main.get()).receiveResult(intent, shadowOf(select.get()).getResultCode(), null);
        waitFor(() -> ((TextView) card.get().findViewById(R.id.createscorecard_player)).length() > 0);
        return card;
    }

    /** Picks a day in the card's date picker and confirms it. */
    static void pickDate(CreateScoreCardActivity card, LocalDate day) {
        tap(card.findViewById(R.id.createscorecard_date));
        View picker = card.getSupportFragmentManager().findFragmentByTag("SUBLIME_PICKER").getView();
        ((DatePicker) picker.findViewById(R.id.picker_date)).updateDate(day.getYear(), day.getMonthOfYear() - 1, day.getDayOfMonth());
        tap(picker.findViewById(R.id.picker_ok));
    }

    /** Taps the card's enter button, which opens the hole entry screen over the paused card. */
    static ActivityController<ChangeScoreActivity> enterScores(ActivityController<CreateScoreCardActivity> card) {
        tap(card.get().findViewById(R.id.createscorecard_enter_score));
        card.pause();
        return next(card.get(), ChangeScoreActivity.class);
    }

    /** Waits until the hole pages hold the server's points, this many in all (a page stores its hole when paused). */
    static void settle(ActivityController<ChangeScoreActivity> change, int holes, int points) {
        waitFor(() -> {
            change.pause();
            int sum = 0;
            for (ScoreHole h : PreferencesHelper.getInstance(App.get()).getScrorecard().values()) sum += h.getPlayerScore();
            change.resume();
            return PreferencesHelper.getInstance(App.get()).getScrorecard().size() == holes && sum == points;
        });
    }

    /** The entry screen's save button: it closes and the card is back on top. */
    static void save(ActivityController<ChangeScoreActivity> change, ActivityController<CreateScoreCardActivity> card) {
        tap(change.get().findViewById(R.id.save_scores));
        assertTrue(change.get().isFinishing());
        change.pause().stop().destroy();
        card.resume();
        waitFor(() -> true);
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
