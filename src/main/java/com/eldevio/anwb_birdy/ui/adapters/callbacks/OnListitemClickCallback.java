/*
 * Callback that receives the position of a clicked list item together with the item itself,
 * untyped.
 */
package com.eldevio.anwb_birdy.ui.adapters.callbacks;

public interface OnListitemClickCallback {
    void onListItemSelected(int position, Object clickedItem);
}
