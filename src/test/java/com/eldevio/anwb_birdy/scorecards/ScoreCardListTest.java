/*
 * Tests the member's score-card list on MainActivity and the read-only card it opens, using cards
 * seeded on the stub server. addCards clones stored card 2 without its id and gives each copy its
 * own day, so the paging and refresh checks can tell the cards apart by their date column. The
 * second test opens two of Jan's own cards, one qualifying and one practice, and compares their
 * tables, totals and new-handicap line.
 */
package com.eldevio.anwb_birdy.scorecards;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.widget.Spinner;
import android.widget.TextView;

import com.eldevio.anwb_birdy.AppTest;
import com.eldevio.anwb_birdy.ui.activities.CreateScoreCardActivity;
import com.eldevio.anwb_birdy.ui.activities.MainActivity;
import com.eldevio.anwb_birdy.ui.fragments.ScorePageFragment;
import com.eldevio.golfy.R;
import com.google.gson.JsonObject;

import org.joda.time.LocalDate;
import org.joda.time.format.DateTimeFormat;
import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;
import java.util.HashSet;

import stubs.server.TestServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/** The member's score cards from the server, 10 at a time, pull to refresh; a card opens read-only. */
public class ScoreCardListTest extends AppTest {

    /** Copies of Jan's 9-hole card, played on days fromDay, fromDay - 1, ... */
    private static void addCards(int count, int fromDay) {
        // Each copy is a day earlier than the one before: addCards(11, -30) gives days -30 down to
        // -40.
        for (int i = 0; i < count; i++) {
            JsonObject c = TestServer.data().get("scorecards", 2).deepCopy();
            // Removing the id keeps the copies from carrying card 2's id into the store.
            c.remove("id");
            c.addProperty("day", fromDay - i);
            TestServer.data().insert("scorecards", c);
        }
    }

    @Test
    public void listShowsTenCardsAtATimeLoadsTheNextTenOnScrollAndRefreshesOnPull() throws Exception {
        // Eleven copies plus Jan's 2 stored cards make 13: a first page of 10, then 3 more.
        addCards(11, -30);
        signInAs("jan@example.nl", "golf1234");
        ActivityController<MainActivity> main = Cards.openList();
        RecyclerView rv = Cards.list(main.get());
        assertEquals(10, rv.getAdapter().getItemCount());
        // Scrolling far past the end of the first page brings in the rest.
        rv.scrollBy(0, 5000);
        waitFor(() -> rv.getAdapter().getItemCount() == 13);
        // every card once: none skipped, none twice
        assertEquals(13, new HashSet<>(Cards.column(main.get(), R.id.row_scorecard_date)).size());

        // A card from yesterday is added before pulling, so the refreshed list must show it first.
        addCards(1, -1);
        // The list returns to the top and must be unable to scroll further up before the pull is
        // made.
        rv.scrollToPosition(0);
        waitFor(() -> !rv.canScrollVertically(-1));
        pull((SwipeRefreshLayout) main.get().findViewById(R.id.score_cards_swipe_refresh));
        String yesterday = DateTimeFormat.forPattern("EEEE, dd MMMM").print(LocalDate.now().minusDays(1));
        // the list is empty for a moment while the refresh replaces it
        waitFor(() -> Cards.column(main.get(), R.id.row_scorecard_date).indexOf(yesterday) == 0);
        // the list was replaced, not extended
        waitFor(() -> Cards.column(main.get(), R.id.row_scorecard_date).size() == rv.getAdapter().getItemCount());
        // Distinct dates equal the item count, so no card appears twice after the refresh.
        assertEquals(rv.getAdapter().getItemCount(), new HashSet<>(Cards.column(main.get(), R.id.row_scorecard_date)).size());
    }

    @Test
    public void aCardOpensReadOnlyWithItsHolesTotalsAndOldAndNewHandicap() throws Exception {
        signInAs("jan@example.nl", "golf1234");
        ActivityController<MainActivity> main = Cards.openList();
        // Tapping a row opens the card in CreateScoreCardActivity with the marker field disabled
        // and the button bar hidden.
        tapText(Cards.list(main.get()), "Heidebaan");
        CreateScoreCardActivity card = Cards.next(main.get(), CreateScoreCardActivity.class).get();
        assertEquals("Heidebaan", text(card, R.id.createscorecard_course));
        assertEquals("Kees Smit", text(card, R.id.createscorecard_marker));
        assertFalse(card.findViewById(R.id.createscorecard_marker).isEnabled());
        assertFalse(card.findViewById(R.id.score_card_button_layout).isShown());
        // hole 1: par 4, stroke index 7, 1 handicap stroke, 5 strokes, 2 points, marker 6
        assertEquals(Arrays.asList("1", "4", "7", "1", "5", "2", "6"), Cards.row(Cards.page(card, ScorePageFragment.class), 1));
        // Hole 18's row has the same 7 columns as hole 1.
        assertEquals(7, Cards.row(Cards.page(card, ScorePageFragment.class), 18).size());
        int points = 0;
        // The points total is checked against the sum of column 5 over all 18 holes rather than a
        // fixed figure.
        for (int hole = 1; hole <= 18; hole++) points += Integer.parseInt(Cards.row(Cards.page(card, ScorePageFragment.class), hole).get(5));
        assertEquals("92", Cards.total(card, R.id.score_card_player_row, R.id.title_row_2));
        assertEquals(String.valueOf(points), Cards.total(card, R.id.score_card_player_row, R.id.title_row_3));
        // The marker row's stroke total is 91, against the player's 92.
        assertEquals("91", Cards.total(card, R.id.score_card_marker_row, R.id.title_row_2));
        TextView newHcp = (TextView) card.findViewById(R.id.score_card_player_row).findViewById(R.id.edit_new_h_title);
        // The qualifying card shows the new handicap 18.4 in green.
        assertEquals("New handicap 18.4", newHcp.getText().toString());
        assertEquals(card.getResources().getColor(R.color.progressie_green), newHcp.getCurrentTextColor());

        // The practice card on the Par-3 course shows the same 18.4, but in red.
        tapText(Cards.list(main.get()), "Par-3 baan");
        CreateScoreCardActivity practice = Cards.next(main.get(), CreateScoreCardActivity.class).get();
        assertEquals(practice.getString(R.string.practice_card), ((Spinner) practice.findViewById(R.id.createscorecard_qualifying)).getSelectedItem());
        TextView same = (TextView) practice.findViewById(R.id.score_card_player_row).findViewById(R.id.edit_new_h_title);
        assertEquals("New handicap 18.4", same.getText().toString());
        assertEquals(practice.getResources().getColor(R.color.progressie_red), same.getCurrentTextColor());
    }
}
