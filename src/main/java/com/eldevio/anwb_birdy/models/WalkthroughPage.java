package com.eldevio.anwb_birdy.models;

import java.io.Serializable;

/**
 * One walkthrough slide: title, description and image, and whether its intro animation ran.
 */
public class WalkthroughPage implements Serializable {

    /** Whether the slide panel was last left open. */
    public static boolean showSlider;

    private String title;
    private String description;
    private int drawableId;
    private boolean hasbeenshown;

    public WalkthroughPage(String title, String description, int drawableId) {
        this.title = title;
        this.description = description;
        this.drawableId = drawableId;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public int getDrawableId() {
        return drawableId;
    }

    public boolean isHasbeenshown() {
        return hasbeenshown;
    }

    public void setHasbeenshown(boolean hasbeenshown) {
        this.hasbeenshown = hasbeenshown;
    }
}
