package com.eldevio.anwb_birdy;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Hides the added views while an attached list scrolls down and brings them back when it scrolls
 * up. UP views leave through the top edge.
 */
public class ScrollManager extends RecyclerView.OnScrollListener {

    public enum Direction { UP }

    private static final int MIN_SCROLL = 10;
    private static final int DURATION = 200;

    private final Map<View, Direction> views = new LinkedHashMap<>();
    private boolean hidden;
    private int accumulatedDy;

    public void attach(RecyclerView recyclerView) {
        recyclerView.addOnScrollListener(this);
    }

    public void addView(View view, Direction direction) {
        views.put(view, direction);
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        // Counts only movement in one direction; a turn starts the count again.
        accumulatedDy = (dy > 0) == (accumulatedDy > 0) ? accumulatedDy + dy : dy;
        if (!hidden && accumulatedDy > MIN_SCROLL) {
            setHidden(true);
        } else if (hidden && (accumulatedDy < -MIN_SCROLL || !recyclerView.canScrollVertically(-1))) {
            setHidden(false);
        }
    }

    private void setHidden(boolean hide) {
        hidden = hide;
        for (View view : views.keySet()) {
            view.animate().translationY(hide ? -view.getBottom() : 0).setDuration(DURATION).start();
        }
    }
}
