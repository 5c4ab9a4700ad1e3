package com.eldevio.anwb_birdy.api.exceptions;

import java.util.Map;

/**
 * Error handed to the callbacks; error stays 0 unless the server sent a code the handler copies.
 */
public class ApiError {
    private String message;
    private int error;
    private int statusCode;
    private Map<String, String> errorMap;

    public ApiError() {
    }

    public ApiError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }

    public int getError() {
        return error;
    }

    public void setError(int error) {
        this.error = error;
    }

    public void setErrorMap(Map<String, String> errorMap) {
        this.errorMap = errorMap;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }
}
