package com.eldevio.anwb_birdy.db.callbacks;

/**
 * Local database failure; no detail is passed.
 */
public interface DbErrorCallback {
    void onDbError();
}
