// Stand-in for com.androidmapsextensions.Marker (Android Maps Extensions): a marker added to the
// map, or a cluster marker the map made for markers lying close together (isCluster, getMarkers).
package com.androidmapsextensions;

import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class Marker {
    private final LatLng position;
    private final String title;
    private final String snippet;
    private final int clusterGroup;
    private final Object data;
    private final BitmapDescriptor icon;
    private final List<Marker> markers;

    Marker(MarkerOptions options) {
        position = options.position;
        title = options.title;
        snippet = options.snippet;
        clusterGroup = options.clusterGroup;
        data = options.data;
        icon = options.icon;
        markers = null;
    }

    Marker(LatLng position, List<Marker> markers, BitmapDescriptor icon) {
        this.position = position;
        this.markers = markers;
        this.icon = icon;
        clusterGroup = markers.get(0).clusterGroup;
        title = null;
        snippet = null;
        data = null;
    }

    public boolean isCluster() {
        return markers != null;
    }

    /** The markers of a cluster; null for a plain marker. */
    public List<Marker> getMarkers() {
        return markers == null ? null : new ArrayList<>(markers);
    }

    public Object getData() {
        return data;
    }

    public String getTitle() {
        return title;
    }

    public String getSnippet() {
        return snippet;
    }

    public LatLng getPosition() {
        return position;
    }

    int getClusterGroup() {
        return clusterGroup;
    }

    BitmapDescriptor getIcon() {
        return icon;
    }
}
