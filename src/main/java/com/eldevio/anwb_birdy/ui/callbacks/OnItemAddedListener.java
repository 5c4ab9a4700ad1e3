package com.eldevio.anwb_birdy.ui.callbacks;

/**
 * Reports an adapter position, the list size and whether something was added.
 */
public interface OnItemAddedListener {
	void onItemAdded(int adapterPosition, int listSize, boolean isItemAdded);
}
