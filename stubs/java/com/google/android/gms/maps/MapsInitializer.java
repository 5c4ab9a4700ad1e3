// Stand-in for com.google.android.gms.maps.MapsInitializer (Google Play services maps): keeps the
// application context that BitmapDescriptorFactory reads resources through.
package com.google.android.gms.maps;

import android.content.Context;

public final class MapsInitializer {
    private static Context sContext;

    private MapsInitializer() {
    }

    /** Returns 0, the real one's ConnectionResult.SUCCESS. */
    public static synchronized int initialize(Context context) {
        sContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        return 0;
    }

    public static synchronized Context getContext() {
        return sContext;
    }
}
