/*
 * A span that sets a paint's typeface for both drawing and measuring text. Static helpers walk a
 * NavigationView's menu and wrap each item title in such a span. Items that have a sub-menu get
 * the medium weight, and their sub-menus are walked recursively. All other items get the regular
 * weight from TypeFaces.
 */
package com.eldevio.anwb_birdy.utils;

import android.graphics.Paint;
import android.graphics.Typeface;
import android.support.design.widget.NavigationView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.MetricAffectingSpan;
import android.view.Menu;
import android.view.MenuItem;

/**
 * Span that draws its text in the given typeface.
 */
public class TypefaceSpan extends MetricAffectingSpan {

    private final Typeface typeface;

    public TypefaceSpan(Typeface typeface) {
        this.typeface = typeface;
    }

    @Override
    public void updateDrawState(TextPaint paint) {
        apply(paint);
    }

    /**
     * Applying the typeface during measuring as well keeps the measured widths in step with what
     * is drawn.
     */
    @Override
    public void updateMeasureState(TextPaint paint) {
        apply(paint);
    }

    private void apply(Paint paint) {
        paint.setTypeface(typeface);
        // Subpixel positioning is added to the existing flags rather than replacing them.
        paint.setFlags(paint.getFlags() | Paint.SUBPIXEL_TEXT_FLAG);
    }

    /**
     * Re-titles the menu: items in robotoRegular, sub-menu headers in robotoMedium.
     */
    public static void setNavigationMenuFont(NavigationView navigationView) {
        setMenuFont(navigationView.getMenu());
    }

    private static void setMenuFont(Menu menu) {
        for (int i = 0; i < menu.size(); i++) {
            MenuItem item = menu.getItem(i);
            if (item.hasSubMenu()) {
                setTitleFont(item, TypeFaces.robotoMedium);
                setMenuFont(item.getSubMenu());
            } else {
                setTitleFont(item, TypeFaces.robotoRegular);
            }
        }
    }

    private static void setTitleFont(MenuItem item, Typeface typeface) {
        if (item.getTitle() == null) return;
        // The title is copied to plain text first, so any spans it had are dropped and only the
        // new typeface span covers its full length.
        SpannableString title = new SpannableString(item.getTitle().toString());
        // INCLUSIVE_INCLUSIVE makes the span also cover text later inserted at either end.
        title.setSpan(new TypefaceSpan(typeface), 0, title.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        item.setTitle(title);
    }
}
