/*
 * Callback that receives a MemberReservation; StarttimesAdapter passes it on to its start-time
 * rows.
 */
package com.eldevio.anwb_birdy.ui.adapters.callbacks;

import com.eldevio.anwb_birdy.api.models.reservation.MemberReservation;

public interface OnTeetimeSelected {
    void onTeeTimeSelected(MemberReservation memberReservation);
}
