/*
 * Reports a finished insert; failures come through the inherited onDbError.
 */
package com.eldevio.anwb_birdy.db.callbacks;

public interface DbInsertCallback extends DbErrorCallback {
    void onInsertComplete();
}
