// Stand-in for com.androidmapsextensions.ClusterOptions (Android Maps Extensions): the icon of a
// cluster marker.
package com.androidmapsextensions;

import com.google.android.gms.maps.model.BitmapDescriptor;

public class ClusterOptions {
    BitmapDescriptor icon;

    public ClusterOptions icon(BitmapDescriptor icon) {
        this.icon = icon;
        return this;
    }
}
