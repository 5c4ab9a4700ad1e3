/*
 * Animates a view's layout height over 200 ms. expand measures the view's natural height, sets it
 * to one pixel, makes it visible and grows it step by step; collapse shrinks it from its current
 * measured height and hides it at the end. Each animation step writes the height into the view's
 * own layout params and requests a new layout. Both methods hand their Animation to one helper
 * that sets the duration and starts it on the view.
 */
package com.eldevio.anwb_birdy.util;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * Height animations that open a view downwards or fold it away.
 */
public class ViewUtils {

    private static final int DURATION = 200;

    /**
     * Makes the view VISIBLE and grows it from 0 to its full height.
     */
    public static void expand(final View v) {
        View parent = (View) v.getParent();
        // The view is measured at the parent's width once the parent has been laid out, so
        // wrapping text gets its real height. Otherwise the width is left unbounded.
        int widthSpec = parent != null && parent.getWidth() > 0
                ? View.MeasureSpec.makeMeasureSpec(parent.getWidth(), View.MeasureSpec.EXACTLY)
                : View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        v.measure(widthSpec, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        final int targetHeight = v.getMeasuredHeight();
        // The view starts at one pixel before it becomes visible, so it does not show at full
        // height before the first step.
        v.getLayoutParams().height = 1;
        v.setVisibility(View.VISIBLE);
        animate(v, new Animation() {
            @Override
            protected void applyTransformation(float t, Transformation transformation) {
                // At the end the height goes back to WRAP_CONTENT, so later content changes still
                // resize the view. Before that, a targetHeight of 300 at t 0.5 gives 150, and the
                // height never drops below 1.
                v.getLayoutParams().height = t >= 1 ? ViewGroup.LayoutParams.WRAP_CONTENT : Math.max(1, (int) (targetHeight * t));
                v.requestLayout();
            }
        });
    }

    /**
     * Shrinks the view to 0 and then makes it GONE.
     */
    public static void collapse(final View v) {
        final int initialHeight = v.getMeasuredHeight();
        animate(v, new Animation() {
            @Override
            protected void applyTransformation(float t, Transformation transformation) {
                if (t >= 1) {
                    v.setVisibility(View.GONE);
                    v.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
                } else {
                    // An initialHeight of 300 at t 0.25 gives 300 - 75 = 225. The WRAP_CONTENT
                    // reset above lets a later expand measure the view afresh.
                    v.getLayoutParams().height = initialHeight - (int) (initialHeight * t);
                }
                v.requestLayout();
            }
        });
    }

    private static void animate(View v, Animation animation) {
        animation.setDuration(DURATION);
        v.startAnimation(animation);
    }
}
