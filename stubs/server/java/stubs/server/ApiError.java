package stubs.server;

import com.google.gson.JsonElement;

/**
 * Thrown by a handler to reply {"message": ..., "error": n} with a non-2xx status. The message is a
 * text or a JSON object of field -> text (the app flattens both); error defaults to the status.
 */
public class ApiError extends RuntimeException {
    public final int status, error;
    public final JsonElement body;

    public ApiError(int status, Object message) {
        this(status, message, status);
    }

    public ApiError(int status, Object message, int error) {
        super(String.valueOf(message));
        this.status = status;
        this.error = error;
        this.body = J.obj("message", message, "error", error);
    }

    public static ApiError notFound(String what) {
        return new ApiError(404, what + " not found");
    }

    /** 422 with a per-field message, as form validation errors come back. */
    public static ApiError invalid(String field, String text) {
        return new ApiError(422, J.obj(field, text));
    }
}
