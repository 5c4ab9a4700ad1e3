package com.eldevio.anwb_birdy.views;

import android.content.Context;
import android.support.design.widget.NavigationView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

/**
 * Drawer NavigationView whose menu list can be sized to the whole view.
 */
public class CustomNavigationView extends NavigationView {

    public CustomNavigationView(Context context) {
        super(context);
    }

    public CustomNavigationView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Lets the menu list (the view's first child) take the view's full height, without the
     * over-scroll glow.
     */
    public void sizeMenu(View menuView) {
        if (menuView == null) return;
        ViewGroup.LayoutParams params = menuView.getLayoutParams();
        if (params != null) {
            params.height = ViewGroup.LayoutParams.MATCH_PARENT;
            menuView.setLayoutParams(params);
        }
        menuView.setOverScrollMode(View.OVER_SCROLL_NEVER);
    }
}
