/*
 * Lists three kinds: clubs, tee times and deals.
 */
package com.eldevio.anwb_birdy.api.models.filter;

public enum FilterTypeEnum {
    CLUBS, TEE_TIMES, DEALS
}
