/*
 * One choice in a filter list, built by hand rather than by Gson. The constructor fixes the text,
 * which has no setter. The default flag and the selected flag can both change later.
 */
package com.eldevio.anwb_birdy.api.models.filter;

/**
 * One choice of a filter list; selected starts false.
 */
public class FilterValue {
    private String filterValue;
    private boolean defaultValue;
    private boolean selected;

    public FilterValue(String filterValue, boolean defaultValue) {
        this.filterValue = filterValue;
        this.defaultValue = defaultValue;
    }

    public String getFilterValue() {
        return filterValue;
    }

    public boolean isDefaultValue() {
        return defaultValue;
    }

    public void setDefaultValue(boolean defaultValue) {
        this.defaultValue = defaultValue;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
