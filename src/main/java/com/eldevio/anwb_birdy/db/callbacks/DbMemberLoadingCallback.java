package com.eldevio.anwb_birdy.db.callbacks;

import com.eldevio.anwb_birdy.api.models.user.Membership;

/**
 * A failed lookup is reported as onMemberNotFound, so there is no onDbError here.
 */
public interface DbMemberLoadingCallback {
    void onMemberLoaded(Membership membership);

    void onMemberNotFound();
}
