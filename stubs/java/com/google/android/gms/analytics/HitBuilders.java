// Stand-in for com.google.android.gms.analytics.HitBuilders (Google Play services analytics):
// ScreenViewBuilder builds the (empty) field map of a screen-view hit.
package com.google.android.gms.analytics;

import java.util.HashMap;
import java.util.Map;

public class HitBuilders {

    public static class ScreenViewBuilder {
        public Map<String, String> build() {
            return new HashMap<>();
        }
    }
}
