/*
 * Holds three system sans-serif weights (light, regular and medium), created once when the class
 * loads. It also applies a typeface to every TextView in a view tree by recursing through nested
 * ViewGroups.
 */
package com.eldevio.anwb_birdy.utils;

import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * The app's Roboto weights, taken from the system fonts.
 */
public final class TypeFaces {

    public static Typeface robotoLight;
    public static Typeface robotoRegular;
    public static Typeface robotoMedium;

    static {
        robotoLight = Typeface.create("sans-serif-light", Typeface.NORMAL);
        robotoRegular = Typeface.create("sans-serif", Typeface.NORMAL);
        robotoMedium = Typeface.create("sans-serif-medium", Typeface.NORMAL);
    }

    private TypeFaces() {
    }

    /**
     * Gives every TextView below root the typeface.
     */
    public static void setTypefaces(ViewGroup root, Typeface typeface) {
        // The walk goes depth-first. Views that are neither TextView nor ViewGroup are left alone,
        // and an empty group does nothing.
        for (int i = 0; i < root.getChildCount(); i++) {
            View child = root.getChildAt(i);
            if (child instanceof TextView) {
                ((TextView) child).setTypeface(typeface);
            } else if (child instanceof ViewGroup) {
                setTypefaces((ViewGroup) child, typeface);
            }
        }
    }
}
