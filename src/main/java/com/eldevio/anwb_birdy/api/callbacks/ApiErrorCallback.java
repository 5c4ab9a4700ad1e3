/*
 * Declares the onApiError method that extending callback interfaces inherit to receive an
 * ApiError.
 */
package com.eldevio.anwb_birdy.api.callbacks;

import com.eldevio.anwb_birdy.api.exceptions.ApiError;

public interface ApiErrorCallback {

    void onApiError(ApiError error);

}
