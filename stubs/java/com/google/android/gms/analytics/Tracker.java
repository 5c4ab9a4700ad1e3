// Stand-in for com.google.android.gms.analytics.Tracker (Google Play services analytics): takes the
// screen name and the hits the app sends, and sends nothing.
package com.google.android.gms.analytics;

import java.util.Map;

public class Tracker {

    public void setScreenName(String screenName) {
    }

    public void send(Map<String, String> params) {
    }
}
