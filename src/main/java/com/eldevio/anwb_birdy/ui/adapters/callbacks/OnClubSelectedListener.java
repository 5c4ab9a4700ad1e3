/*
 * Callback that receives the Club a user selected from a list.
 */
package com.eldevio.anwb_birdy.ui.adapters.callbacks;

import com.eldevio.anwb_birdy.api.models.clubs.Club;

public interface OnClubSelectedListener {
    void onClubSelected(Club club);
}
