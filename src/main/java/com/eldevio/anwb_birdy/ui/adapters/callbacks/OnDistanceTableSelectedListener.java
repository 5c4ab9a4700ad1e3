/*
 * Callback that receives the DistanceTableResponse a user picked from a list of items.
 */
package com.eldevio.anwb_birdy.ui.adapters.callbacks;

import com.eldevio.anwb_birdy.api.models.distancetable.DistanceTableResponse;

public interface OnDistanceTableSelectedListener {
    void onDistanceTableSelected(DistanceTableResponse distanceTableResponse);
}
