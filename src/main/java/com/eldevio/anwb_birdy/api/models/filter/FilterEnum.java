/*
 * Lists the date choices and the location choices a filter can hold.
 */
package com.eldevio.anwb_birdy.api.models.filter;

public enum FilterEnum {
    TODAY, TOMORROW, OTHER_DATE, CURRENT_LOCATION, CHOOSE_LOCATION
}
