/*
 * Gives every list item the same space on all four sides, read once in pixels from the card_insets
 * dimension.
 */
package com.eldevio.anwb_birdy.ui.adapters;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.eldevio.golfy.R;

/**
 * Puts the same inset around every item of a list.
 */
public class InsetDecoration extends RecyclerView.ItemDecoration {

    private final int mInsets;

    public InsetDecoration(Context context) {
        mInsets = context.getResources().getDimensionPixelSize(R.dimen.card_insets);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Offsets of neighbours add up, so two cards sit two insets apart while the list edge gets
        // one.
        outRect.set(mInsets, mInsets, mInsets, mInsets);
    }
}
