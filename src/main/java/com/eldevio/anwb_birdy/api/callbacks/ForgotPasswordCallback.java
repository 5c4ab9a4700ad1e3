package com.eldevio.anwb_birdy.api.callbacks;

/**
 * Receives a message string when the email is sent, or an ApiError.
 */
public interface ForgotPasswordCallback extends ApiErrorCallback {

    void onEmailSend(String message);

}
