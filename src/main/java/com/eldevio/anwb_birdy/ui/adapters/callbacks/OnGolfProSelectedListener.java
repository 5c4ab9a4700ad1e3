/*
 * Callback that receives the GolfPro a user selected from a list.
 */
package com.eldevio.anwb_birdy.ui.adapters.callbacks;

import com.eldevio.anwb_birdy.api.models.user.GolfPro;

public interface OnGolfProSelectedListener {
    void onGolfProSelected(GolfPro golfPro);
}
