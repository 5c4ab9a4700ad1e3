/*
 * Drives the score-card screens end to end against the stub server. A card is set up on
 * CreateScoreCardActivity, its holes are scored on ChangeScoreActivity, and it is then submitted,
 * with checks on both the screens and the server's data. The start and parRound helpers chain
 * these steps, and their order matters: sign-in comes before opening the list, the card needs a
 * marker and a past date before scores can be entered, and scores are settled and saved before the
 * card's tables are read. Several tests edit TestServer.data() first, so the app meets a changed
 * member, tee or course.
 */
package com.eldevio.anwb_birdy.scorecards;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.eldevio.anwb_birdy.AppTest;
import com.eldevio.anwb_birdy.StartTest;
import com.eldevio.anwb_birdy.app.App;
import com.eldevio.anwb_birdy.helpers.PreferencesHelper;
import com.eldevio.anwb_birdy.ui.activities.ChangeScoreActivity;
import com.eldevio.anwb_birdy.ui.activities.CreateScoreCardActivity;
import com.eldevio.anwb_birdy.ui.activities.MainActivity;
import com.eldevio.anwb_birdy.ui.fragments.ScoreDetailPageFragment;
import com.eldevio.anwb_birdy.ui.fragments.ScorePageFragment;
import com.eldevio.golfy.R;
import com.google.gson.JsonObject;

import org.joda.time.LocalDate;
import org.joda.time.format.DateTimeFormat;
import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import stubs.server.Data;
import stubs.server.J;
import stubs.server.TestServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A new card (club, course, tee, type, date, marker), scores hole by hole, sending it. */
public class NewScoreCardTest extends AppTest {
    /**
     * Club used for every new card; the tests pick its courses by name: Par-3 baan with 9 holes
     * and Heidebaan with 18.
     */
    private static final String CLUB = "Golfclub De Hooge Heide";

    /** Signs Jan in, opens the list and starts a card on this course of De Hooge Heide, played yesterday. */
    private static ActivityController<CreateScoreCardActivity> start(ActivityController<MainActivity>[] main, String course) throws Exception {
        signInAs("jan@example.nl", "golf1234");
        main[0] = Cards.openList();
        ActivityController<CreateScoreCardActivity> card = Cards.newCard(main[0], CLUB, course, false);
        ((EditText) card.get().findViewById(R.id.createscorecard_marker)).setText("Kees Smit");
        // Yesterday keeps the round in the past; the first test shows that a future date stops the
        // score screen from opening.
        Cards.pickDate(card.get(), LocalDate.now().minusDays(1));
        return card;
    }

    /** Enters every hole at par (the pages start there) and waits for the server's points. */
    private static void parRound(ActivityController<CreateScoreCardActivity> card, int holes, int points) {
        ActivityController<ChangeScoreActivity> change = Cards.enterScores(card);
        // The points passed are what settle waits for: 25 for a par round on the Par-3 course and
        // 57 on Heidebaan in the tests below.
        Cards.settle(change, holes, points);
        Cards.save(change, card);
    }

    @Test
    public void aNewCardTakesClubCourseTeeOfTheMembersGenderTypeQualifyingAndMarkerButNoFutureRound() throws Exception {
        signInAs("jan@example.nl", "golf1234");
        CreateScoreCardActivity card = Cards.newCard(Cards.openList(), CLUB, "Par-3 baan", false).get();
        assertEquals(CLUB, text(card, R.id.score_card_title));
        assertEquals("Par-3 baan", text(card, R.id.createscorecard_course));
        assertEquals("Jan", text(card, R.id.createscorecard_player));
        // Only the yellow tee is offered, because the tees follow Jan's gender, which this test
        // leaves unchanged; the next test shows Yellow is the Male tee.
        assertEquals(Collections.singletonList("Yellow"), Cards.labels((Spinner) card.findViewById(R.id.createscorecard_tee)));
        Spinner type = (Spinner) card.findViewById(R.id.createscorecard_type);
        // The nine-hole Par-3 course offers only nine-hole types: standard, Stableford and stroke
        // play.
        assertEquals(Arrays.asList(card.getString(R.string.type_standard_nine), card.getString(R.string.type_stableford_nine), card.getString(R.string.type_strokeplay_nine)), Cards.labels(type));
        assertEquals(Arrays.asList(card.getString(R.string.qualifying_card), card.getString(R.string.practice_card)), Cards.labels((Spinner) card.findViewById(R.id.createscorecard_qualifying)));

        // The date field accepts a future date and shows it in the weekday, day, month form; only
        // the enter-score tap refuses it.
        Cards.pickDate(card, LocalDate.now().plusDays(1));
        assertEquals(DateTimeFormat.forPattern("EEEE, dd MMMM").print(LocalDate.now().plusDays(1)), text(card, R.id.createscorecard_date));
        tap(card.findViewById(R.id.createscorecard_enter_score));
        assertEquals(card.getString(R.string.scorecard_future_error), shownDialog().getContentView().getText().toString());
        // Closing the refusal dialog starts no score screen and leaves the card's fields editable.
        pressDialog(DialogAction.POSITIVE);
        assertNull(shadowOf(card).getNextStartedActivity());
        assertTrue(card.findViewById(R.id.createscorecard_marker).isEnabled());

        // With yesterday's date the same tap starts ChangeScoreActivity and locks the card's
        // setup: the tee spinner is disabled and the score pager is shown.
        Cards.pickDate(card, LocalDate.now().minusDays(1));
        tap(card.findViewById(R.id.createscorecard_enter_score));
        assertEquals(ChangeScoreActivity.class.getName(), shadowOf(card).getNextStartedActivity().getComponent().getClassName());
        assertFalse(card.findViewById(R.id.createscorecard_tee).isEnabled());
        assertTrue(card.findViewById(R.id.score_viewpager).isShown());
    }

    @Test
    public void teesAreOfferedByTheMembersGenderOrAllWithTheirGenderWhenItIsNotKnownAndAClubCanBeSearched() throws Exception {
        // Reaches user 1's first membership's personal_info in the stub data; editing it in place
        // changes what the server answers next.
        JsonObject info = J.o(J.objs(J.a(TestServer.data().get("users", 1), "memberships")).get(0), "personal_info");
        info.addProperty("gender", "Female");
        // Jan signs in again after each edit so the app reads the new gender; as Female he gets
        // only Heidebaan's Red tee.
        signInAs("jan@example.nl", "golf1234");
        ActivityController<MainActivity> main = Cards.openList();
        assertEquals(Collections.singletonList("Red"), Cards.labels((Spinner) Cards.newCard(main, CLUB, "Heidebaan", false).get().findViewById(R.id.createscorecard_tee)));

        // An empty gender counts as unknown: every tee is offered, each label carrying its gender
        // in brackets.
        info.addProperty("gender", "");
        signInAs("jan@example.nl", "golf1234");
        assertEquals(Arrays.asList("Yellow (Male)", "Red (Female)"), Cards.labels((Spinner) Cards.newCard(main, CLUB, "Heidebaan", true).get().findViewById(R.id.createscorecard_tee)));
    }

    @Test
    public void withNoTeeOfTheMembersGenderScoresAreEnteredAndTheServerRefusesTheCard() throws Exception {
        J.objs(J.a(Data.byId(J.a(TestServer.data().get("clubs", 1), "courses"), 102), "tees")).get(0).addProperty("gender", "Female");   // none for Jan
        // With no tee of his gender, scores still settle, at 0 points, against 24 and 25 for this
        // course in the tests that keep his tee.
        ActivityController<CreateScoreCardActivity> card = start(new ActivityController[1], "Par-3 baan");
        ActivityController<ChangeScoreActivity> change = Cards.enterScores(card);
        Cards.settle(change, 9, 0);
        Cards.save(change, card);
        // Submitting goes through the confirm dialog's positive button; the server's refusal then
        // opens a dialog titled with the warning string, and user 1 keeps his 2 stored cards.
        tap(card.get().findViewById(R.id.createscorecard_enter_score));
        pressDialog(DialogAction.POSITIVE);
        waitFor(() -> card.get().getString(R.string.warning).equals(shownDialog().getTitleView().getText().toString()));
        assertEquals(2, Cards.stored(1).size());
    }

    @Test
    public void scoresAreEnteredHoleByHoleWithTheServersScoreAndShownInTheCardsTables() throws Exception {
        ActivityController<CreateScoreCardActivity> card = start(new ActivityController[1], "Par-3 baan");
        ActivityController<ChangeScoreActivity> change = Cards.enterScores(card);
        View hole1 = Cards.hole(change.get(), 1);
        waitFor(() -> StartTest.texts(hole1).contains("Jan"));
        assertEquals(Arrays.asList("Hole 1", "par: 3, stroke index:1", "Jan", "3", "Kees Smit", "0"), StartTest.texts(hole1).subList(0, 6));
        // One stroke and two putts go onto hole 1, which starts at par 3 with the marker at 0, and
        // the green checkbox inside the fairway view is ticked.
        hole1.findViewById(R.id.player_plus_min).findViewById(R.id.plus_button).performClick();
        hole1.findViewById(R.id.puts_plus_min).findViewById(R.id.plus_button).performClick();
        hole1.findViewById(R.id.puts_plus_min).findViewById(R.id.plus_button).performClick();
        hole1.findViewById(R.id.checkbox_fairway).findViewById(R.id.checkbox_green).performClick();
        assertEquals("4", ((TextView) hole1.findViewById(R.id.player_plus_min).findViewById(R.id.score_card_score)).getText().toString());
        // Jan's 7 handicap strokes on the 9 holes go to stroke indexes 1-7: 3 points a par there, 2 on the others
        Cards.settle(change, 9, 24);
        Cards.save(change, card);

        // Table rows read hole, par, stroke index, handicap strokes, strokes, points, marker: hole
        // 1 at stroke index 1 gets a handicap stroke, so 4 strokes make 2 points, while hole 4 at
        // index 8 gets none and 3 strokes make 2.
        View table = Cards.page(card.get(), ScorePageFragment.class);
        // Waiting on hole 1's handicap-stroke column makes sure the server's data has reached the
        // table before the rows are compared.
        waitFor(() -> Cards.row(table, 1).get(3).equals("1"));
        assertEquals(Arrays.asList("1", "3", "1", "1", "4", "2", "0"), Cards.row(table, 1));
        assertEquals(Arrays.asList("4", "3", "8", "0", "3", "2", "0"), Cards.row(table, 4));
        // Strokes total 28: eight holes at 3 plus hole 1's 4. The row-3 total moves with the
        // settled points: 24 gives 42 here, while 25 gives 43 in the last test.
        assertEquals("28", Cards.total(card.get(), R.id.score_card_player_row, R.id.title_row_2));
        assertEquals("42", Cards.total(card.get(), R.id.score_card_player_row, R.id.title_row_3));
        View details = Cards.page(card.get(), ScoreDetailPageFragment.class);
        // The detail page's hole 1 row holds the two putts, and its fifth value cell shows the
        // green check for the ticked green.
        assertEquals(Arrays.asList("1", "2", "0", "0"), Cards.row(details, 1));
        assertEquals(R.drawable.ic_check_green_24dp, shadowOf(((ImageView) details.findViewById(R.id.tableRow2).findViewById(R.id.value_row_5)).getDrawable()).getCreatedFromResId());
        // Saving the holes only relabels the button to save the card; nothing is sent yet, so user
        // 1 still has 2 stored cards.
        assertEquals(card.get().getString(R.string.save_scorecard), text(card.get(), R.id.createscorecard_enter_score));
        assertEquals(2, Cards.stored(1).size());
    }

    @Test
    public void aStrokeChangedJustBeforeSavingGetsTheServersScoreForIt() throws Exception {
        ActivityController<CreateScoreCardActivity> card = start(new ActivityController[1], "Par-3 baan");
        ActivityController<ChangeScoreActivity> change = Cards.enterScores(card);
        Cards.settle(change, 9, 25);
        synchronized (TestServer.data()) {  // the score of the new stroke comes after saving
            Cards.hole(change.get(), 1).findViewById(R.id.player_plus_min).findViewById(R.id.plus_button).performClick();
            Cards.save(change, card);
        }
        // stroke index 1 gives Jan a handicap stroke: 4 strokes make 2 points
        waitFor(() -> PreferencesHelper.getInstance(App.get()).getScrorecard().get(1).getPlayerScore() == 2);
        // The stroke saved while the server was held back still reads 4; the 2 points waited for
        // above came in after the save.
        assertEquals(4, PreferencesHelper.getInstance(App.get()).getScrorecard().get(1).getPlayerStroke());
    }

    @Test
    public void aCompleteCardIsSentOnceConfirmedStoredWithTheNewHandicapAndShownFirstInTheList() throws Exception {
        ActivityController<MainActivity>[] main = new ActivityController[1];
        ActivityController<CreateScoreCardActivity> card = start(main, "Heidebaan");
        ((Spinner) card.get().findViewById(R.id.createscorecard_type)).setSelection(1);  // Stableford 18 holes
        parRound(card, 18, 57);  // Jan's 21 handicap strokes: 3 points a par, 4 on stroke indexes 1-3
        // 72 strokes: the 18 pages start at par, and none was changed.
        assertEquals("72", Cards.total(card.get(), R.id.score_card_player_row, R.id.title_row_2));
        assertEquals("57", Cards.total(card.get(), R.id.score_card_player_row, R.id.title_row_3));

        // This time the confirm dialog asks to save, and its positive button sends the card and
        // finishes the activity.
        tap(card.get().findViewById(R.id.createscorecard_enter_score));
        assertEquals(card.get().getString(R.string.confirm_save_scorecard), shownDialog().getContentView().getText().toString());
        pressDialog(DialogAction.POSITIVE);
        waitFor(() -> card.get().isFinishing());
        // The sent card is user 1's third stored card, at index 2, with the chosen combination and
        // tee ids, the marker, the Stableford 18 type code, qualifying as 1 and one score per
        // hole.
        List<JsonObject> stored = Cards.stored(1);
        assertEquals(3, stored.size());
        JsonObject sent = stored.get(2);
        assertEquals(101, J.i(sent, "course_combination_id"));
        assertEquals(1011, J.i(sent, "course_tee_id"));
        assertEquals("Kees Smit", J.s(sent, "marker_name"));
        assertEquals("SFD-18", J.s(sent, "type"));
        assertEquals(1, J.i(sent, "qualifying"));
        assertEquals(18, J.a(sent, "scores").size());
        // 21 points over 36 at 0.3 each
        assertEquals("12.1", J.s(J.objs(J.a(TestServer.data().get("users", 1), "memberships")).get(0), "handicap"));

        // Closing the card and resuming the list makes the list show the new card first, dated
        // yesterday.
        card.pause().stop().destroy();
        main[0].resume();
        String yesterday = DateTimeFormat.forPattern("EEEE, dd MMMM").print(LocalDate.now().minusDays(1));
        waitFor(() -> Cards.column(main[0].get(), R.id.row_scorecard_date).indexOf(yesterday) == 0);
        assertEquals("Heidebaan", Cards.column(main[0].get(), R.id.row_club_subtitle).get(0));
        // 6.3 is the handicap drop in the progress column: the 21 points over 36 times 0.3.
        assertEquals("6.3", Cards.column(main[0].get(), R.id.row_club_title_progressie).get(0));
    }

    @Test
    public void aHoleOpenedAgainKeepsItsScoreWhileTheServerIsSlowAndACardTheServerRefusesStaysOpen() throws Exception {
        ActivityController<CreateScoreCardActivity> card = start(new ActivityController[1], "Par-3 baan");
        // A par round on the Par-3 course settles at 25 points and a row-3 total of 43.
        parRound(card, 9, 25);
        assertEquals("43", Cards.total(card.get(), R.id.score_card_player_row, R.id.title_row_3));

        // The fifth table row is hole 4, so the score screen opens on zero-based pager page 3.
        Cards.page(card.get(), ScorePageFragment.class).findViewById(R.id.tableRow5).performClick();
        // The card is paused first, as it would be with the score screen in front of it.
        card.pause();
        synchronized (TestServer.data()) {  // a slow server: no score comes back before saving
            ActivityController<ChangeScoreActivity> again = Cards.next(card.get(), ChangeScoreActivity.class);
            assertEquals(3, ((ViewPager) again.get().findViewById(R.id.set_score_viewpager)).getCurrentItem());
            Cards.save(again, card);
        }
        // Saving again without a reply from the server keeps hole 4's 2 points and the 43 total.
        assertEquals("43", Cards.total(card.get(), R.id.score_card_player_row, R.id.title_row_3));
        assertEquals("2", Cards.row(Cards.page(card.get(), ScorePageFragment.class), 4).get(5));

        // meanwhile the club took the tee out of use
        J.a(Data.byId(J.a(TestServer.data().get("clubs", 1), "courses"), 102), "tees").remove(0);
        // With the tee gone, the server refuses the card: the default error shows under the
        // warning title, the card stays open and the store keeps 2 cards.
        tap(card.get().findViewById(R.id.createscorecard_enter_score));
        pressDialog(DialogAction.POSITIVE);
        waitFor(() -> card.get().getString(R.string.warning).equals(shownDialog().getTitleView().getText().toString()));
        assertEquals(card.get().getString(R.string.error_default_message), shownDialog().getContentView().getText().toString());
        assertFalse(card.get().isFinishing());
        assertEquals(2, Cards.stored(1).size());
    }
}
