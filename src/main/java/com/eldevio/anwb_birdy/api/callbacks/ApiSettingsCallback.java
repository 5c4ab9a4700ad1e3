/*
 * Receives the ApiSettings object on success, or an ApiError through onApiError.
 */
package com.eldevio.anwb_birdy.api.callbacks;

import com.eldevio.anwb_birdy.api.models.apisettings.ApiSettings;

public interface ApiSettingsCallback extends ApiErrorCallback {

    void onApiSettingsListed(ApiSettings apiSettings);

}
