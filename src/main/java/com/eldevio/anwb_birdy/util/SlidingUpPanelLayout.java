/*
 * Lays out child 0 from the top and child 1, the panel, against the bottom edge, then moves the
 * panel with translationY: 0 when expanded, collapsedOffset when collapsed. expandPane,
 * collapsePane and a drag release all set the expanded flag, and onLayout reads it. slideTo
 * animates to that flag once the panel has a height. Touch handling claims gestures that start on
 * the visible panel, follows the finger within the allowed range and snaps on release.
 */
package com.eldevio.anwb_birdy.util;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

/**
 * Two children: the main content, filling the layout, and a panel along the bottom edge that
 * slides up over it. Collapsed, only the panel's top strip (its drag height) stays in view;
 * the panel can be dragged and snaps to the nearer state when released.
 */
public class SlidingUpPanelLayout extends ViewGroup {

    /**
     * Slide animation length in milliseconds.
     */
    private static final int DURATION = 300;

    private final int dragHeight;
    /**
     * The layout starts expanded; onLayout applies the flag on the first layout.
     */
    private boolean expanded = true;
    private boolean dragging;
    private float downY;
    private float downTranslation;

    public SlidingUpPanelLayout(Context context) {
        this(context, null);
    }

    public SlidingUpPanelLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 48dp in pixels, e.g. 144 at density 3.
        dragHeight = (int) (48 * context.getResources().getDisplayMetrics().density);
    }

    public void expandPane() {
        slideTo(true);
    }

    public void collapsePane() {
        slideTo(false);
    }

    public boolean isExpanded() {
        return expanded;
    }

    private View panel() {
        return getChildCount() > 1 ? getChildAt(1) : null;
    }

    /** Panel offset from its expanded place when collapsed. */
    private int collapsedOffset() {
        View panel = panel();
        // E.g. a 400px panel with a 96px drag height is moved 304px down; a panel shorter than the
        // drag height is not moved at all.
        return panel == null ? 0 : Math.max(0, panel.getHeight() - dragHeight);
    }

    private void slideTo(boolean expand) {
        expanded = expand;
        View panel = panel();
        if (panel == null) return;
        // Before the panel has a height the offset can't be computed. A layout is requested
        // instead, and onLayout applies the flag without animating.
        if (panel.getHeight() == 0) {
            requestLayout();
        } else {
            panel.animate().translationY(expand ? 0 : collapsedOffset()).setDuration(DURATION).start();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Only the content child with MATCH_PARENT height is forced to the full height; every
            // other child gets at most the layout's height.
            int childHeightSpec = i == 0 && child.getLayoutParams().height == LayoutParams.MATCH_PARENT
                    ? MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY)
                    : MeasureSpec.makeMeasureSpec(height, MeasureSpec.AT_MOST);
            child.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), childHeightSpec);
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        int height = b - t;
        if (getChildCount() > 0) {
            View content = getChildAt(0);
            content.layout(0, 0, width, content.getMeasuredHeight());
        }
        View panel = panel();
        if (panel != null) {
            boolean resized = panel.getHeight() != panel.getMeasuredHeight();
            // The panel's bottom matches the layout's bottom, so at its expanded place all of it
            // is visible.
            panel.layout(0, height - panel.getMeasuredHeight(), width, height);
            // A new size moves the panel straight to its place; a running slide is left alone.
            if (!dragging && (changed || resized)) {
                panel.animate().cancel();
                panel.setTranslationY(expanded ? 0 : collapsedOffset());
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        View panel = panel();
        if (panel == null) return super.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Touches above the panel's current visible top are declined. E.g. with top 600
                // and translation 304, only y from 904 downward is accepted.
                if (event.getY() < panel.getTop() + panel.getTranslationY()) return false;
                panel.animate().cancel();
                dragging = true;
                downY = event.getY();
                // The start translation lets a drag resume from wherever an animation was stopped.
                downTranslation = panel.getTranslationY();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!dragging) return false;
                // Clamped to 0..collapsedOffset, so the panel neither rises above its expanded
                // place nor drops past showing its drag strip.
                float offset = Math.max(0, Math.min(collapsedOffset(), downTranslation + event.getY() - downY));
                panel.setTranslationY(offset);
                // Kept current while dragging, so listeners see the state the release will keep.
                expanded = offset < collapsedOffset() / 2f;
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (!dragging) return false;
                dragging = false;
                // Animates from where the finger left the panel to the state chosen during the
                // drag.
                slideTo(expanded);
                return true;
            default:
                // Other actions, such as extra pointers, stay consumed only while a drag is in
                // progress.
                return dragging;
        }
    }
}
