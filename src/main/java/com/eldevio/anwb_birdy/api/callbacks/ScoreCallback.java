package com.eldevio.anwb_birdy.api.callbacks;

import org.json.JSONObject;

/**
 * Receives a raw org.json JSONObject response, or an ApiError through onApiError.
 */
public interface ScoreCallback extends ApiErrorCallback {

    void onScoreRecived(JSONObject response);
}
