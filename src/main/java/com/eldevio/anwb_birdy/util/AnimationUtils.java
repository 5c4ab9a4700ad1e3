/*
 * Slides a view vertically into place by making it visible, moving its Y to its own height, then
 * animating Y to 0 over the given duration; below API 11 nothing happens, not even the visibility
 * change.
 */
package com.eldevio.anwb_birdy.util;

import android.animation.ObjectAnimator;
import android.os.Build;
import android.view.View;

public class AnimationUtils {
    public static void animateObjectUp(View view, int animationDuration){
        // Use view property animation here
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) { // Build.VERSION_CODES.HONEYCOMB = 11
            view.setVisibility(View.VISIBLE);
            float startY = view.getHeight();
            view.setY(startY);
            // Since setY just placed the view at startY, getY is 0 only when the view's height is
            // 0, for instance before layout; the animation then targets startY, which is itself 0.
            if (view.getY() == 0) {
                ObjectAnimator animation = ObjectAnimator.ofFloat(view, "Y",  startY);
                animation.setDuration(animationDuration);
                animation.start();
            }
            else {
                ObjectAnimator animation = ObjectAnimator.ofFloat(view, "Y",  0);
                animation.setDuration(animationDuration);
                animation.start();
            }
        }
    }
}
