/*
 * Callback that ScoreCardListAdapter's rows call with the card shown on the tapped row.
 */
package com.eldevio.anwb_birdy.ui.adapters.callbacks;

import com.eldevio.anwb_birdy.api.models.scorecard.ScoreCard;

public interface OnScoreCardSelectedListener {
    void onScoreCardSelected(ScoreCard scorecard);
}
