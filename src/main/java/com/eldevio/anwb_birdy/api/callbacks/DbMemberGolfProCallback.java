package com.eldevio.anwb_birdy.api.callbacks;

import com.eldevio.anwb_birdy.api.models.user.GolfPro;
import com.eldevio.anwb_birdy.db.callbacks.DbErrorCallback;

import java.util.List;

/**
 * Receives a list of GolfPro objects as member golf pros; errors follow DbErrorCallback, not
 * ApiErrorCallback.
 */
public interface DbMemberGolfProCallback extends DbErrorCallback {

    void onMemberGolfProLoaded(List<GolfPro> golfPros);

}
