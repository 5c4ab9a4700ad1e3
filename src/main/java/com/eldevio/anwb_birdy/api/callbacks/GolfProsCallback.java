package com.eldevio.anwb_birdy.api.callbacks;

import com.eldevio.anwb_birdy.api.models.user.GolfPro;

import java.util.List;

/**
 * Receives a list of GolfPro objects, or an ApiError through onApiError.
 */
public interface GolfProsCallback extends ApiErrorCallback {

    void onGolfProsReceived(List<GolfPro> golfPros);

}
