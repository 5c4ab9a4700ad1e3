/*
 * Reports a finished delete; failures come through the inherited onDbError.
 */
package com.eldevio.anwb_birdy.db.callbacks;

public interface DbDeleteCallback extends DbErrorCallback {
    void onDeleteComplete();
}
