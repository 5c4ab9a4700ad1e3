package com.eldevio.anwb_birdy.api.callbacks;

import com.eldevio.anwb_birdy.api.models.scorecard.ScoreCard;

import java.util.List;

/**
 * Signals a sent scorecard or delivers a retrieved ScoreCard list; errors arrive through
 * onApiError.
 */
public interface ScoreCardCallback extends ApiErrorCallback {

    void onScoreCardSend();

    void onScoreCardsRetrived(List<ScoreCard> scoreCard);
}
