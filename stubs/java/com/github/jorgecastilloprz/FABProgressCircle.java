// Stand-in for com.github.jorgecastilloprz.FABProgressCircle (FABProgressCircle), in the form the
// app calls: a FrameLayout around the FAB. show() puts a spinning progress ring over the FAB;
// beginFinalAnimation / beginFailAnimation take the ring away (the FAB flashes green or red) and
// then hand the message and outcome to the attached listener.
package com.github.jorgecastilloprz;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.github.jorgecastilloprz.listeners.FABProgressListener;

public class FABProgressCircle extends FrameLayout {
    private FABProgressListener listener;
    private ProgressBar ring;
    private View flash;

    public FABProgressCircle(Context context) {
        this(context, null);
    }

    public FABProgressCircle(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClipChildren(false);
    }

    public void attachListener(FABProgressListener listener) {
        this.listener = listener;
    }

    public void show() {
        clear();
        ring = new ProgressBar(getContext());
        ring.setIndeterminate(true);
        addView(ring, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
    }

    public void beginFinalAnimation(String msg, boolean success) {
        end(msg, success, 0x8843A047);
    }

    public void beginFailAnimation(String msg, boolean success) {
        end(msg, success, 0x88E53935);
    }

    private void end(final String msg, final boolean success, int color) {
        clear();
        GradientDrawable circle = new GradientDrawable();
        circle.setShape(GradientDrawable.OVAL);
        circle.setColor(color);
        flash = new View(getContext());
        flash.setBackground(circle);
        addView(flash, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        post(new Runnable() {
            @Override
            public void run() {
                clear();
                if (listener != null) listener.onFABProgressAnimationEnd(msg, success);
            }
        });
    }

    private void clear() {
        if (ring != null) removeView(ring);
        if (flash != null) removeView(flash);
        ring = null;
        flash = null;
    }
}
