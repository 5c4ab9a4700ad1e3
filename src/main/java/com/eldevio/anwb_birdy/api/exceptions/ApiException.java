/*
 * Wraps an ApiError in a checked throwable so callers must declare or catch it and can read the
 * error back.
 */
package com.eldevio.anwb_birdy.api.exceptions;

public class ApiException extends Throwable {
    private ApiError error;

    public ApiException(ApiError error)
    {
        this.error = error;
    }

    public ApiError getApiError()
    {
        return error;
    }
}
