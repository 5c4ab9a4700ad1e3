/*
 * Receives a list of About entries on success, or an ApiError through onApiError.
 */
package com.eldevio.anwb_birdy.api.callbacks;

import com.eldevio.anwb_birdy.api.models.apisettings.About;

import java.util.List;

public interface AboutCallback extends ApiErrorCallback {

    void onAboutSuccess(List<About> about);

}
